/*
 * Edits an existing pending order's price, stop loss and take profit. setArguments loads the order
 * and the quote from the "id" and "uiCode" arguments, and finishes the activity when either is
 * missing. initViewData fills the form and records the starting values as mPrePrice, mPreLoss and
 * mPreWin. Each price edit, focus change and quote push recomputes mRangeModel through
 * TradeBusiness.calPendingLossAndWin and checks errors again. hasPostData validates and fills
 * jsonData and must return true before requstData sends it with command 13. The reply is matched
 * by sequence number in onOrderSuccessNotify, and mDetail goes to the status listener.
 */
package gw.com.android.ui.trade.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;
import gw.com.android.utils.ColorThemeUtil;

import org.json.JSONException;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;
import www.com.library.view.NumberInput;

/**
 * 修改挂单：挂单价和止损止盈
 */
public class PendingOrderModifyFragment extends BaseOrderFragment {

    private TextView mPrdNameView;
    private TextView mSubNameView;
    private TextView m_curpriceTitle;
    private TextView m_curprice;
    private TextView mTypeView;
    private TitleRangeView mPriceTitleView;
    private NumericEdit m_priceEditView;

    private int mOrderID = 0;
    private DataItemDetail mOrderModel;
    /**
     * Taken from the order's OrderType. A value of 2 picks the first entry of trade_type_list for
     * the label; any other value picks the second.
     */
    private int priceType = 2;
    /**
     * Tracks the price field's text and is passed to every range calculation, including those run
     * by quote pushes.
     */
    private String mInputPrice = "";

    /**
     * onSymbolNotify posts message 5006 here, so the view updates run on the looper of the thread
     * that created the fragment rather than inside the notify callback.
     */
    @SuppressLint("HandlerLeak")
    private final Handler HandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 5006 is handled. It redraws the price, range views, bottom panel and error
            // state from the mRangeModel that onSymbolNotify has already recalculated.
            if (msg.what == 5006) {
                updateWithPrice();
                onConfigDynamicViews();
                mBottomview.updateProduct(mRangeModel);
                checkError();
            }
        }
    };

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mOrderID = bundle.getInt("id");
            mUiCode = bundle.getInt("uiCode");
            mOrderModel = DataManager.instance().getOrderModel(mOrderID);
            mTickModel = DataManager.instance().getTickModel(mUiCode);
            updateSymbolModel();
            // updateSymbolModel runs before this check. When the order or quote is missing, the
            // error is logged, the host activity is finished, and the remaining fields keep their
            // defaults.
            if (mOrderModel == null || mTickModel == null) {
                Logger.e("修改挂单 mOrderModel对象为空，出现异常" + mUiCode);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            mSymbol = DataManager.instance().getPrdName(mOrderModel);
            zoneId = mOrderModel.getInt("Zone");
            mTradeDir = mOrderModel.getInt("Direction");
            priceType = mOrderModel.getInt("OrderType");
            mInputPrice = mOrderModel.getString("OrderPrice");
        }
    }

    @Override
    protected void initLayoutView() {
        super.initLayoutView();
        mPrdNameView = (TextView) mRootView.findViewById(R.id.proNameView);
        mSubNameView = (TextView) mRootView.findViewById(R.id.proEnNameView);
        m_curpriceTitle = (TextView) mRootView.findViewById(R.id.colse_price_title);
        m_curprice = (TextView) mRootView.findViewById(R.id.close_price);
        mTypeView = (TextView) mRootView.findViewById(R.id.trade_type);
        mPriceTitleView = (TitleRangeView) mRootView.findViewById(R.id.morder_title_price);
        m_priceEditView = (NumericEdit) mRootView.findViewById(R.id.morder_input_price);

        mPriceTitleView.setTitleView(R.string.order_title_price);
        m_priceEditView.setLongClickable(false);
        m_priceEditView.setAfterTextChangedListener(new NumberInput.OnTextChangedListener() {
            @Override
            public void onTextChanged(EditText view, Editable s) {
                // On each change the new price is stored, the stop ranges are recomputed against
                // it, the bottom panel is updated, and errors are checked again.
                mInputPrice = m_priceEditView.getValueString();
                TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
                mBottomview.updateProduct(mRangeModel);
                checkError();
            }
        });
        m_priceEditView.getNumericInput().setOnFocusChangeListener(this);
        mBottomview.setPriceType(true);
        mBottomview.setFoldView(false);
        mBottomview.setFocusChange(this);
        mBottomview.setErrorCheckLisenter(new OrderBottomView.onErrorCheckLisenter() {
            @Override
            public void onErrorCheck() {
                // The bottom panel first recomputes stop prices and points for the order's volume,
                // then the whole form is checked.
                mBottomview.setLossWinPriceAndPoint(mOrderModel.getString("Volume"));
                checkError();
            }
        });
        // A fresh range model is created here, and initViewData fills it. cmd 13 is both the
        // request code for reqOrder and the code registered with each sequence number.
        mRangeModel = new TradeRangeModel();
        cmd = 13;
    }

    @Override
    protected void initViewData() {
        mPrdNameView.setText(mSymbol);
        mSubNameView.setText(mTickModel.getString("SubSymbolName"));
        String[] types = getResources().getStringArray(R.array.trade_type_list);
        // For example, priceType 2 with direction 1 gives the first type name followed by the
        // buy-lot text with the order's volume.
        mTypeView.setText(types[priceType == 2 ? 0 : 1] + " " + AppMain.getAppString(mTradeDir == 1 ? R.string.order_trade_buy_lot
                : R.string.order_trade_sell_lot, mOrderModel.getString("Volume")));
        // The range calculation must run before onConfigDynamicViews and setProductInfo, because
        // both read mRangeModel. The price text is set after the field's limits and digits are
        // configured.
        updateWithPrice();
        TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
        onConfigDynamicViews();
        m_priceEditView.setText(mOrderModel.getString("OrderPrice"));
        mBottomview.setProductInfo(mRangeModel);
        // These starting values are the baselines for the no-change test in hasPostData. Stop
        // values are recorded only when above zero; otherwise they stay unset.
        mDetail.setStringValue("mPrePrice", mOrderModel.getString("OrderPrice"));
        if (DoubleConverter.toFloatData(mOrderModel.getString("StopLoss")) > 0) {
            mDetail.setStringValue("mPreLoss", mOrderModel.getString("StopLoss"));
            mBottomview.setLossValue(mOrderModel.getString("StopLoss"));
        }
        if (DoubleConverter.toFloatData(mOrderModel.getString("StopProfit")) > 0) {
            mDetail.setStringValue("mPreWin", mOrderModel.getString("StopProfit"));
            mBottomview.setProfitValue(mOrderModel.getString("StopProfit"));
        }
    }

    /**
     * 买单显示买价，卖单显示卖价
     */
    @Override
    public void updateWithPrice() {
        // Buy orders read BuyPrice and BuyPriceState, sell orders SellPrice and SellPriceState,
        // for both the value and its colour.
        String side = mTradeDir == 1 ? "Buy" : "Sell";
        m_curprice.setText(mTickModel.getString(side + "Price"));
        ColorThemeUtil.instance().setPriceColor(m_curprice, mTickModel.getInt(side + "PriceState"));
        ColorThemeUtil.instance().setPriceColor(m_curpriceTitle, mTickModel.getInt(side + "PriceState"));
    }

    private void onConfigDynamicViews() {
        mPriceTitleView.setSingleRangeView(mTickModel.getString("ZoomRule"), mRangeModel, mTradeDir, priceType);
        m_priceEditView.setMinSteps(mRangeModel.pointToPrice);
        // The field itself gets extreme limits. The allowed price range is enforced by checkError
        // against mRangeModel's min and max.
        m_priceEditView.setMin(Double.MIN_VALUE);
        m_priceEditView.setMax(Double.MAX_VALUE);
        m_priceEditView.setDigits(10, 9 - mRangeModel.mDigit, mRangeModel.mDigit);
        m_priceEditView.setDefalutValue(mRangeModel.defalutPrice);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mBottomview.onFocusChanged(v, hasFocus);
        checkError();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkError();
        }
    }

    /**
     * 先检查挂单价，再检查止损止盈，只报第一个错误
     */
    private boolean checkError() {
        // The price range is checked first, and the bottom panel's stop checks run only when the
        // price is valid, so one message at most is reported. The listener hears about it only
        // while the fragment is visible. Returns true when there is an error.
        String error = TradeBusiness.getApplyPriceErrorMsg(mRangeModel.minRangePrice, mRangeModel.maxRangePrice, m_priceEditView.getText());
        if (!"".equals(error)) {
            mPriceTitleView.setErrorColor();
        } else {
            mPriceTitleView.setDefalutColor();
            error = mBottomview.checkError();
        }
        if (isVisible() && mStatusListener != null) {
            mStatusListener.onError(error);
        }
        return !"".equals(error);
    }

    @Override
    public boolean hasPostData() {
        mBottomview.clearAllFocus();
        if (checkError()) {
            return false;
        }
        // Checks the order's zone and trade state through PreOrderCheck; a false result stops the
        // request.
        if (!TradeBusiness.PreOrderCheck(getActivity(), mOrderModel.getInt("Zone"), mOrderModel.getInt("TradeState"), true)) {
            return false;
        }
        String loss = mBottomview.getLossPrice();
        String win = mBottomview.getWinPrice();
        // mDetail stores zero stops as empty text for the no-change test and the result page.
        // jsonData still gets the raw loss and win strings.
        mDetail.setStringValue("mLoss", DoubleConverter.isZero(DoubleConverter.toFloatData(loss)) ? "" : loss);
        mDetail.setStringValue("mWin", DoubleConverter.isZero(DoubleConverter.toFloatData(win)) ? "" : win);
        // The prices are compared to the symbol's "Digits_" precision, so differences beyond those
        // digits count as no change.
        int digits = mSymbolModel.getInt("Digits_");
        // 价格和止损止盈都未修改时不发送请求
        if (DoubleConverter.isEqual(DoubleConverter.toFloatData(mDetail.getString("mPrePrice")), DoubleConverter.toFloatData(m_priceEditView.getText()), digits)
                && DoubleConverter.isEqual(DoubleConverter.toFloatData(mDetail.getString("mPreLoss")), DoubleConverter.toFloatData(mDetail.getString("mLoss")), digits)
                && DoubleConverter.isEqual(DoubleConverter.toFloatData(mDetail.getString("mPreWin")), DoubleConverter.toFloatData(mDetail.getString("mWin")), digits)) {
            showToastPopWindow(AppMain.getAppString(R.string.order_not_change));
            return false;
        }
        try {
            // The static counter is post-incremented, so each request takes its own number. The
            // number is registered with cmd so the reply can be matched in onOrderSuccessNotify.
            mSeq = GTSDataListener.curSeq++;
            GTSDataListener.instance().addSeqList(mSeq + "", cmd + "");
            Logger.e("修改挂单的seq == " + mSeq);
            jsonData.put("Id", mOrderModel.getInt("Id"));
            jsonData.put("CodeId", mOrderModel.getInt("CodeId"));
            jsonData.put("Direction", mTradeDir);
            jsonData.put("OrderPrice", m_priceEditView.getText());
            jsonData.put("OrderType", priceType);
            jsonData.put("ExpireType", mOrderModel.getInt("ExpireType"));
            jsonData.put("Volume", mOrderModel.getString("Volume"));
            jsonData.put("StopLoss", loss);
            jsonData.put("StopProfit", win);
            jsonData.put("Seq", mSeq);
        } catch (JSONException e) {
            // A JSONException is only printed, and the method still goes on to return true.
            e.printStackTrace();
        }
        // OrderSucFragment reads these fields. This tag selects the pending-modify title, and
        // mOrderID supplies the order-number line.
        mDetail.setStringValue("mCurrentTag", "pending_modify_order");
        mDetail.setStringValue("mSymbol", mSymbol);
        mDetail.setIntValue("mPrdCode", mUiCode);
        mDetail.setIntValue("mTradeDir", mTradeDir);
        mDetail.setIntValue("mOrderID", mOrderID);
        mDetail.setStringValue("mCurLot", mOrderModel.getString("Volume"));
        mDetail.setStringValue("mPrice", m_priceEditView.getText());
        return true;
    }

    @Override
    public void requstData() {
        int ret = AppTerminal.instance().reqOrder(cmd, jsonData.toString());
        // A non-zero return counts as failure. Code 97 shows the product-unavailable message;
        // every other code shows the order-closed message.
        if (ret != 0) {
            if (mStatusListener != null) {
                mStatusListener.onFail();
            }
            PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(ret == 97 ? R.string.error_product_not_user : R.string.error_order_closed));
        }
    }

    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        // Pushes for other products are ignored. The ranges are recomputed only once
        // initLayoutView has created mRangeModel.
        if (tickModel != null && mUiCode == tickModel.getInt("CodeId")) {
            mTickModel = tickModel;
            if (mRangeModel != null) {
                TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
                HandlerCallback.sendEmptyMessage(5006);
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        updateSymbolModel();
    }

    public void onSymbolMidNotify(DataItemDetail model) {
        // A mid-quote push for this product's CodeMiddle recomputes the stop prices and points for
        // the order's volume.
        if (model.getInt("CodeId") == mTickModel.getInt("CodeMiddle") && mBottomview != null) {
            mBottomview.setLossWinPriceAndPoint(mOrderModel.getString("Volume"));
        }
    }

    @Override
    public void onOrderSuccessNotify(int seq, int orderId, DataItemDetail model) {
        // Only the reply to this fragment's own request is used. Price, time and stops are
        // replaced with the server's values, and a zero stop becomes empty text.
        if (mSeq == seq && model != null) {
            Logger.e("修改挂单成功 orderId = " + orderId + " seq == " + seq);
            mDetail.setStringValue("mPrice", model.getString("OrderPrice"));
            mDetail.setStringValue("mTime", StringFormatter.instance().secToDateTime(model.getInt("Time")));
            mDetail.setStringValue("mLoss", DoubleConverter.isZero(DoubleConverter.toFloatData(model.getString("StopLoss"))) ? "" : model.getString("StopLoss"));
            mDetail.setStringValue("mWin", DoubleConverter.isZero(DoubleConverter.toFloatData(model.getString("StopProfit"))) ? "" : model.getString("StopProfit"));
            if (mStatusListener != null) {
                mStatusListener.onSuc(mDetail);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_modify_pending;
    }
}
