/*
 * Base for order-entry screens. It shows the current buy and sell prices from a tick model, checks
 * and submits an order when the confirm button is pressed, and reports progress through an
 * onOrderStatusListener. initLayoutView binds the views, and updateWithPrice and submitTrade rely
 * on that binding. submitTrade calls onBegin and then the subclass's requstData; a later failure
 * reply reaches onOrderFailNotify, which matches its sequence against mSeq before passing mDetail
 * to onFail. Subclasses supply the input check, the request and the success handling, while
 * mSymbolModel is refilled from the terminal's trade parameters for mUiCode.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.PriceTextView;

@NBSInstrumented
public abstract class BaseOrderFragment extends PushMsgTabFragment
        implements View.OnFocusChangeListener {

    /**
     * In this class onShowView fires on every resume, onBegin fires just before a checked order is
     * requested, and onFail(DataItemDetail) receives mDetail carrying a failCode.
     */
    public interface onOrderStatusListener {

        void onShowView();

        void onBegin();

        void onFail();

        void onFail(DataItemDetail resultDetail);

        void onSuc(DataItemDetail resultDetail);

        void onError(String errorMsg);
    }

    @Nullable
    @BindView(R.id.sell_price_layout) View m_sellLayout = null;//左边的下单按钮（卖）
    @Nullable
    @BindView(R.id.buy_price_layout) View m_buyLayout = null;//右边的下单按钮（买）
    @Nullable
    @BindView(R.id.current_ask_price) PriceTextView m_buypriceView = null;//右边买入的当前价格
    @Nullable
    @BindView(R.id.current_bid_price) PriceTextView m_sellpriceView = null;//左边卖出的当前价格
    @Nullable
    @BindView(R.id.sell_price_icon) ImageView m_sellImage = null; //左边涨跌图标
    @Nullable
    @BindView(R.id.buy_price_icon) ImageView m_buyImage = null;//右边涨跌图标

    @Nullable
    @BindView(R.id.bottom_view) OrderBottomView mBottomview;//下方信息详情
    @Nullable
    @BindView(R.id.order_content_layout) View mContentLayout; //控件内容布局
    @Nullable
    @BindView(R.id.btn_custom_confirm) TextView m_ConfirmButton;    //提交按钮

    public int zoneId;
    public String mSymbol; //当前合约

    public onOrderStatusListener mStatusListener;
    /**
     * updateWithPrice handles the value 2 one way and every other value the other way; the default
     * is 1.
     */
    public int mTradeDir = 1;   //下单方向
    public String mCurLot = "";
    public int mUiCode;         //当前界面的Code
    /**
     * Compared against the seq of failure replies, so replies for any other sequence are ignored.
     */
    public int mSeq = 0;        //消息序号
    public TradeRangeModel mRangeModel;
    /**
     * Shared result detail: onOrderFailNotify writes failCode into it, and getItemDetail returns
     * this same instance.
     */
    public DataItemDetail mDetail = new DataItemDetail();
    public DataItemDetail mTickModel = null;        //合约Tick model
    public DataItemDetail mPositionModel = null;    //仓位信息model

    public DataItemDetail mSymbolModel = new DataItemDetail();  //当前合约model

    public int cmd;
    public JSONObject jsonData;

    public void setOrderStatusListener(onOrderStatusListener listener) {
        mStatusListener = listener;
    }

    public DataItemDetail getItemDetail() {
        return mDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new empty jsonData is created on every onCreate, replacing any earlier one.
        jsonData = new JSONObject();
    }

    /**
     * Loads the trade-parameter JSON for mUiCode. mSymbolModel is cleared and refilled only when
     * the string is valid JSON, so invalid input leaves the earlier contents. A JSONException is
     * printed and not rethrown.
     */
    public void updateSymbolModel() {

        try {
            String jsonStr = AppTerminal.instance().getTradeParamModel(this.mUiCode);
            Logger.e("jsonStr == " + jsonStr);
            if (JsonUtil.isJsonData(jsonStr)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);

                mSymbolModel.clear();
                JsonUtil.toDataItemDetail(mSymbolModel, jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateWithPrice() {
        // Does nothing until a tick model has been set.
        if (mTickModel != null) {
            m_buypriceView.updateWithPrice(mTickModel.getString("BuyPrice"),
                    mTickModel.getString("ZoomRule"), false);
            m_sellpriceView.updateWithPrice(mTickModel.getString("SellPrice"),
                    mTickModel.getString("ZoomRule"), false);

            // With 2, the buy side gets the right-side background and the sell layout is coloured
            // through the layout-taking overload with false. Any other value mirrors this: the
            // sell side gets the left-side background and the buy layout is coloured with true.
            if (mTradeDir == 2) {
                m_buyLayout.setBackgroundResource(R.drawable.trade_right_price_bg);
                ColorThemeUtil.instance().setTradePriceColor(m_buyImage,
                        mTickModel.getInt("BuyPriceState"));
                ColorThemeUtil.instance().setTradePriceColor(m_sellLayout, m_sellImage,
                        mTickModel.getInt("SellPriceState"), false);
            } else {
                m_sellLayout.setBackgroundResource(R.drawable.trade_left_price_bg);
                ColorThemeUtil.instance().setTradePriceColor(m_buyLayout, m_buyImage,
                        mTickModel.getInt("BuyPriceState"), true);
                ColorThemeUtil.instance().setTradePriceColor(m_sellImage,
                        mTickModel.getInt("SellPriceState"));
            }
        }
    }

    @Override
    protected void initLayoutView() {
        // Optional views missing from mRootView leave their fields null, which is why the content
        // layout is checked before its height is set.
        ButterKnife.bind(this, mRootView);
        if (mContentLayout != null) {
            mContentLayout.setMinimumHeight(minHeight());
        }
    }

    /**
     * Screen height minus getDimenHeight minus height_a plus space_b. For example, 1920 − 72 − (48
     * + 12) gives 1788. The float sum is truncated to int, and getActivity must be non-null.
     */
    public int minHeight() {
        int otheHeight = (int) (getActivity().getResources().getDimension(R.dimen.height_a)
                + getActivity().getResources().getDimension(R.dimen.space_b));
        return DeviceUtil.instance().getScreenPixelsHeight(getActivity())
                - DeviceUtil.instance().getDimenHeight(getActivity())
                - otheHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStatusListener != null) {
            mStatusListener.onShowView();
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
    }

    //市价下单成功处理逻辑
    abstract public void onOrderSuccessNotify(int seq, int orderId, DataItemDetail detail);

    //市价下单失败处理逻辑
    public void onOrderFailNotify(int seq, int retResult) {
        Logger.e("onOrderFailNotify 下单失败处理逻辑 " + "notifyId = " + seq + ", resultCode = " + retResult);
        // Failure codes are set only for a matching seq, a set listener and a non-zero result. A
        // result of 1 becomes failCode 1016, 5 stays 5, and 0 does nothing.
        if (mSeq == seq && mStatusListener != null && retResult != 0) {
            switch (retResult) {
                case 1:
                    mDetail.setIntValue("failCode", 1016);  //失败ID定义成1016
                    break;
                default:
                    mDetail.setIntValue("failCode", retResult);
                    break;
            }
            mStatusListener.onFail(mDetail);

        }
    }

    public void onMarginNotify(int margin) {
    }

    public void onSymbolNotify(DataItemDetail itemDetail) {
    }

    public abstract void requstData();

    //检验单据 EditText是否正常
    public abstract boolean hasPostData();

    /**
     * The checks run in order. A fast double click or missing network returns silently, and a
     * failed hasPostData does nothing. Only checked data triggers onBegin, then requstData, and
     * then the analytics event.
     */
    @OnClick(R.id.btn_custom_confirm)
        //click CommMethod handle
    void submitTrade() {
        AppTerminal.instance().writeLog("reqOrder", "提交订单1 " + System.currentTimeMillis());

        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        AppTerminal.instance().writeLog("reqOrder", "下单响应按钮事件 " + System.currentTimeMillis());
        Logger.i("下单响应按钮事件");
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (hasPostData()) {
            if (mStatusListener != null) {
                mStatusListener.onBegin();
            }
            requstData();   //先判断单据数据，如果检验成功，发起“询价下单”提价申请
            /**
             * 添加购买行为的自定义事件统计
             */
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Order_Submit");
        }
    }

}
