/*
 * Shows a menu of alert options and turns a tap on each row into a screen launch plus an analytics
 * event. The binding done in initLayoutView routes the row clicks to the handler methods. Four
 * handlers open the warning settings screen with mUiCode and a per-row type string, while the
 * smart alert row opens a web page. mUiCode is read in setArguments, so the arguments must be set
 * before a row is tapped for the value to reach the settings screen.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;

/**
 * 智能提醒
 *
 */
public class IntelligentWarningFragment extends PushMsgTabFragment {

    /**
     * Passed to every settings screen; it stays 0 when no bundle or no uiCode key was given,
     * because Bundle.getInt defaults to 0.
     */
    public int mUiCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intelligent_warn_layout;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void initLayoutView() {
        // Must run after mRootView is inflated, since the row views are looked up inside it.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mUiCode = bundle.getInt("uiCode");
        }
    }

    /**
     * 智能提醒查看
     */
    @OnClick(value = {R.id.ll_smart_warning})
    void smartWarningClick() {
        // Builds the entry handed to the web page activity: key SMART_ALARM_TAG, URL type, and the
        // localized title, with the back button label passed separately.
        DataItemDetail dataItemDetail = new DataItemDetail();
        dataItemDetail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SMART_ALARM_TAG);
        dataItemDetail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        dataItemDetail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.intelligent_warning));
        ActivityManager.showWebPageActivity(getActivity(), dataItemDetail, AppMain.getAppString(R.string.btn_back));
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "quote_smartWarning");
    }

    /**
     * 价格提醒设置
     */
    @OnClick(value = {R.id.price_warn_setting})
    void priceWarningSet() {
        // The settings handlers differ only in the type string ("1", "2", "6" or "7") and the
        // event name; the other arguments are always mUiCode, 0 and null.
        ActivityManager.showWarningSettingActivity(getActivity(), mUiCode, 0, "1", null);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "quote_priceWarning");
    }

    /**
     * 异动提醒设置
     */
    @OnClick(value = {R.id.change_warn_setting})
    void changeWarningSet() {
        ActivityManager.showWarningSettingActivity(getActivity(), mUiCode, 0, "2", null);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "quote_changeWarning");
    }

    /**
     * 回弹提醒设置
     */
    @OnClick(value = {R.id.rebound_warning_setting})
    void reboundWarningSet() {
        ActivityManager.showWarningSettingActivity(getActivity(), mUiCode, 0, "6", null);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "quote_reboundWarning");
    }

    /**
     * 回落提醒设置
     */
    @OnClick(value = {R.id.fallback_warning_setting})
    void fallBlackWarningSet() {
        ActivityManager.showWarningSettingActivity(getActivity(), mUiCode, 0, "7", null);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "quote_fallbackWarning");
    }

}
