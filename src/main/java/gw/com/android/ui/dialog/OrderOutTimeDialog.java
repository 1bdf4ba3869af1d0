/*
 * Shows a non-cancelable notice that an order has timed out, with a single confirm button that
 * closes the dialog and finishes the owning activity. showOrderOutTimeDialog stores the new dialog
 * in the shared mInstance. initParam sets the layout and drops the negative button, and
 * inflaterCustomView fills in the text and wires the button.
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
public class OrderOutTimeDialog extends BaseDialog implements View.OnClickListener {


    public OrderOutTimeDialog(Context context) {
        super(context);
    }

    public static void showOrderOutTimeDialog(FragmentActivity act){
        mInstance = new OrderOutTimeDialog(act);
        mInstance.show();
    }


    @Override
    public void initParam(){
        mCustomViewResId = R.layout.dialog_time_out_content;

        // Only the positive button remains. No mBtnPosText is set here, so its label is not chosen
        // by this class.
        mHasNegButton = false;

        // 15 dp on each side; for example, density 2.0 gives 30 px.
        int dp = (int) (DeviceUtil.instance().getScreenDensity(mOwnerAct) * 15);
        setPadding(dp, 0, dp, 0);
    }


    @Override
    public void inflaterCustomView(View customView){
        TextView tvClient = (TextView) customView.findViewById(R.id.res_status_content_0);

        //设置内容的显示
        tvClient.setText(AppMain.getAppString(R.string.error_order_overtime_content));
        //按钮的点击事件
        mBtnPos.setOnClickListener(this);
        mBtnPos.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
        // Once set, back presses and outside taps cannot close the dialog, so the confirm button
        // is the only way out.
        setCancelable(false);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.setClickable(false);
        v.setEnabled(false);
        dismiss();

        if(v.getId() == R.id.action_btn_pos){
            // finish() runs after dismiss(), so the dialog is already closed when its activity
            // goes away.
            mOwnerAct.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

}
