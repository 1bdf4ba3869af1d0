/*
 * Base activity for the order screens: initLayoutView binds the loading layout and error text,
 * wires the back button to finish, then calls the subclass's showOrderFragment. Forms report
 * progress through OrderStatusListener, where showLoading starts a 30-second timeout and results
 * are posted to mHandler, which reads the shared mDetailItem and swaps in the result fragment.
 * Quote and order-report events from RxBus are forwarded to the form fragment found by mTypeTag,
 * and the static mInstance gives that fragment access to the fields shared here.
 */
package gw.com.android.ui.trade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.OrderOutTimeDialog;
import gw.com.android.ui.trade.Fragment.BaseOrderFragment;
import gw.com.android.ui.trade.Fragment.OrderFailFragment;
import gw.com.android.ui.trade.Fragment.OrderSucFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 交易下单界面基类：承载下单表单Fragment及成功、失败结果页，转发行情和下单回报
 */
public abstract class TradeOrderActivity extends BaseActivity {

    /** 当前交易界面，各下单Fragment通过它共享产品、方向及手数/偏差修改标记 */
    public static TradeOrderActivity mInstance;

    /** 下单请求发出后等待回报的最长时间，超时提示并关闭界面 */
    private static final int ORDER_OUT_TIME = 30 * 1000;
    /**
     * Message codes for mHandler; showLoading keeps at most one timeout message pending.
     */
    private static final int WHAT_OUT_TIME = 1;
    private static final int WHAT_SUC = 2;
    private static final int WHAT_FAIL = 3;

    public int mUiCode;
    /**
     * 1 selects the buy side in TradeBusiness's price choices; the screen starts on buy.
     */
    public int mTradeDir = 1;
    public int mFromType;
    public boolean hasChangeLot = false;
    public boolean hasChangeRange = false;
    /** 表单Fragment的tag，mCurrentTag在结果页时为suc_order/fail_order */
    public String mTypeTag = "";
    public OrderFailFragment mFailFragment;
    public OrderSucFragment mSucFragment;
    public DataItemDetail mDetailItem = new DataItemDetail();
    public View mProgressLayout;
    public TextView m_errorTextView;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Result messages read mDetailItem when handled, so the listener stores into it before
            // sending; each branch hides loading, which also cancels the pending timeout.
            switch (msg.what) {
                case WHAT_OUT_TIME:
                    hideLoading();
                    OrderOutTimeDialog.showOrderOutTimeDialog(TradeOrderActivity.this);
                    break;
                case WHAT_SUC:
                    hideLoading();
                    showOrderSucFragment(mDetailItem);
                    break;
                case WHAT_FAIL:
                    hideLoading();
                    showOrderFailFragment(mDetailItem);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the reference already exists for anything base
        // creation triggers.
        mInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_trade_order;
    }

    @Override
    protected void initLayoutView() {
        mProgressLayout = findViewById(R.id.order_loading_layout);
        m_errorTextView = (TextView) findViewById(R.id.order_error_view);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                if (id == R.id.title_left_btn) {
                    finish();
                }
            }
        });
        // Runs last so the loading and error views are bound before the form fragment can report
        // status.
        showOrderFragment();
    }

    @Override
    protected void initViewData() {
    }

    public abstract void showOrderFragment();

    public void showOrderFailFragment(DataItemDetail detail) {
    }

    public void showOrderSucFragment(DataItemDetail detail) {
    }

    /**
     * 单个产品报价推送，子类转发给表单Fragment
     */
    public void onSymbolNotify(DataItemDetail detail) {
    }

    /**
     * 报价推送（含中间换算产品），子类转发给表单Fragment
     */
    public void onSymbolMidNotify(DataItemDetail detail) {
    }

    /**
     * 产品参数更新
     */
    public void onSymbolUpdateNotify() {
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // Each quote push goes to both forwarding hooks, so a subclass overriding either one sees
        // every push.
        bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail detail) throws Exception {
                        onSymbolNotify(detail);
                        onSymbolMidNotify(detail);
                    }
                }));
        // Only the fact of an update is passed on; the payload is not read.
        bindSubscription(RxBus.getInstance().register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail detail) throws Exception {
                        onSymbolUpdateNotify();
                    }
                }));
        // 下单回报交给表单Fragment按seq匹配（等待回报时加载框挡住操作，表单不会切换）
        bindSubscription(RxBus.getInstance().register("7000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Looked up by mTypeTag rather than mCurrentTag, so a report still reaches
                        // the form fragment even when a result page is current.
                        BaseOrderFragment fragment = getOrderFragment();
                        if (fragment != null) {
                            fragment.onOrderSuccessNotify(bundle.getInt("iNotification"), bundle.getInt("iValue"),
                                    (DataItemDetail) bundle.getParcelable("model"));
                        }
                    }
                }));
        bindSubscription(RxBus.getInstance().register("7001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        BaseOrderFragment fragment = getOrderFragment();
                        if (fragment != null) {
                            fragment.onOrderFailNotify(bundle.getInt("iNotification"), bundle.getInt("iValue"));
                        }
                    }
                }));
    }

    private BaseOrderFragment getOrderFragment() {
        return (BaseOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mTypeTag);
    }

    /**
     * 行情服务器重连后重新订阅表单产品的报价
     */
    @Override
    protected void onSendQuote() {
        // Without a form fragment there is nothing to resubscribe.
        BaseOrderFragment fragment = getOrderFragment();
        if (fragment != null) {
            fragment.onSendQuote();
        }
    }

    /**
     * 请求发出后开始计时，收到回报或本地失败时取消
     */
    @Override
    public void showLoading() {
        super.showLoading();
        // Clearing first restarts the 30-second window instead of stacking timeouts from repeated
        // requests.
        mHandler.removeMessages(WHAT_OUT_TIME);
        mHandler.sendEmptyMessageDelayed(WHAT_OUT_TIME, ORDER_OUT_TIME);
    }

    @Override
    public void hideLoading() {
        // The timeout is cancelled before hiding, so a response that arrives in time never
        // triggers the timeout dialog.
        mHandler.removeMessages(WHAT_OUT_TIME);
        super.hideLoading();
    }

    /**
     * 下单状态回调：结果存入mDetailItem后交由mHandler切换结果页
     */
    public class OrderStatusListener implements BaseOrderFragment.onOrderStatusListener {
        @Override
        public void onShowView() {
            mProgressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onBegin() {
            // While a result page is showing, no loading view or timeout is started.
            if ("suc_order".equals(mCurrentTag) || "fail_order".equals(mCurrentTag)) {
                return;
            }
            showLoading();
        }

        @Override
        public void onFail() {
            hideLoading();
        }

        @Override
        public void onFail(DataItemDetail detail) {
            // Copies the detail into the shared item so the handler, which runs later, shows this
            // result.
            mDetailItem.clear().append(detail);
            mHandler.sendEmptyMessage(WHAT_FAIL);
        }

        @Override
        public void onSuc(DataItemDetail detail) {
            mDetailItem.clear().append(detail);
            mHandler.sendEmptyMessage(WHAT_SUC);
        }

        @Override
        public void onError(String errorMsg) {
            // Errors appear only over the form; an empty message, or a result page, hides the
            // error line.
            if (!"".equals(errorMsg) && !"fail_order".equals(mCurrentTag) && !"suc_order".equals(mCurrentTag)) {
                m_errorTextView.setText(errorMsg);
                m_errorTextView.setVisibility(View.VISIBLE);
            } else {
                m_errorTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending timeout and result messages so none reaches a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Cleared only when no newer order screen has replaced the static reference.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
