/*
 * A success dialog that cannot be cancelled. Its one button closes it and finishes the activity,
 * and showing it first makes the given background image visible.
 */
package gw.com.android.ui.record;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.fxmj01.fx.R;

/**
 * 上传成功提示：用录像背景图盖住预览，确认后关闭录像页面
 */
public class RecordSuccess extends Dialog {

    private final Activity mActivity;
    private final ImageView mBgView;

    public RecordSuccess(Activity activity, ImageView bg) {
        super(activity, R.style.dialog_loading_bar_no_frame);
        mActivity = activity;
        mBgView = bg;
        setContentView(R.layout.dialog_record_success);
        // The back key and outside touches do nothing, so the button is the only way out.
        setCancelable(false);
        findViewById(R.id.record_success_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mActivity.finish();
            }
        });
    }

    @Override
    public void show() {
        mBgView.setVisibility(View.VISIBLE);
        super.show();
    }
}
