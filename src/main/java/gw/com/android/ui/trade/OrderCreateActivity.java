/*
 * Hosts the new-order screen: a market form and a pending form switched from the title bar, plus
 * success and failure pages. Each fragment is created once, registered by tag with
 * FragmentsManagerUtil and reused after that. mTypeTag remembers the chosen form and mCurrentTag
 * the fragment on show. A form's result goes through an OrderStatusListener that saves the
 * product's lot, and the range for market orders, before the base handling and an event through
 * SensorsEventUtils. Quote and symbol pushes reach both forms whenever they exist, so a hidden
 * form stays current.
 */
package gw.com.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.trade.Fragment.BaseOrderFragment;
import gw.com.android.ui.trade.Fragment.MarketOrderFragment;
import gw.com.android.ui.trade.Fragment.OrderFailFragment;
import gw.com.android.ui.trade.Fragment.OrderSucFragment;
import gw.com.android.ui.trade.Fragment.PendingOrderFragment;
import gw.com.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 下单页面：标题栏切换市价单和挂单
 */
public class OrderCreateActivity extends TradeOrderActivity {

    private static final String MARKET_TAG = "create_order";
    private static final String PENDING_TAG = "pending_order";

    private BaseOrderFragment mOrderFragment;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // The "params" bundle is read from getIntent() and must be present, since getInt is called
        // on it directly. The defaults are fromType 0, uiCode 0 and direction 1.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("params");
            mFromType = bundle.getInt("fromType", 0);
            mUiCode = bundle.getInt("uiCode", 0);
            mTradeDir = bundle.getInt("orderDir", 1);
        }
    }

    @Override
    protected void initLayoutView() {
        // The market form is the chosen form until the user picks the right tab.
        mTypeTag = MARKET_TAG;
        super.initLayoutView();
        // fromType 0, 1 and 2 label the back button with quote, chart and trade; any other value
        // leaves the base label.
        if (mFromType == 0) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_quote));
        } else if (mFromType == 1) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_chart));
        } else if (mFromType == 2) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_trade));
        }
        mTitleBar.setTabLeftResource(R.string.order_type_create_market);
        mTitleBar.setTabRightResource(R.string.order_type_pending);
        mTitleBar.mSwitchViewVisibility(View.VISIBLE);
        mTitleBar.mTitleViewVisibility(View.GONE);
        mTitleBar.mSwitchView.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                // The right tab selects the pending form; any other id selects the market form.
                mTypeTag = id == R.id.main_top_right_tab ? PENDING_TAG : MARKET_TAG;
                showFormFragment();
            }
        });
    }

    /**
     * 新建的表单使用当前产品和方向（可能已在另一个表单中切换过）
     */
    private Bundle getBundle() {
        // Copies the original params, then overwrites uiCode and orderDir with the current values.
        // A form created later gets the product and direction in use now, and every other param is
        // kept.
        Bundle bundle = new Bundle(getIntent().getBundleExtra("params"));
        bundle.putInt("uiCode", mUiCode);
        bundle.putInt("orderDir", mTradeDir);
        return bundle;
    }

    @Override
    public void showOrderFragment() {
        // Sets the highlighted tab from mTypeTag before showing. For example, returning from the
        // failure page to the pending form selects the right tab again.
        mTitleBar.mSwitchView.checkedButton(PENDING_TAG.equals(mTypeTag) ? R.id.main_top_right_tab : R.id.main_top_left_tab);
        showFormFragment();
    }

    private void showFormFragment() {
        Logger.i("展示下单界面 " + mTypeTag);
        mCurrentTag = mTypeTag;
        // An existing form is reused with its state as it is. Only a new form gets arguments, the
        // status listener and registration under its tag.
        mOrderFragment = (BaseOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mOrderFragment == null) {
            mOrderFragment = PENDING_TAG.equals(mTypeTag) ? new PendingOrderFragment() : new MarketOrderFragment();
            mOrderFragment.setArguments(getBundle());
            mOrderFragment.setOrderStatusListener(new OrderStatusListener() {
                @Override
                public void onSuc(DataItemDetail detail) {
                    // 成功后记住该产品的手数和市价单偏差
                    hasChangeLot = true;
                    // Saved under the product code from the result detail, so later orders on that
                    // product start from this lot.
                    GTConfig.instance().saveProductOrderLot(detail.getInt("mPrdCode"), detail.getString("mCurLot"));
                    if (MARKET_TAG.equals(detail.getString("mCurrentTag"))) {
                        hasChangeRange = true;
                        GTConfig.instance().saveProductOrderRange(detail.getInt("mPrdCode"), detail.getString("rangePrice"));
                    }
                    // The listener's own base handling runs after the values are saved and before
                    // the event is sent.
                    super.onSuc(detail);
                    SensorsEventUtils.SensorsclickEvent(getEventName(detail), "交易", true);
                }

                @Override
                public void onFail(DataItemDetail detail) {
                    // A failure clears the lot-changed flag before the base handling.
                    hasChangeLot = false;
                    super.onFail(detail);
                    SensorsEventUtils.SensorsclickEvent(getEventName(detail), "交易", false);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mOrderFragment, mCurrentTag);
        }
        showFragment(mOrderFragment);
    }

    private String getEventName(DataItemDetail detail) {
        return MARKET_TAG.equals(detail.getString("mCurrentTag")) ? SensorsEventUtils.IncidentEvent.MARKET_PRICE_POSITIONS.getValue()
                : SensorsEventUtils.IncidentEvent.HANG_UP_POSITIONS.getValue();
    }

    @Override
    public void showOrderFailFragment(DataItemDetail detail) {
        mCurrentTag = "fail_order";
        // The failure page is created once, with its first detail passed as an argument and later
        // details through setData. Its button goes back to the chosen form.
        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", detail);
            mFailFragment.setArguments(bundle);
            mFailFragment.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int id) {
                    showOrderFragment();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        } else {
            mFailFragment.setData(detail);
        }
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mFailFragment);
    }

    @Override
    public void showOrderSucFragment(DataItemDetail detail) {
        mCurrentTag = "suc_order";
        // Same reuse pattern for the success page: arguments the first time, setSucData
        // afterwards.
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

    /**
     * 报价推送给两个表单（隐藏的表单也保持最新）
     */
    @Override
    public void onSymbolNotify(DataItemDetail detail) {
        super.onSymbolNotify(detail);
        // Both forms get the quote, whether they are showing or hidden.
        for (String tag : new String[]{MARKET_TAG, PENDING_TAG}) {
            BaseOrderFragment fragment = (BaseOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, tag);
            if (fragment != null) {
                fragment.onSymbolNotify(detail);
            }
        }
    }

    @Override
    public void onSymbolMidNotify(DataItemDetail detail) {
        super.onSymbolMidNotify(detail);
        // Each form is cast to its own class, because onSymbolMidNotify is called on the concrete
        // fragment types.
        MarketOrderFragment market = (MarketOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, MARKET_TAG);
        if (market != null) {
            market.onSymbolMidNotify(detail);
        }
        PendingOrderFragment pending = (PendingOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, PENDING_TAG);
        if (pending != null) {
            pending.onSymbolMidNotify(detail);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        // Calls the no-argument onSymbolNotify on each form that has been created.
        for (String tag : new String[]{MARKET_TAG, PENDING_TAG}) {
            BaseOrderFragment fragment = (BaseOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, tag);
            if (fragment != null) {
                fragment.onSymbolNotify();
            }
        }
    }
}
