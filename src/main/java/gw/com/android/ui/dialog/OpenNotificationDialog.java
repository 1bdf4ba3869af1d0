/*
 * Asks the user to turn on notifications and can open the system app-details settings page. It
 * extends Dialog directly instead of BaseDialog. The constructor logs a show event and calls
 * initParam, which inflates and pads the layout and passes it to inflaterCustomView to bind the
 * image, text and buttons before adding it as content. onClick disables the tapped button,
 * dismisses, logs which button was chosen and, for the positive button, launches the settings
 * screen.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.ImageUtil;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.util.DeviceUtil;
import www.com.library.view.TintTextView;

@NBSInstrumented

public class OpenNotificationDialog extends Dialog implements View.OnClickListener {

    private TintTextView mBtnPos = null;
    private TintTextView mBtnNeg = null;
    private TextView tvContent;

    private ImageView imageView;

    /**
     * Used for resources, screen density, event logging and starting the settings activity.
     */
    private Activity mOwnerAct;

    private String mContent;


    public OpenNotificationDialog(Activity act, String content) {
        super(act, R.style.dialog_loading_bar_no_frame);
        mOwnerAct = act;
        mContent=content;

        // The event is logged during construction, so it is counted even if show() is never
        // called.
        MobclickEventUtlis.MobclickEvent(mOwnerAct,"show_NotificationSetting");

        initParam();
    }



    public void initParam() {

        LayoutInflater inflater = getLayoutInflater();
        // If no inflater is available, no content is added and the dialog has no content view.
        if (inflater != null) {

            View view = inflater.inflate(R.layout.dialog_open_notification_content, null, false);
            // Side padding is 30 dp, twice that of the BaseDialog prompts. At density 3.0 this is
            // 90 px.
            int padding = (int) (DeviceUtil.instance().getScreenDensity(mOwnerAct) * 30);
            view.setPadding(padding, 0, padding, 0);
            inflaterCustomView(view);
            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


    }




    public void inflaterCustomView(View customView) {
        imageView=(ImageView) customView.findViewById(R.id.image_view);
        int radius = (int) mOwnerAct.getResources().getDimension(R.dimen.round_b);
        // The illustration is decoded through the NBS wrapper around BitmapFactory. It is then
        // rounded with HalfType.TOP, using round_b as the corner radius.
        Bitmap outPrintBitmap= NBSBitmapFactoryInstrumentation.decodeResource(mOwnerAct.getResources(), R.mipmap.illus_prompt_message);
        Bitmap bitmap = ImageUtil.getRoundCornerImage(outPrintBitmap,radius, ImageUtil.HalfType.TOP);
        imageView.setImageBitmap(bitmap);


        //初始化UI组件
        mBtnPos = (TintTextView) customView.findViewById(R.id.action_btn_pos);
        mBtnNeg = (TintTextView) customView.findViewById(R.id.action_btn_neg);
        tvContent=(TextView) customView.findViewById(R.id.dialog_content_text);
        tvContent.setText(mContent);

        mBtnPos.setText(AppMain.getAppString(R.string.btn_to_open));
        mBtnNeg.setText(AppMain.getAppString(R.string.btn_next));

        //设置监听器
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        // Two ColorThemeUtil colours are applied to the 'next time' button only. The positive
        // button keeps its layout styling.
        mBtnNeg.setColorValue(ColorThemeUtil.instance().color_h,ColorThemeUtil.instance().color_e);



    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Disabling before dismissing keeps a fast second tap from launching settings or logging
        // the event twice.
        v.setClickable(false);
        v.setEnabled(false);
        dismiss();

        //根据ID区分点击事件
        switch (v.getId()) {
            case R.id.action_btn_pos:
                //去打开通知
                toNotificationSetting();
                // Logged after the settings intent has been tried, whether or not a matching
                // activity was found.
                MobclickEventUtlis.MobclickEvent(mOwnerAct,"Open_NotificationSetting");

                break;

            case R.id.action_btn_neg:
                //下次再说
                this.dismiss();
                MobclickEventUtlis.MobclickEvent(mOwnerAct,"dismiss_NotificationSetting");

                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    //去应用详情设置页面
    private void toNotificationSetting() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package is a fixed string, the same as the R class's package, rather than read from
        // the context.
        mIntent.setData(Uri.fromParts("package", "com.fxmj01.fx", null));
        // If no activity handles the app-details action, resolveActivity returns null and the tap
        // only logs the event.
        if (mIntent.resolveActivity(AppMain.getApp().getPackageManager()) != null) {
            mOwnerAct.startActivity(mIntent);
        }
    }

}
