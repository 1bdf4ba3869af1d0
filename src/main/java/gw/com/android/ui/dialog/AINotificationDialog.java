/*
 * Shows a frameless dialog asking the user to turn on notifications. Its "open" button sends the
 * user to the app's system detail settings page, and its close icon only dismisses the dialog.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class AINotificationDialog extends Dialog implements
        View.OnClickListener {

    private TextView tvOpenNotify;
    private ImageView tvCancel;

    /**
     * Kept to read screen density for the padding and to start the settings activity.
     */
    private Activity mOwnerAct;

    public AINotificationDialog(Activity context) {
        super(context, R.style.dialog_loading_bar_no_frame);
        mOwnerAct = context;
        initParam();
    }

    /**
     * Runs from the constructor. It inflates the content layout, adds a 30-density-unit side
     * padding, binds the two buttons and adds the view at full size.
     */
    public void initParam() {
        LayoutInflater inflater = getLayoutInflater();
        if (inflater != null) {
            View v = inflater.inflate(R.layout.ai_open_notification_layout, null, false);
            // Screen density times 30 turns 30 dp into pixels, for example 90 px at density 3.0.
            int widthGap = (int) (30 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
            v.setPadding(widthGap, 0, widthGap, 0);
            inflaterCustomView(v);
            addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void inflaterCustomView(View view) {
        tvOpenNotify = (TextView) view.findViewById(R.id.tv_open_notify);
        tvCancel = (ImageView) view.findViewById(R.id.btn_cacel);

        tvOpenNotify.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The tapped view is disabled before the dialog closes, so repeated taps cannot fire the
        // action twice.
        v.setClickable(false);
        v.setEnabled(false);
        this.dismiss();

        switch (v.getId()) {
            case R.id.btn_cacel: {
                dismiss();
            }
            break;
            case R.id.tv_open_notify: {
                toNotificationSetting();
            }
            break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Asks the system to open this package's application details screen; NEW_TASK lets it start as
     * its own task.
     */
    private void toNotificationSetting() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", "com.fxmj01.fx", null));

        // Starts the activity only if something resolves the intent, which avoids
        // ActivityNotFoundException on devices without that settings screen.
        if (localIntent.resolveActivity(AppMain.getApp().getPackageManager()) != null) {
            mOwnerAct.startActivity(localIntent);
        }
    }
}
