/*
 * Screen for setting stop-loss and take-profit on an existing position, built on
 * TradeOrderActivity. It reads fromType and uiCode from the intent's "params" bundle, uses
 * fromType to label the back button, and shows a MarketOrderModifyFragment under the tag
 * "modify_order" with that same bundle as its arguments. The form reports through an
 * OrderStatusListener that also logs a tracking event, and the inherited handler then swaps in the
 * success or failure fragment, each reused by tag. Quote pushes are passed on to the form fragment
 * once it exists.
 */
package gw.com.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.ui.trade.Fragment.MarketOrderModifyFragment;
import gw.com.android.ui.trade.Fragment.OrderFailFragment;
import gw.com.android.ui.trade.Fragment.OrderSucFragment;
import gw.com.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 持仓单设置止损止盈页面
 */
public class OrderModifyActivity extends TradeOrderActivity {

    /**
     * Form fragment kept so quote pushes can be forwarded to it; stays null until
     * showOrderFragment runs.
     */
    private MarketOrderModifyFragment mModifyOrderFragment;

    @Override
    protected void setAcitivityParam(Intent intent) {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("params");
            // fromType and uiCode fall back to 0 when the bundle does not carry them.
            mFromType = bundle.getInt("fromType", 0);
            mUiCode = bundle.getInt("uiCode", 0);
        }
    }

    @Override
    protected void initLayoutView() {
        super.initLayoutView();
        // Only values 1 and 2 pick a back-button label; any other value keeps the title bar's own.
        if (mFromType == 1) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_chart));
        } else if (mFromType == 2) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.order_type_position));
        }
        mTitleBar.setAppTitle(R.string.order_type_modify_market);
    }

    @Override
    public void showOrderFragment() {
        Logger.i("展示设置止损止盈界面");
        // Setting mTypeTag makes the base class route order reports and reconnect resubscription
        // to this fragment.
        mTypeTag = "modify_order";
        mCurrentTag = mTypeTag;
        mModifyOrderFragment = (MarketOrderModifyFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        // The fragment is created and registered only on first show; later calls, such as from the
        // failure page's button, show the same instance again.
        if (mModifyOrderFragment == null) {
            mModifyOrderFragment = new MarketOrderModifyFragment();
            mModifyOrderFragment.setArguments(getIntent().getBundleExtra("params"));
            // Calls super so the base listener still stores the result and switches pages; the
            // tracking event then records true on success and false on failure.
            mModifyOrderFragment.setOrderStatusListener(new OrderStatusListener() {
                @Override
                public void onSuc(DataItemDetail detail) {
                    super.onSuc(detail);
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UPDATE_POSITIONS.getValue(), "交易", true);
                }

                @Override
                public void onFail(DataItemDetail detail) {
                    super.onFail(detail);
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UPDATE_POSITIONS.getValue(), "交易", false);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mModifyOrderFragment, mCurrentTag);
        }
        showFragment(mModifyOrderFragment);
    }

    @Override
    public void showOrderFailFragment(DataItemDetail detail) {
        mCurrentTag = "fail_order";
        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        // The detail goes into arguments only when the fragment is first created; a reused
        // fragment receives the new detail through setData instead.
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", detail);
            mFailFragment.setArguments(bundle);
            mFailFragment.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int id) {
                    // Returns to the modify form rather than closing the screen.
                    showOrderFragment();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        } else {
            mFailFragment.setData(detail);
        }
        // The form's error line is hidden so it does not stay visible over a result page.
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mFailFragment);
    }

    @Override
    public void showOrderSucFragment(DataItemDetail detail) {
        mCurrentTag = "suc_order";
        mSucFragment = (OrderSucFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mSucFragment == null) {
            mSucFragment = new OrderSucFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", detail);
            mSucFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSucFragment, mCurrentTag);
        } else {
            mSucFragment.setSucData(detail);
        }
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mSucFragment);
    }

    @Override
    public void onSymbolNotify(DataItemDetail detail) {
        super.onSymbolNotify(detail);
        if (mModifyOrderFragment != null) {
            mModifyOrderFragment.onSymbolNotify(detail);
        }
    }

    @Override
    public void onSymbolMidNotify(DataItemDetail detail) {
        super.onSymbolMidNotify(detail);
        if (mModifyOrderFragment != null) {
            mModifyOrderFragment.onSymbolMidNotify(detail);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        // Product-parameter updates are forwarded without a detail, unlike the quote pushes above.
        if (mModifyOrderFragment != null) {
            mModifyOrderFragment.onSymbolNotify();
        }
    }
}
