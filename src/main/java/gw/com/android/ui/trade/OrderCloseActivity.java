/*
 * Activity for closing a position at market price. It hosts three fragments under the tags
 * "close_order", "suc_order" and "fail_order", reusing any fragment already registered under a
 * tag, and mCurrentTag records which one is showing. The close form reports through
 * onOrderStatusListener: results are copied into mDetailItem and then signalled to mHandler with
 * message 2 for success or 3 for failure. The failure screen's button returns to the close form,
 * and quote updates are forwarded to the close form.
 */
package gw.com.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.trade.Fragment.BaseOrderFragment;
import gw.com.android.ui.trade.Fragment.MarketOrderCloseFragment;
import gw.com.android.ui.trade.Fragment.OrderFailFragment;
import gw.com.android.ui.trade.Fragment.OrderSucFragment;
import gw.com.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 功能：平仓页面
 */
@NBSInstrumented
public class OrderCloseActivity extends TradeOrderActivity {

    /**
     * Kept so quote notifications can be forwarded; null until showOrderFragment first runs.
     */
    private MarketOrderCloseFragment mCloseOrderFragment;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Reads the "params" bundle from getIntent() rather than the intent argument; fromType and
        // uiCode default to 0 when absent.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("params");
            mFromType = bundle.getInt("fromType", 0);
            mUiCode = bundle.getInt("uiCode", 0);
        }
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void initLayoutView() {
        super.initLayoutView();

        // fromType picks the back label: 0 quotes, 1 chart, 2 positions; any other value keeps the
        // label set by the superclass.
        if (mFromType == 0) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_quote));
        } else if (mFromType == 1) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_chart));
        } else if (mFromType == 2) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.order_type_position));
        }

        mTitleBar.setAppTitle(R.string.order_type_close_market);

    }

    private Bundle getBundle() {
        return getIntent().getBundleExtra("params");
    }

    @Override
    public void showOrderFragment() {

        Logger.i("展示平仓界面");
        // mCurrentTag must be "close_order" here, because onBegin and onError only act while no
        // result screen is current.
        mTypeTag = "close_order";
        mCurrentTag = "close_order";
        mCloseOrderFragment = (MarketOrderCloseFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        // Only a newly created fragment gets the launch arguments and this listener; a fragment
        // found by tag keeps its existing ones.
        if (mCloseOrderFragment == null) {
            mCloseOrderFragment = new MarketOrderCloseFragment();
            mCloseOrderFragment.setArguments(getBundle());
            mCloseOrderFragment.setOrderStatusListener(new BaseOrderFragment.onOrderStatusListener() {
                @Override
                public void onSuc(DataItemDetail mDetail) {
                    Logger.i("\u5e73\u4ed3\u6210\u529f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    // Marks the range as changed and saves the rangePrice from the result under
                    // its mPrdCode, before the result is copied and message 2 is posted.
                    hasChangeRange = true;
                    GTConfig.instance().saveProductOrderRange(mDetail.getInt("mPrdCode"), mDetail.getString("rangePrice"));
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(2);
                    //神策埋點 交易-平仓
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UNWIND.getValue(), "交易", true);

                }

                @Override
                public void onFail(DataItemDetail mDetail) {
                    Logger.i("\u5e73\u4ed3\u5931\u8d25\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    // Leaves the saved range alone; the result is copied into mDetailItem before
                    // message 3 is posted.
                    hasChangeRange = false;
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(3);
                    //神策埋點 交易-平仓
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UNWIND.getValue(), "交易", false);

                }

                @Override
                public void onFail() {
                    hideLoading();
                }

                @Override
                public void onBegin() {
                    // No loading indicator is shown while a success or failure screen is current.
                    if (mCurrentTag == "suc_order" || mCurrentTag == "fail_order") {
                        return;
                    }
                    showLoading();
                }

                @Override
                public void onError(String errorMsg) {
                    // An error text appears only when it is non-empty and no result screen is
                    // current; otherwise the error view is hidden.
                    if (!"".equals(errorMsg) && mCurrentTag != "fail_order" && mCurrentTag != "suc_order") {
                        m_errorTextView.setText(errorMsg);
                        m_errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        m_errorTextView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onShowView() {
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mCloseOrderFragment, mCurrentTag);
        }
        showFragment(mCloseOrderFragment);
    }

    /**
     * 加载下单失败界面
     */
    @Override
    public void showOrderFailFragment(DataItemDetail mDetail) {

        Logger.i("展示下单失败界面");
        mCurrentTag = "fail_order";

        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        // A new failure fragment receives the result as the "mDetail" argument; an existing one is
        // refreshed with setData instead.
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mFailFragment.setArguments(bundle);
            mFailFragment.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int position) {
                    Logger.i("展示平仓界面3333333333");
                    // The retry button returns to the close form, which is reused by tag if it
                    // still exists.
                    showOrderFragment();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        } else {
            mFailFragment.setData(mDetail);
        }

        m_errorTextView.setVisibility(View.GONE);
        showFragment(mFailFragment);
    }

    /**
     * 加载下单成功界面
     */
    @Override
    public void showOrderSucFragment(DataItemDetail mDetail) {
        mCurrentTag = "suc_order";
        mSucFragment = (OrderSucFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        // A new success fragment receives the result as its "mDetail" argument; an existing one is
        // refreshed with setSucData.
        if (mSucFragment == null) {
            mSucFragment = new OrderSucFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mSucFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSucFragment, mCurrentTag);
        } else {
            mSucFragment.setSucData(mDetail);
        }
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mSucFragment);
    }

    @Override
    public void onSymbolNotify(DataItemDetail detail) {
        super.onSymbolNotify(detail);
        // Runs the superclass handling first, then passes the same quote detail to the close form
        // if it has been created.
        if (mCloseOrderFragment != null) {
            mCloseOrderFragment.onSymbolNotify(detail);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        // Forwards only to the close form; this override does not call the superclass.
        if (mCloseOrderFragment != null) {
            mCloseOrderFragment.onSymbolNotify();
        }
    }


}
