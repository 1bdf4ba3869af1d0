/*
 * Shows a screen for changing an existing pending order, swapping among three fragments: the edit
 * form, a failure result and a success result. The intent's "params" bundle supplies uiCode and
 * becomes the edit form's arguments. The form reports progress through a status listener: onBegin
 * shows loading, the result callbacks copy the detail into mDetailItem and post a message to
 * mHandler, and onError fills the error text view. mCurrentTag, shared by all three show methods,
 * records which fragment is in front and decides whether loading and error text may appear. Quote
 * notifications reach the form once it exists, and lifecycle overrides wrap their super calls in
 * NBS agent tracing.
 */
package gw.com.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.ui.trade.Fragment.BaseOrderFragment;
import gw.com.android.ui.trade.Fragment.OrderFailFragment;
import gw.com.android.ui.trade.Fragment.OrderSucFragment;
import gw.com.android.ui.trade.Fragment.PendingOrderModifyFragment;
import gw.com.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 挂单改单界面
 */
@NBSInstrumented
public class PendingOrderModifyActivity extends TradeOrderActivity{
    public NBSTraceUnit _nbs_trace;
    private PendingOrderModifyFragment mModifyOrderFragment; //修改订单Fragment

    @Override
    protected void setAcitivityParam(Intent intent) {
        if (getIntent() != null) {
            // The intent must carry a "params" bundle; uiCode falls back to 0 when that key is
            // missing.
            mUiCode = getIntent().getBundleExtra("params").getInt("uiCode", 0);
        }
    }

    @Override
    public void initLayoutView() {
        super.initLayoutView();
        mTitleBar.setLeftResource(R.string.order_type_pending);
        mTitleBar.setAppTitle(R.string.order_type_modity_pending);
    }

    @Override
    public void initViewData() {
    }

    /**
     * The same "params" bundle read in setAcitivityParam becomes the form's arguments.
     */
    private Bundle getBundle() {
        return getIntent().getBundleExtra("params");
    }

    /****************************************修改订单Fragment*****************************************/
    @Override
    public void showOrderFragment() {
        Logger.i("showModifyOrderFragment = "+System.currentTimeMillis());
        mTypeTag = "pending_modify_order";
        mCurrentTag = mTypeTag;
        // Looking the fragment up by tag first means a repeat call, such as the retry from the
        // failure screen, reuses the existing form, and the listener below is attached only when
        // it is first created.
        mModifyOrderFragment = (PendingOrderModifyFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mModifyOrderFragment == null) {
            mModifyOrderFragment = new PendingOrderModifyFragment();
            mModifyOrderFragment.setArguments(getBundle());
            mModifyOrderFragment.setOrderStatusListener(new BaseOrderFragment.onOrderStatusListener() {
                @Override
                public void onSuc(DataItemDetail detail) {
                    // Clearing before appending keeps fields of an earlier result from leaking
                    // into this one; the result screen itself is reached through mHandler rather
                    // than called here.
                    mDetailItem.clear().append(detail);
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFail(DataItemDetail detail) {
                    mDetailItem.clear().append(detail);
                    mHandler.sendEmptyMessage(3);
                }

                @Override
                public void onFail() {
                    // This variant has no detail, so it only stops the loading indicator and
                    // leaves the form in front.
                    hideLoading();
                }

                @Override
                public void onBegin() {
                    // When a result fragment is already in front, a late begin callback must not
                    // cover it with the loading indicator.
                    if(mCurrentTag == "suc_order" ||
                            mCurrentTag == "fail_order"){
                        return;
                    }
                    showLoading();
                }

                @Override
                public void onError(String errorMsg) {
                    // Text is shown only when it is non-empty and the form is in front; an empty
                    // message, or any message while a result screen shows, hides the view, so ""
                    // clears an earlier error.
                    if(!"".equals(errorMsg) && mCurrentTag != "fail_order" && mCurrentTag != "suc_order"){
                        m_errorTextView.setText(errorMsg);
                        m_errorTextView.setVisibility(View.VISIBLE);
                    }else{
                        m_errorTextView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onShowView(){
                    // Hides the progress layout once the form has content to show.
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mModifyOrderFragment,
                    mCurrentTag);
        }
        showFragment(mModifyOrderFragment);
    }

    /*************************************挂单订单失败Fragment*****************************************/
    @Override
    public void showOrderFailFragment(DataItemDetail detail) {
        mCurrentTag = "fail_order";
        // A fragment already registered under "fail_order" is reused; its arguments were set only
        // at creation, so new detail goes in through setData instead.
        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", detail);
            mFailFragment.setArguments(bundle);
            mFailFragment.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int btnId) {
                    // Any button on the failure screen returns to the edit form, which
                    // showOrderFragment finds again by its tag.
                    showOrderFragment();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        }else{
            mFailFragment.setData(detail);
        }
        // Records the same event and label as the success path, with false marking the failure.
        SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UPDATE_POSITIONS.getValue(), "交易", false);
        // Hides any form error so it does not stay visible over the result screen.
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mFailFragment);
    }

    /*************************************挂单订单成功Fragment*****************************************/
    @Override
    public void showOrderSucFragment(DataItemDetail detail) {
        mCurrentTag = "suc_order";
        // Same reuse rule as the failure screen, with setSucData carrying new detail into an
        // existing instance.
        mSucFragment = (OrderSucFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mSucFragment == null) {
            mSucFragment = new OrderSucFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", detail);
            mSucFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSucFragment, mCurrentTag);
        }else{
            mSucFragment.setSucData(detail);
        }
        // true marks this event as a success, against false in showOrderFailFragment.
        SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UPDATE_POSITIONS.getValue(), "交易", true);
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mSucFragment);
    }

    @Override
    public void onSymbolNotify(DataItemDetail symbolQuote) {
        super.onSymbolNotify(symbolQuote);
        // Quotes can arrive before showOrderFragment has created the form, hence the null check.
        if(mModifyOrderFragment != null){
            mModifyOrderFragment.onSymbolNotify(symbolQuote);
        }
    }

    @Override
    public void onSymbolUpdateNotify(){
        if(mModifyOrderFragment != null){
            // Forwards an update that carries no quote, through the form's no-argument
            // onSymbolNotify.
            mModifyOrderFragment.onSymbolNotify();
        }
    }
    @Override
    public void onSymbolMidNotify(DataItemDetail symbolQuote) {
        super.onSymbolMidNotify(symbolQuote);
        if(mModifyOrderFragment != null){
            mModifyOrderFragment.onSymbolMidNotify(symbolQuote);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it so the whole creation is
        // measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of the start before super.onStart, and the start measurement
        // closes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported before super.onStop, with no end call after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
