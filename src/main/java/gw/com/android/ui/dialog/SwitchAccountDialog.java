/*
 * Confirm dialog shown to a visitor before switching account: it shows a message with a
 * change-account button and a cancel button. showSwitchAccountDialog builds the dialog, stores it
 * in mInstance and shows it. initParam sets the layout, button labels and padding, and
 * inflaterCustomView then fills the text and routes both buttons to onClick.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

/**
 * 游客切换账户dialog
 */
@NBSInstrumented
public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Stays "" unless the constructor is given other text; a null content would throw in
     * inflaterCustomView.
     */
    private String mContent = "";
    private TextView mView;
    private BtnClickListener mBtnClickListener;

    public SwitchAccountDialog(Context context, String content, BtnClickListener listener) {
        super(context);
        this.mContent = content;
        this.mBtnClickListener = listener;
    }

    public static void showSwitchAccountDialog(Activity mOwnActivity, String content,
                                               BtnClickListener listener) {
        mInstance = new SwitchAccountDialog(mOwnActivity, content, listener);
        mInstance.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_tourist_login_content;

        mBtnPosText = AppMain.getAppString(R.string.btn_change_account);
        mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
        // A 15dp side padding converted to pixels; for example, a density of 2.0 gives 30 px on
        // each side.
        int margin = (int)(15 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(margin, 0, margin, 0);
    }

    @Override
    public void inflaterCustomView(View customView) {
        mView = (TextView) customView.findViewById(R.id.dialog_content_text);

        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        // With empty content, the layout's own text is left in place.
        if (mContent.length() > 0) {
            mView.setText(mContent);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // The tapped button is disabled before anything else, so a fast second tap cannot fire the
        // action twice.
        v.setClickable(false);
        v.setEnabled(false);
        dismiss();

        switch (v.getId()) {
            case R.id.action_btn_neg:
                dismiss();
                break;
            case R.id.action_btn_pos:
                // Only the positive button reaches the listener, with the button id;
                // mBtnClickListener must be non-null here.
                mBtnClickListener.onBtnClick(v.getId());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
