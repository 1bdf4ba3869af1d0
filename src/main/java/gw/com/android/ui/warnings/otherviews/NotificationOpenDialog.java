/*
 * Shows a dialog asking the user to turn on notifications for this app. Its positive button opens
 * the system app-details settings page, and its negative button closes the dialog and finishes the
 * owning activity. The three overrides of BaseDialog hooks set the layout and button texts, adjust
 * the buttons, and bind the content views. The isNotificationOpen flag, fixed at construction,
 * changes the negative label and background and hides the second text. Both buttons go through
 * onClick, which disables the tapped view and dismisses before acting.
 */
package gw.com.android.ui.warnings.otherviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.ui.dialog.BaseDialog;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.util.DeviceUtil;

/**
 * @description:手机通知提醒设置
 */
@NBSInstrumented
public class NotificationOpenDialog extends BaseDialog implements View.OnClickListener{

    private TextView mView;
    private TextView mView2;
    private String mContent = "";

    private boolean isNotificationOpen = true;

    /**
     * The context argument is the message text, not an Android Context; an empty string leaves the
     * layout's default text in place.
     */
    public NotificationOpenDialog (Context activity, String context, boolean isNotificationOpen) {
        super(activity);
        mContent = context;
        this.isNotificationOpen = isNotificationOpen;
    }

    public static void showNotificationOpenDialog(Activity activity, String context, boolean isNotificationOpen){
        // Assigns the static mInstance inherited from the base class, replacing the reference held
        // there, and turns off cancelling by touching outside.
        mInstance = new NotificationOpenDialog(activity, context, isNotificationOpen);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }
    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_open_notify_content;
        mBtnPosText = AppMain.getAppString(R.string.go_to_open);
        mBtnNegText = AppMain.getAppString(R.string.btn_close);

        // Converts 15dp to pixels for the side padding; at density 2.0 this gives 30 px on the
        // left and right.
        int sidePadding = (int) (15* DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(sidePadding, 0, sidePadding, 0);
    }

    @Override
    protected void initButtonView() {
        // When notifications are already on, the negative label becomes an acknowledge text and
        // gets the selector background, with the boolean flags passed as given to the base
        // setters.
        if (isNotificationOpen){
            mBtnNegText = AppMain.getAppString(R.string.app_order_share_know);
            setPositiveBtnText(mBtnPosText, false);
            setNegativeBtnText(mBtnNegText, true);
            if (mBtnNeg!=null){
                mBtnNeg.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
            }
        }
    }

    @Override
    public void inflaterCustomView(View customView) {

        mView = customView.findViewById(R.id.dialog_content_text);
        mView2 = customView.findViewById(R.id.dialog_content_text2);
        // Both buttons send their clicks to onClick below.
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        mBtnNeg.setColorValue(ColorThemeUtil.instance().color_h, ColorThemeUtil.instance().color_e);

        if(mContent.length() > 0){
            mView.setText(mContent);
        }

        // With notifications already on, only the first text line stays visible.
        if (isNotificationOpen){
            mView2.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Disabling the tapped view keeps a quick second tap from running the action twice before
        // the dialog is gone.
        view.setClickable(false);
        view.setEnabled(false);
        dismiss();
        switch(view.getId()){
            case R.id.action_btn_neg:
                dismiss();
                MobclickEventUtlis.MobclickEvent(mOwnerAct, "dismiss_NotificationSetting");
                // Declining also finishes the owning activity, so that screen is left; the null
                // check skips this when no owner is set.
                if (mOwnerAct != null){
                    mOwnerAct.finish();
                }

                break;
            case R.id.action_btn_pos:
                toNotificationSetting();
                MobclickEventUtlis.MobclickEvent(mOwnerAct, "Open_NotificationSetting");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void toNotificationSetting(){
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start outside the current task; the resolveActivity
        // check below skips the launch when nothing handles the action, instead of throwing.
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI names the app's own package, so the page opened is this app's details
        // page.
        Uri uri = Uri.fromParts("package", "com.fxmj01.fx", null);
        intent.setData(uri);
        if (intent.resolveActivity(AppMain.getApp().getPackageManager()) != null) {
            mOwnerAct.startActivity(intent);
        }
    }
}
