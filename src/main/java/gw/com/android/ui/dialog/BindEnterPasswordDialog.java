/*
 * Asks for the password of an account chosen earlier and shows the caller's message as its title.
 * On confirm, a trimmed password that is not empty hides the error line and goes to the callback
 * with the account detail. The dialog stays open after that, and closing it is left to the code
 * that uses it. That code can reach the latest dialog through instance() and show the error with
 * setmErrorViewVisble(true). The static phone-login flag, set by the show method, changes the
 * cancel label and its text size.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class BindEnterPasswordDialog extends BaseDialog {

    private static boolean isPhoneLogin;
    /**
     * Holds the dialog most recently opened by showBindEnterPasswordDialog, and is what instance()
     * returns.
     */
    private static BindEnterPasswordDialog mInstance = null;
    BtnConfirmListener callback;//帐户被选中的回调函数
    private String mContent = "";
    /**
     * The account detail passed back unchanged to the callback together with the password.
     */
    private DataItemDetail mResult;
    private String mPassWord;
    private TextView mView, mErrorView;
    private EditText mPassWordView;

    public BindEnterPasswordDialog(Context context, String content, DataItemDetail result,
                                   BtnConfirmListener callback) {
        super(context);
        this.mResult = result;
        this.callback = callback;
        this.mContent = content;

    }

    /**
     * Returns null until the show method has run once.
     */
    public static BindEnterPasswordDialog instance() {
        return mInstance;
    }

    public static void showBindEnterPasswordDialog(Activity act, boolean isPhone, String content,
                                                   DataItemDetail result, BtnConfirmListener callback) {
        isPhoneLogin = isPhone;
        mInstance = new BindEnterPasswordDialog(act, content, result, callback);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_bind_enter_password_layout;
        if (isPhoneLogin == true) {
            mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
            mBtnNegText = AppMain.getAppString(R.string.phone_bind_cancel);
        } else {
            mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
            mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
        }
        // 15 dp of side padding in pixels; for example, a density of 3.0 gives 45 px.
        int padding = (int) (15 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void inflaterCustomView(View view) {
        mView = (TextView) view.findViewById(R.id.dialog_title_text);
        mPassWordView = (EditText) view.findViewById(R.id.password_et);
        mErrorView = (TextView) view.findViewById(R.id.error_msg);

        // mBtnNeg is checked for null before use; in phone-login mode the cancel label is drawn at
        // 14 sp.
        if (mBtnNeg != null && isPhoneLogin == true) {
            mBtnNeg.setTextSize(14);
        }

        if (mContent.length() > 0) {
            mView.setText(mContent);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.action_btn_pos:
                // The text is trimmed, so input made only of spaces counts as empty and is
                // refused.
                mPassWord = mPassWordView.getText().toString().trim();
                // The early return makes the tracking exit calls itself, since it skips those at
                // the end of the method.
                if (TextUtils.isEmpty(mPassWord)) {
                    new ToastPopWindow(mOwnerAct, AppMain.getAppString(R.string.login_password_null)).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else {
                    // The error line is hidden before the callback runs, and confirm never
                    // dismisses the dialog, so the result is up to the callback.
                    setmErrorViewVisble(false);
                    callback.onBtnClick(mResult, mPassWord);
                }
                break;
            case R.id.action_btn_neg:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden error line takes up no room in the layout.
     */
    public void setmErrorViewVisble(boolean is) {
        if (is) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the detail given to the dialog and the trimmed, non-empty password.
     */
    public interface BtnConfirmListener {
        void onBtnClick(DataItemDetail stDetail, String password);
    }
}
