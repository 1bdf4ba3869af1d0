/*
 * Shows a prompt that offers either logging in or opening an account. Each show method builds a
 * new dialog, stores it in the shared mInstance and shows it, without closing any earlier one.
 * onClick first disables the tapped button and dismisses, then acts according to the button id.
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

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;

import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class LoginDialog extends BaseDialog implements android.view.View.OnClickListener{

    private TextView mView;
    private String mContent = "";

    /**
     * The constructor always overwrites this starting value with its tag argument as given. The
     * value is later passed to backLogin.
     */
    private String curTag = ConfigType.TAB_QUOTE_TAG;

    public LoginDialog(Context context, String msg, String tag) {
        super(context);
        this.curTag = tag;
        this.mContent = msg;
    }

    public static void showLoginDialog(Activity act, String msg,String tag){
        mInstance = new LoginDialog(act, msg, tag);
        mInstance.show();
    }

    /**
     * isTouchOutside decides whether a tap outside the dialog closes it. The first overload leaves
     * the base default.
     */
    public static void showLoginDialog(Activity act, String msg, boolean isTouchOutside, String tag){
        mInstance = new LoginDialog(act, msg, tag);
        mInstance.setCanceledOnTouchOutside(isTouchOutside);
        mInstance.show();
    }

    @Override
    public void initParam(){
        mCustomViewResId = R.layout.dialog_tourist_login_content;

        mBtnPosText = AppMain.getAppString(R.string.btn_login);
        mBtnNegText = AppMain.getAppString(R.string.btn_add_account);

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
        // Disabling the tapped view before dismissing stops a quick second tap from starting the
        // login or account action twice.
        v.setClickable(false);
        v.setEnabled(false);
        dismiss();
        //根据ID来区分点击事件
        switch (v.getId()) {
            case R.id.action_btn_pos:
                // The account type is set to 1 before backLogin is called with false and the tag
                // this dialog was opened with.
                GTConfig.instance().setAccountType(1);
                ActivityManager.backLogin(mOwnerAct, false, curTag);
                break;

            case R.id.action_btn_neg:
                // The open-account flow always gets ADD_LOGIN_REAL_TAG, whatever curTag holds.
                ActivityManager.showOpenAccount(mOwnerAct, ConfigType.ADD_LOGIN_REAL_TAG);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


}
