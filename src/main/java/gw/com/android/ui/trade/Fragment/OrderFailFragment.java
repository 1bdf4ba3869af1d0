/*
 * Shows the failure screen after a create, pending, close or modify order request has failed. The
 * order details arrive through setArguments or setData as a DataItemDetail, and initViewData reads
 * its tag, failure code and symbol to fill the title, error text and product name. The error text
 * comes from a configured error table keyed by the failure code, and a few codes are handled
 * specially. The left button either reports its id to a registered BtnClickListener or closes the
 * activity. The right button appears only for code 39 and opens the deposit web page.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.trade.AdvertiseHandler;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

public class OrderFailFragment extends PushMsgTabFragment {
    @BindView(R.id.res_status_title)
    TextView title;
    @BindView(R.id.res_status_pro)
    TextView proName;
    @BindView(R.id.res_status_content)
    TextView contentText;
    @BindView(R.id.btn_custom_left)
    TintTextView leftBtn;
    @BindView(R.id.btn_custom_right)
    TintTextView rightBtn;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.shadow_layout)
    RelativeLayout rlShadow;

    /**
     * Starts empty and is replaced from the arguments bundle or setData. The keys read from it are
     * "mCurrentTag", "failCode" and "mSymbol".
     */
    private DataItemDetail mDetail = new DataItemDetail();
    private int failCode = 0;
    private String mCurTag = "create_order";
    private BtnClickListener mListener;
    private DataItemDetail mDepositDetail;
    private ConfigSettingDeal mSettingDeal;
    private AdvertiseHandler mAdHandler;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null)
            mDetail = bundle.getParcelable("mDetail");
    }

    @Override
    protected void initLayoutView() {
        // Binding must happen before initViewData, because that method dereferences every bound
        // view.
        ButterKnife.bind(this, this.mRootView);
    }

    public void setData(DataItemDetail detail) {
        // Redraws at once, so it must only be called after the views are bound.
        this.mDetail = detail.Copy();
        this.initViewData();
    }

    @Override
    protected void initViewData() {
        mSettingDeal = new ConfigSettingDeal();
        mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);
        mDetail.Dump();
        this.mCurTag = mDetail.getString("mCurrentTag");
        this.failCode = mDetail.getInt("failCode");

        // The button styles are reset on every call, so a deposit button shown for an earlier code
        // 39 does not stay visible when the data changes.
        leftBtn.setBackgroundResource(R.drawable.common_big_btn_bg);
        leftBtn.setColorValue(ColorThemeUtil.instance().color_e, ColorThemeUtil.instance().color_e);
        rightBtn.setVisibility(View.GONE);
        rlShadow.setVisibility(View.VISIBLE);

        // The tag picks the title's operation text. Only "create_order" also loads an ad, and an
        // unrecognised tag leaves the title as it was.
        if (mCurTag.equals("create_order")) {
            title.setText(AppMain.getAppString(R.string.order_result_failure, AppMain.getAppString(R.string.order_type_create_market)));
            handleAd(AppContances.ADS_SEAT_OPEN_FAIL);
        } else if (mCurTag.equals("pending_order")) {
            title.setText(AppMain.getAppString(R.string.order_result_failure, AppMain.getAppString(R.string.order_type_create_pending_fail)));
        } else if (mCurTag.equals("close_order")) {
            title.setText(AppMain.getAppString(R.string.order_result_failure, AppMain.getAppString(R.string.order_type_close_market)));
        } else if (mCurTag.equals("pending_modify_order")) {
            title.setText(AppMain.getAppString(R.string.order_result_failure, AppMain.getAppString(R.string.order_type_modity_pending)));
        } else if (mCurTag.equals("modify_order")) {
            title.setText(AppMain.getAppString(R.string.order_result_failure, AppMain.getAppString(R.string.order_type_modify_market)));
        }

        // The failure code is turned into a string key, so code 39 looks up "39".
        String errMsg = ConfigUtil.instance().getErrorConfigObject().optString("" + failCode);
        // Code 1016 uses a local string instead. The 89 and 39 checks below are separate and do
        // not affect this case.
        if (failCode == 1016)
            errMsg = AppMain.getAppString(R.string.error_product_not_user);

        if (failCode == 89) {
            // For code 89, the configured message has each "%s" replaced with "0.01".
            errMsg = ConfigUtil.instance().getErrorConfigObject().optString("" + failCode).replace("%s", "0.01");
        } else if (failCode == 39) {
            rightBtn.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            // the deposit button is only offered for account type 1
            if (GTConfig.instance().getAccountType() == 1) {
                rightBtn.setVisibility(View.VISIBLE);
                leftBtn.setBackgroundResource(R.drawable.trade_back_btn_bg);
                leftBtn.setColorValue(ColorThemeUtil.instance().color_k, ColorThemeUtil.instance().color_e);
            } else {
                leftBtn.setBackgroundResource(R.drawable.common_big_btn_bg);
                leftBtn.setColorValue(ColorThemeUtil.instance().color_e, ColorThemeUtil.instance().color_e);
            }
        }

        // An empty message leaves the content text as the layout set it.
        if (!"".equals(errMsg))
            contentText.setText(errMsg);

        proName.setText(mDetail.getString("mSymbol"));
    }

    private void handleAd(String adPosition) {
        // The handler is created only once, so later calls reuse the position given on the first
        // call.
        if (mAdHandler == null) {
            mAdHandler = new AdvertiseHandler(adPosition);
        }
        mAdHandler.handle(getActivity(), ivAd);
    }

    public void setBtnClickListener(BtnClickListener l) {
        mListener = l;
    }

    @OnClick(R.id.btn_custom_left)
    void goBack(View view) {
        // This guard also drops rapid repeat taps that get past the binder's debouncing listener.
        if (CommonUtils.isFastDoubleClick())
            return;

        // With a listener set, the screen does not close itself and the listener decides what
        // happens based on the button id. Without one, the activity is finished only while the
        // fragment is attached.
        if (mListener != null) {
            mListener.onBtnClick(view.getId());
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @OnClick(R.id.btn_custom_right)
    void onViewOperate(View view) {
        if (CommonUtils.isFastDoubleClick())
            return;

        // Records an analytics click event, then opens the web page described by the deposit
        // configuration item, with the back-button label as its return text.
        MobclickEventUtlis.UmengClickEvent(getActivity(), "Trade_Deposit");
        ActivityManager.showWebPageActivity(getActivity(), mDepositDetail, AppMain.getAppString(R.string.btn_back));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_result_failure;
    }
}
