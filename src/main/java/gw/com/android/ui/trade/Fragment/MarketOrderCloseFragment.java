/*
 * Drives a market close of one open position. setArguments loads the position, tick and symbol
 * models from the order id and product code and sets the close direction opposite to the
 * position's; if a model is missing it finishes the activity. The views show the product, the open
 * price, the live close price, the profit, the deviation range and a lot editor bounded by the
 * symbol minimum, the symbol step and the position volume. hasPostData validates the lot, runs the
 * pre-order check and fills jsonData and mDetail under a new sequence number; requstData sends it,
 * and onOrderSuccessNotify matches the reply by that sequence. Listener and bus updates are posted
 * to HandlerCallback, which refreshes the views.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeDeviationWindow;
import gw.com.android.ui.trade.TradeOrderActivity;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;
import gw.com.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;
import www.com.library.view.NumberInput;

/**
 * @Description 市价平仓
 */
@NBSInstrumented
public class MarketOrderCloseFragment extends BaseOrderFragment {

    @BindView(R.id.morder_title_lot)
    TitleRangeView mLotTitleView;
    @BindView(R.id.proNameView)
    TextView mPrdNameView;
    @BindView(R.id.proEnNameView)
    TextView mSubNameView;
    @BindView(R.id.morder_input_lot)
    NumericEdit m_lotEditView;
    @BindView(R.id.deviation_type)
    TextView m_deviationView;
    @BindView(R.id.colse_price_title)
    TextView m_closepriceTitle;
    @BindView(R.id.close_price)
    TextView m_closeprice;
    @BindView(R.id.open_price)
    TextView m_openprice;
    @BindView(R.id.profit_loss)
    TextView m_profitloss;
    /**
     * Position id from the arguments; it is also used to reload the position model when a profit
     * update arrives on the bus.
     */
    private int mOrderID = 0; //对应订单的Id
    /**
     * Deviation range text shown in m_deviationView; it stays "0" until setArguments reads the
     * product's setting.
     */
    private String mCurRange = "0";
    /**
     * Non-null only while a deviation popup is open; its dismiss listener clears it.
     */
    private TradeDeviationWindow mDeviationPop = null;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "uiCode" fails the check
            // below.
            mOrderID = args.getInt("id");
            mUiCode = args.getInt("uiCode");
            mPositionModel = DataManager.instance().getPositionModel(mOrderID);
            mTickModel = DataManager.instance().getTickModel(mUiCode);
            updateSymbolModel();
            // With any model missing nothing can be shown or sent, so the activity is finished and
            // the later fields keep their defaults.
            if (mPositionModel == null || mUiCode == 0 || mSymbolModel == null) {
                Logger.e("平仓mPositionModel对象为空，出现异常" + mUiCode);
                if (getActivity() != null)
                    getActivity().finish();
                return;
            }
            mSymbol = DataManager.instance().getPrdName(mPositionModel);
            // The close trades against the position: Direction 1 gives trade direction 2, and any
            // other value gives 1.
            if (mPositionModel.getInt("Direction") == 1)
                mTradeDir = 2;
            else
                mTradeDir = 1;
            //获取Range
            mCurRange = GTConfig.instance().getProductRange(mUiCode, mSymbolModel.getInt("Range") + "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_close_market;
    }

    @Override
    protected void initLayoutView() {
        super.initLayoutView();
        mLotTitleView.setTitleView(R.string.order_title_close_lot);
        m_lotEditView.setLongClickable(false);
        // Every lot edit goes through mTextChangedListener, and a focus change on the inner input
        // revalidates through onFocusChange.
        m_lotEditView.setAfterTextChangedListener(mTextChangedListener);
        m_lotEditView.getNumericInput().setOnFocusChangeListener(this);
        mRangeModel = new TradeRangeModel();
        // cmd is the request code sent by requstData and registered with the sequence in
        // hasPostData.
        cmd = 12;
    }

    @Override
    protected void initViewData() {
        mPrdNameView.setText(mSymbol);
        mSubNameView.setText(mTickModel.getString("SubSymbolName"));
        // updateProfit, called next, sets this same text again.
        m_openprice.setText(mPositionModel.getString("OpenPrice"));

        updateProfit();
        updateWithPrice();
        m_deviationView.setText(mCurRange);
        //手数
        m_lotEditView.setText(mPositionModel.getString("Volume"));
        // Runs after the volume text is set, so the editor's limits are applied to the prefilled
        // lot.
        onConfigDynamicViews();
    }

    @Override
    public void updateWithPrice() {
        // Direction 2, which closes a Direction 1 position, shows the tick's SellPrice; otherwise
        // BuyPrice is shown. The title takes the same colour state as the price.
        if (mTradeDir == 2) {
            m_closeprice.setText(mTickModel.getString("SellPrice"));
            ColorThemeUtil.instance().setPriceColor(m_closeprice, mTickModel.getInt("SellPriceState"));
            ColorThemeUtil.instance().setPriceColor(m_closepriceTitle, mTickModel.getInt("SellPriceState"));
        } else {
            m_closeprice.setText(mTickModel.getString("BuyPrice"));
            ColorThemeUtil.instance().setPriceColor(m_closeprice, mTickModel.getInt("BuyPriceState"));
            ColorThemeUtil.instance().setPriceColor(m_closepriceTitle, mTickModel.getInt("BuyPriceState"));
        }
    }

    private void updateProfit(){
        m_openprice.setText(mPositionModel.getString("OpenPrice"));
        String value = mPositionModel.getString("Profit");
        m_profitloss.setText(value);
        ColorThemeUtil.instance().setPriceColor(m_profitloss, mPositionModel.getInt("ProfitState"));
    }

    private void showDeviationPop() {
        // A new window is built for each click, seeded with the symbol's Range and the text now
        // shown.
        mDeviationPop = new TradeDeviationWindow(getActivity(), m_deviationView, mSymbolModel.getInt("Range"), m_deviationView.getText().toString(), null);
        mDeviationPop.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                // Only the view text is updated; mCurRange is left unchanged, and hasPostData
                // reads the range from the view.
                m_deviationView.setText(mDeviationPop.getDeviationValue());
                mDeviationPop = null;
            }
        });
        mDeviationPop.show();
    }

    @OnClick(R.id.deviation_type)
    void selectDeviation() {
        showDeviationPop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (TradeOrderActivity.mInstance != null) {
                // The range is reread only when the order activity reports a change.
                if (TradeOrderActivity.mInstance.hasChangeRange) {
                    mCurRange = GTConfig.instance().getProductRange(mUiCode, mSymbolModel.getString("Range") + "");
                    if (m_deviationView != null) {
                        m_deviationView.setText(mCurRange);
                    }
                }
            }
            // Revalidates each time the fragment is shown, because checkError reports to
            // mStatusListener only while the fragment is visible.
            checkError();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        checkError();
    }

    /**
     * Returns true when the lot is invalid. The text is checked against the symbol minimum, the
     * position volume as the maximum and the symbol step. When it is valid, onError("") is still
     * sent, so the listener can clear an earlier message.
     */
    private boolean checkError() {
        String error = "";
        String lot = m_lotEditView.getText();
        String lotError = TradeBusiness.getLotErrorMsg(mSymbolModel.getString("VolumesMin_"), mPositionModel.getString("Volume"), mSymbolModel.getString("VolumesStep_"), lot);
        if (!"".equals(lotError)) {
            mLotTitleView.setErrorColor();
            // error is still empty here, so lotError is always copied.
            if ("".equals(error)) {
                error = lotError;
            }
        } else {
            mLotTitleView.setDefalutColor();
        }
        if (isVisible() && mStatusListener != null)
            mStatusListener.onError(error);
        //为空 返回false 不空 返回true
        return !"".equals(error);
    }

    private void onConfigDynamicViews() {
        // Example: with volume 0.01 and minimum 0.01 the test holds, so min and max are both 0.01
        // with step 0 and the range reads 0.01 to 0.01, allowing only a full close. Otherwise the
        // editor spans VolumesMin_ to the volume in VolumesStep_ increments.
        if (DoubleConverter.toFloatData(mPositionModel.getString("Volume")) <= DoubleConverter.toFloatData(mSymbolModel.getString("VolumesMin_"))) {
            m_lotEditView.setMax(DoubleConverter.toDoubleData(mPositionModel.getString("Volume")));
            m_lotEditView.setMin(DoubleConverter.toDoubleData(mPositionModel.getString("Volume")));
            m_lotEditView.setMinSteps(0);
            m_lotEditView.setDigits(mPositionModel.getString("Volume"));
            mLotTitleView.setRangeView(mPositionModel.getString("Volume"), mPositionModel.getString("Volume"));
        } else {
            m_lotEditView.setMax(DoubleConverter.toDoubleData(mPositionModel.getString("Volume")));
            m_lotEditView.setMin(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesMin_")));
            m_lotEditView.setMinSteps(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesStep_")));
            // The digit arguments come from the volume string length; for "1.50" they are 7, 4 and
            // 2.
            m_lotEditView.setDigits(mPositionModel.getString("Volume").length() + 3, mPositionModel.getString("Volume").length(), 2);
            mLotTitleView.setRangeView(mSymbolModel.getString("VolumesMin_"), mPositionModel.getString("Volume"));
        }
    }

    private final NumberInput.OnTextChangedListener mTextChangedListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(EditText view, Editable s) {
            // Only the lot input updates mCurLot, but validation runs for any view.
            if (view == m_lotEditView.getNumericInput()) {
                mCurLot = m_lotEditView.getValueString();
            }
            checkError();
        }
    };

    @Override
    public boolean hasPostData() {
        // A non-empty lot is rewritten with two decimals before validation, so the checked value
        // matches the Volume sent below.
        if (!"".equals(m_lotEditView.getText()))
            m_lotEditView.setText(DoubleConverter.toStringData(m_lotEditView.getText(), 2));
        if (checkError()) {
            return false;
        }
        // The position's zone and trade state can block the order here, and then nothing is added
        // to jsonData.
        if (!TradeBusiness.PreOrderCheck(getActivity(), mPositionModel.getInt("Zone"), mPositionModel.getInt("TradeState"), false)) {
            return false;
        }
        try {
            jsonData.put("Id", mPositionModel.getInt("Id"));
            jsonData.put("CodeId", mPositionModel.getInt("CodeId"));
            jsonData.put("Direction", mTradeDir);
            jsonData.put("ExpireType", 1);
            // The order price comes from the position model, BuyPrice for direction 1 and
            // SellPrice otherwise, while the on-screen close price comes from the tick model.
            if (mTradeDir == 1) {
                jsonData.put("OrderPrice", mPositionModel.getString("BuyPrice"));
            } else {
                jsonData.put("OrderPrice", mPositionModel.getString("SellPrice"));
            }
            // Takes the next global sequence and registers it under cmd so the success notice can
            // be matched. Each call of hasPostData uses up a number, and mSeq keeps only the
            // latest.
            mSeq = GTSDataListener.curSeq++;
            GTSDataListener.instance().addSeqList(mSeq + "", cmd + "");
            Logger.e("平仓下单的seq == " + mSeq);
            jsonData.put("Volume", DoubleConverter.toStringData(m_lotEditView.getText(), 2));
            jsonData.put("Range", m_deviationView.getText());
            jsonData.put("OrderType", 8);
            jsonData.put("Seq", mSeq);
        } catch (JSONException e) {
            // Keys put before a JSONException stay in jsonData, and the method still goes on to
            // return true.
            e.printStackTrace();
        }
        mDetail.setStringValue("mCurrentTag", "close_order");
        mDetail.setIntValue("mPrdCode", mUiCode);
        mDetail.setIntValue("zoneType", zoneId);
        mDetail.setStringValue("mSymbol", mSymbol);
        mDetail.setIntValue("mTradeDir", mTradeDir);
        // The lot summary is read back from jsonData's formatted Volume, not from the mCurLot
        // field.
        mDetail.setStringValue("mCurLot", jsonData.optString("Volume"));
        mDetail.setStringValue("rangePrice", m_deviationView.getText().toString());
        return true;
    }

    @Override
    public void requstData() {
        // Any non-zero result calls onFail and shows a prompt; 97 selects the product message, and
        // any other failure selects the order-closed message.
        int result = AppTerminal.instance().reqOrder(cmd, !(jsonData instanceof JSONObject) ? jsonData.toString() : NBSJSONObjectInstrumentation.toString(jsonData));
        if (result != 0) {
            if (mStatusListener != null)
                mStatusListener.onFail();
            if (result == 97) {
                PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_product_not_user));
            } else {
                PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_order_closed));
            }
        }
    }

    @Override
    public void registerRxBus() {
        // Each "2005" event whose code list contains mUiCode reloads the position by mOrderID on
        // the main thread and posts 2005 to refresh the profit; if no position is found, the old
        // model is kept.
        bindSubscription(
                RxBus.getInstance().register("2005", Bundle.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bundle>() {
                            @Override
                            public void accept(@NonNull Bundle object) throws Exception {
                                if (object != null && object.getIntegerArrayList("object") != null) {
                                    ArrayList<Integer> codeList = object.getIntegerArrayList("object");
                                    for (int i = 0; i < codeList.size(); i++) {
                                        if (mUiCode == codeList.get(i)) {
                                            DataItemDetail detail = DataManager.instance().getPositionModel(mOrderID);
                                            if (detail != null) {
                                                mPositionModel = detail;
                                                HandlerCallback.sendEmptyMessage(2005);
                                            }
                                            // Stops at the first match, so a duplicated code does
                                            // not trigger a second reload.
                                            break;
                                        }
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    public void onSymbolNotify(DataItemDetail object) {
        // Only ticks for this product replace mTickModel; the screen is redrawn later, when the
        // handler gets 5006.
        if (object != null && mUiCode == object.getInt("CodeId")) {
            mTickModel = object;
            HandlerCallback.sendEmptyMessage(5006);
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        updateSymbolModel();
        // After the symbol model is refreshed, 5002 reapplies the lot limits and revalidates.
        HandlerCallback.sendEmptyMessage(5002);
    }

    @Override
    public void onOrderSuccessNotify(int seq, int result, DataItemDetail object) {
        Logger.e("平仓成功后  orderId = " + result + " notifyId == " + seq);
        // Replies with another sequence are ignored; a null object still reports success, with
        // only the request summary in mDetail.
        if (mSeq == seq) {
            if (object != null) {
                mDetail.setIntValue("mOrderID", object.getInt("Id"));
                mDetail.setStringValue("mPrice", object.getString("ClosePrice"));
                mDetail.setStringValue("mTime", StringFormatter.instance().secToDateTime(object.getInt("CloseTime_")));
                mDetail.setStringValue("Profit", object.getString("Profit"));
                mDetail.setStringValue("Interest", object.getString("Interest"));
                mDetail.setIntValue("ProfitState", object.getInt("ProfitState"));
            }
            if (mStatusListener != null) {
                Logger.e("onFragmentDealUpdate mStatusListener " + "平仓成功后  orderId = " + result);
                mStatusListener.onSuc(mDetail);
            }
        }
    }


    /**
     * 5002 reapplies the lot limits and validation, 5006 redraws the close price, 2005 redraws the
     * open price and profit, and any other code does nothing. A Handler built without a looper
     * uses the looper of the thread that creates the fragment.
     */
    public final Handler HandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5002:
                    onConfigDynamicViews();
                    checkError();
                    break;
                case 5006:
                    updateWithPrice();   //价格有所更新时，更新动态价格显示
                    break;
                case 2005:
                    updateProfit();
                    break;
            }
        }
    };
}
