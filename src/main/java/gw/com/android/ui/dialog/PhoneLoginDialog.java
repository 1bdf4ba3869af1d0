/*
 * Asks which kind of phone login to use. The positive button carries the demo title and the
 * negative button the real title. The show methods create the dialog, store it in mInstance and
 * show it. onClick disables the tapped button, dismisses, and calls the matching method of the
 * caller's onPhoneLoginListener.
 */
package gw.com.android.ui.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class PhoneLoginDialog extends BaseDialog implements android.view.View.OnClickListener{

    private TextView mView;
    private String mContent = "";

    /**
     * Supplied at construction and called only from onClick. The dialog itself performs no login.
     */
    private onPhoneLoginListener mOnPhoneLoginListerner;


    public PhoneLoginDialog(Context context, String msg,onPhoneLoginListener listener) {
        super(context);
        this.mContent = msg;
        this.mOnPhoneLoginListerner = listener;
    }

    public static void showPhoneLoginDialog(FragmentActivity act, String msg, onPhoneLoginListener listener){
        mInstance = new PhoneLoginDialog(act, msg, listener);
        mInstance.show();
    }

    /**
     * isTouchOutside decides whether a tap outside the dialog closes it. The other overload leaves
     * the base default.
     */
    public static void showPhoneLoginDialog(FragmentActivity act, String msg, boolean isTouchOutside, onPhoneLoginListener listener){
        mInstance = new PhoneLoginDialog(act, msg, listener);
        mInstance.setCanceledOnTouchOutside(isTouchOutside);
        mInstance.show();
    }

    @Override
    public void initParam(){
        mCustomViewResId = R.layout.phone_login_content;

        mBtnPosText = AppMain.getAppString(R.string.system_title_demo);
        mBtnNegText = AppMain.getAppString(R.string.system_title_real);

        // 15 dp on each side; for example, density 2.0 gives 30 px.
        int dp = (int) (DeviceUtil.instance().getScreenDensity(mOwnerAct) * 15);
        setPadding(dp, 0, dp, 0);
    }


    @Override
    public void inflaterCustomView(View customView){
        mView = (TextView) customView.findViewById(R.id.dialog_content_text);

        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);

        if(mContent.length()>0){
            mView.setText(mContent);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Disabled before dismissing, so a quick second tap cannot call the listener twice.
        v.setClickable(false);
        v.setEnabled(false);
        dismiss();
        //根据ID来区分点击事件
        switch (v.getId()) {
            case R.id.action_btn_pos:
                // The positive button calls demoPhoneLogin and the negative button calls
                // realPhoneLogin, matching the labels set in initParam.
                mOnPhoneLoginListerner.demoPhoneLogin();
                break;

            case R.id.action_btn_neg:
                mOnPhoneLoginListerner.realPhoneLogin();

                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    //点击事件监听器
    public interface onPhoneLoginListener{
        void demoPhoneLogin();//模拟账号登录
        void realPhoneLogin();//真实账号登录
    }

}
