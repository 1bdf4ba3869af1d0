/*
 * Prompt dialog that offers to go back to the login screen, with login and cancel buttons. The
 * constructor keeps the message text and a tab tag. A second factory overload also sets whether
 * touching outside closes the dialog. Choosing login clears the phone-login state in GTConfig and
 * calls ActivityManager.backLogin with the stored tab tag.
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
public class BackLoginDialog extends BaseDialog implements View.OnClickListener {


    private String mContent = "";

    private TextView mView = null;

    /**
     * Defaults to the quote tab, but the constructor always overwrites it with the caller's value,
     * even if that value is null.
     */
    private String curTag = ConfigType.TAB_QUOTE_TAG;

    public BackLoginDialog(Context context,String content, String curTag) {
        super(context);

        mContent = content;

        this.curTag = curTag;

    }


    public static void showBackLoginDialog(Activity mOwnerAct, String content, String curTag) {

        // Replaces the inherited static mInstance with the new dialog before showing it.
        mInstance = new BackLoginDialog(mOwnerAct, content, curTag);

        mInstance.show();
    }

    public static void showBackLoginDialog(Activity mOwnerAct, String content, boolean mqxFlag, String curTag) {

        mInstance = new BackLoginDialog(mOwnerAct, content, curTag);
        // When mqxFlag is true, touching outside the dialog closes it. When false, it does not.
        mInstance.setCanceledOnTouchOutside(mqxFlag);
        mInstance.show();

    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_tourist_login_content;
        mBtnPosText = AppMain.getAppString(R.string.btn_login);
        mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
        float density = DeviceUtil.instance().getScreenDensity(mOwnerAct);
        // Horizontal padding is 15 dp in pixels. For example, density 3.0 gives 45 px on each
        // side.
        int padding = (int) (15 * density);
        setPadding(padding, 0, padding, 0);

    }

    @Override
    public void inflaterCustomView(View customView) {
        mView = (TextView) customView.findViewById(R.id.dialog_content_text);
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);

        // The layout's own text stays when the message is empty.
        if (mContent.length() > 0) {
            mView.setText(mContent);
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // Disabling the tapped button first blocks a repeated tap from running the login action
        // twice.
        v.setClickable(false);
        v.setEnabled(false);


        dismiss();

        switch (v.getId()) {
            case R.id.action_btn_neg:
                dismiss();
                break;
            case R.id.action_btn_pos:
                // Phone-login flag and phone number are reset before backLogin runs, so that call
                // sees a cleared phone-login state.
                GTConfig.instance().isPhoneLogin = false;
                GTConfig.instance().mCurLoginPhone = "";
                ActivityManager.backLogin(mOwnerAct, true, curTag);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
