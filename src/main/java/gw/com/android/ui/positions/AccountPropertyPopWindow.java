/*
 * Full-screen hint popup about account properties, opened from the account summary view and closed
 * by its single button.
 */
package gw.com.android.ui.positions;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import www.com.library.dialog.BasePopWindow;

/**
 * Describe : 账户属性的提示弹窗
 */

public class AccountPropertyPopWindow extends BasePopWindow{

    public AccountPropertyPopWindow(Activity act, View view) {
        // callback is inherited from BasePopWindow and is passed on together with the dialog
        // layout.
        initPopWindow(act, view, R.layout.dialog_account_property, callback);
    }

    @Override
    public void createPopWindow(View view) {

        // The dialog's only control hides the popup and reports the click to analytics.
        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void show(){
        // Repeated calls while the popup is open do nothing, and a finishing activity gets no
        // window.
        if (hasShowing()){
            return;
        }
        if (!activity.isFinishing()) {
            // The decor view replaces the anchor given to the constructor, and Gravity.FILL at
            // offset 0,0 places the popup over the whole window.
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
}
