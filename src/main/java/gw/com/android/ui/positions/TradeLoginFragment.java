/*
 * Trade tab screen shown before login. It scales the top banner to the screen width, makes the
 * activity bar transparent, and sends its three buttons to login, real-account opening and
 * customer contact, each wrapped in NBS and Sensors click tracking. The transparent bar is set
 * when the layout is built and set again each time the tab is shown.
 */
package gw.com.android.ui.positions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.BaseActivity;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;

public class TradeLoginFragment extends PushMsgTabFragment
{
    /**
     * The arguments Bundle is empty; nothing in the code shown reads it.
     */
    public static TradeLoginFragment newInstance()
    {
        TradeLoginFragment f = new TradeLoginFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.image_top)
    public ImageView mImageView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_main_trade_login;
    }

    @Override
    protected void initLayoutView()
    {
        ButterKnife.bind(this, mRootView);

        // The null check covers a detached fragment, where getActivity returns null.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null)
        {
            activity.setTransparentBar(true);
        }
        ViewGroup.LayoutParams param = mImageView.getLayoutParams();
        float fullWidth = DeviceUtil.instance().getScreenPixelsWidth(getActivity());

        // Scale the top image to full screen width, keeping its 320:186 ratio
        param.width = (int) fullWidth;
        float height = 320;
        // For example, a 1080 px wide screen gives 1080 / 320 × 186 = 627.75, which the int cast
        // truncates to 627 px.
        param.height = (int) ((fullWidth / height) * 186);

        mRootView.findViewById(R.id.btn_to_login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Account type 1 is stored before backLogin opens the login flow for the trade
                // tab.
                GTConfig.instance().setAccountType(1);
                ActivityManager.backLogin(getActivity(), ConfigType.TAB_TRADE_TAG);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mRootView.findViewById(R.id.tv_trade_open_account).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A fast second tap returns early but still calls the tracking exit hooks, so each
                // enter hook has a matching exit.
                if (CommonUtils.isFastDoubleClick())
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                MobclickEventUtlis.UmengClickEvent(getActivity(), "Trade_OpenRealAccount");

                ActivityManager.showOpenAccount(getActivity(), ConfigType.ADD_LOGIN_REAL_TAG);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reached through the contact button listener. It opens the service-center contact flow with
     * the "tradeLogin" source, then logs a me_contact event by account type.
     */
    @OnClick(R.id.contact_btn)
    void onContactClick()
    {

        ConfigSettingDeal configSettingDeal = new ConfigSettingDeal();
        configSettingDeal.openContact(getActivity(), ConfigType.SERVICE_CENTER_TAG, "tradeLogin");

        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_contact");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Sets the transparent bar again each time the tab becomes visible, as initLayoutView
        // does.
        if (!hidden)
        {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null)
            {
                activity.setTransparentBar(true);
            }
        }
    }

    @Override
    protected void initViewData()
    {

    }
}
