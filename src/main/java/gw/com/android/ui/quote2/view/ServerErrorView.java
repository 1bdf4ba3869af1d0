/*
 * A horizontal LinearLayout that inflates view_common_server_error and acts as the click listener
 * for two of its children. A tap on custom_click opens the service-center contact through
 * ConfigSettingDeal. A tap on error_layout asks AppTerminal to reconnect with the value 2, but
 * only when NetworkMonitor reports a network. Every click ends with the same tracking and
 * instrumentation exit calls, whether it is handled or dropped as a fast repeat.
 */
package gw.com.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.terminal.AppTerminal;

import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.TintImageTextView;
import www.com.library.view.TintTextView;

@NBSInstrumented
public class ServerErrorView extends LinearLayout implements View.OnClickListener {
    private TintImageTextView mImageView;
    private TintTextView mCustomView;
     /**
      * Owning activity, cast from the constructor context and passed as the host to openContact.
      */
     private FragmentActivity cxt;

    public ServerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ServerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServerErrorView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only error_layout and custom_click get this listener, so onClick only ever sees those two
     * ids.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        cxt = (FragmentActivity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_server_error, this, true);
        mImageView = (TintImageTextView) view.findViewById(R.id.severerror_icon);
        view.findViewById(R.id.error_layout).setOnClickListener(this);
        mCustomView = (TintTextView) view.findViewById(R.id.custom_click);
        mCustomView.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A fast repeat still runs the tracking and exit calls before returning, which keeps each
        // instrumentation enter paired with an exit.
        if(CommonUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id ==  R.id.custom_click) {
            new ConfigSettingDeal().openContact(cxt, ConfigType.SERVICE_CENTER_TAG,"serverError");
        }else if(id == R.id.error_layout){
            // With no network the tap has no effect, so no reconnect is requested while offline.
            if (NetworkMonitor.hasNetWork()) {
                AppTerminal.instance().setReConnect(2);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


}
