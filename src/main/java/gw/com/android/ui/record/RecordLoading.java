/*
 * A progress dialog for video upload that shows a formatted percentage text and cannot be closed
 * by touching outside it.
 */
package gw.com.android.ui.record;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

/**
 * 视频上传进度框，返回键可取消(关闭时由调用方取消上传)
 */
public class RecordLoading extends Dialog {

    private TextView mProgressView;

    public RecordLoading(Activity activity) {
        // Uses the same frameless style as BaseDialog.
        super(activity, R.style.dialog_loading_bar_no_frame);
        setContentView(R.layout.dialog_record_loading);
        mProgressView = (TextView) findViewById(R.id.record_progress_text);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param progress 已上传百分比
     */
    public void setTextView(String progress) {
        // The given text fills the record_upload_progress format string.
        mProgressView.setText(AppMain.getAppString(R.string.record_upload_progress, progress));
    }
}
