/*
 * Builds and submits a market-price order to open a position. setArguments picks the product from
 * the bundle's uiCode, loads its tick and symbol models and default lot, and subscribes to quotes.
 * initLayoutView wires the lot editor, the preset-lot grid and the bottom stop-loss/take-profit
 * view, and initViewData fills them. Lot edits, focus changes, product or direction switches and
 * quote, symbol and margin notifications recompute the margin and stop bounds and run checkError,
 * which reports the first error to mStatusListener. hasPostData validates and fills jsonData and
 * mDetail, requstData sends them with cmd, and onOrderSuccessNotify matches the reply by mSeq.
 * Product, direction and lot-change state is mirrored through TradeOrderActivity.mInstance.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.TradePresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.AdvertiseHandler;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeDeviationWindow;
import gw.com.android.ui.trade.TradeOrderActivity;
import gw.com.android.ui.trade.TradeProductPopWindow;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.view.LotListAdapter;
import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONException;

import www.com.library.app.Logger;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;
import www.com.library.view.NumberInput;
import www.com.library.view.RecyclerClickListener;

/**
 * 功能: 市价开仓单子的创建
 */

@NBSInstrumented
public class MarketOrderFragment extends BaseOrderFragment {
    /**
     * Shows the allowed price deviation that is sent as the order's Range; it is edited through
     * TradeDeviationWindow.
     */
    @BindView(R.id.deviation_type) TextView m_deviationView;

    /**
     * Created in initLayoutView; setMarginView and the margin notifications do nothing while it is
     * still null.
     */
    private TradePresenter mPresenter;
    @BindView(R.id.margin_view) TextView mMarginView;

    @BindView(R.id.avail_view) TextView mAvailView;
    @BindView(R.id.morder_title_lot) TitleRangeView mLotTitleView;
    @BindView(R.id.lot_tabs) RecyclerView mLotListView;
    @BindView(R.id.iv_ad) ImageView ivAd;
    private LotListAdapter mLotAdapter;
    /**
     * Preset lot sizes for the account's Act_type; the number of presets also sets the grid's
     * column count.
     */
    private DataItemResult mLotData;


    @BindView(R.id.proNameLayout) View mPrdNameLayout;
    @BindView(R.id.proNameView) TextView mPrdNameView;
    @BindView(R.id.proEnNameView) TextView mSubNameView;
    @BindView(R.id.morder_input_lot) NumericEdit m_lotEditView = null;
    private TradeProductPopWindow mProPopwindow = null;
    private TradeDeviationWindow mDeviationPop = null;
    private AdvertiseHandler adHandler;
    /**
     * When no tick model exists for uiCode, the activity is finished and the method returns early,
     * so setProductInfo and the quote subscription never run. orderDir defaults to 1, which this
     * class treats as buy.
     */
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle == null) {
            return ;
        }
        mUiCode = bundle.getInt("uiCode");
        mTickModel = DataManager.instance().getTickModel(mUiCode);
        mTradeDir = bundle.getInt("orderDir", 1);
        if (mTickModel == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            Logger.e("mTickModel对象为空，出现异常");
            return;
        }
        setProductInfo();
        onSendQuote();
        // This runs after setProductInfo on purpose: a non-empty mCurLot from the bundle overrides
        // the product's default lot just loaded there.
        if (bundle.getString("mCurLot") != null && bundle.getString("mCurLot").length() > 0) {
            mCurLot = bundle.getString("mCurLot");
        }
   }
    /**
     * Marks buy or sell as selected (1 is buy, any other value is sell). It also attaches the lot,
     * focus and error listeners, builds the preset-lot grid and creates mRangeModel and
     * mPresenter, which later updates depend on.
     */
    protected void initLayoutView() {
        super.initLayoutView();
        mPrdNameLayout.setSelected(false);
        if (mTradeDir == 1) {
            m_buyLayout.setSelected(true);
            m_sellLayout.setSelected(false);
        } else {
            m_buyLayout.setSelected(false);
            m_sellLayout.setSelected(true);
        }
        m_lotEditView.setLongClickable(false);
        m_lotEditView.setAfterTextChangedListener(mTextChangedListener);
        m_lotEditView.getNumericInput().setOnFocusChangeListener(this);
        mBottomview.setPriceType(false);
        mBottomview.setFoldView(false);
        mBottomview.setFocusChange(this);
        // When the bottom view asks for a re-check, stop-loss/take-profit prices and points are
        // first recomputed for the current lot and then everything is validated.
        mBottomview.setErrorCheckLisenter(new OrderBottomView.onErrorCheckLisenter() {
            @Override
            public void onErrorCheck() {
                mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
                checkError();
            }
        });
        mLotTitleView.setTitleView(R.string.order_title_lot);
        // Order request command; it is passed to reqOrder and registered together with each
        // order's seq.
        cmd = 10;
        mRangeModel = new TradeRangeModel();
        mPresenter = new TradePresenter(mUiCode);
        mLotData = new ConfigTypesDeal().getTradeLotList(DataManager.instance().mAccount.getString("Act_type"));
        mLotAdapter = new LotListAdapter(getActivity(), mLotData, new RecyclerClickListener() {
            @Override
            public void onClick(int log, www.com.library.model.DataItemDetail data) {
                try {
                    if (m_lotEditView != null) {
                        // Tapping a preset writes its value into the lot editor and moves the
                        // cursor to the end of that text.
                        m_lotEditView.setText(data.getString(ConfigType.CONFIG_TYPE_TYPE_TAG));
                        m_lotEditView.getNumericInput().setSelection(data.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // One column per preset keeps all presets in a single row; with 4 presets the span count
        // is 4 and each item takes one column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), mLotData.getDataCount());
        mLotListView.setLayoutManager(manager);
        mLotListView.setAdapter(mLotAdapter);
    }


    /**
     * Relies on setProductInfo having set mSymbolModel, mTickModel, mSymbol and mCurLot. It also
     * runs again from changeProduct to refill every view for a new product. The available balance
     * gets a CNH suffix for CNY accounts and USD otherwise.
     */
    @Override
    protected void initViewData() {
        // Uses the range saved for this product, or the symbol's Range when none is saved.
        mCurRange = GTConfig.instance().getProductRange(mUiCode, "" + mSymbolModel.getString("Range"));
        m_deviationView.setText(mCurRange);
        mPrdNameView.setText(mSymbol);
        mSubNameView.setText(mTickModel.getString("SubSymbolName"));
        updateWithPrice();
        // Recomputes the allowed stop-loss/take-profit bounds into mRangeModel for the current
        // direction before the bottom view reads them.
        TradeBusiness.calLossAndWin(mTickModel, mSymbolModel, mRangeModel, mTradeDir);
        mBottomview.setProductInfo(mRangeModel);
        onConfigDynamicViews();
        m_lotEditView.setText(DoubleConverter.toStringData(mCurLot, 2));
        if (DataManager.instance().isCNY()) {
            mAvailView.setText(DataManager.instance().mAccount.getString("Available") + AppMain.getAppString(R.string.CNH));
        } else {
            mAvailView.setText(DataManager.instance().mAccount.getString("Available") + AppMain.getAppString(R.string.USD));
        }
        handleAd(AppContances.ADS_SEAT_OPEN_PRE);
    }

    /**
     * The handler is created on the first call and reused afterwards, so any later adName is
     * ignored.
     */
    private void handleAd(String adName) {
        if(adHandler == null) {
            adHandler = new AdvertiseHandler(adName);
        }
        adHandler.handle(getActivity(),ivAd);
    }

   /**
    * Copies CodeId to the activity so onHiddenChanged does not see a product change it has already
    * applied. updateSymbolModel must run before Defaultlot is read from mSymbolModel.
    */
   private void  setProductInfo() {
       if (TradeOrderActivity.mInstance != null) {
           TradeOrderActivity.mInstance.mUiCode = mTickModel.getInt("CodeId");
       }
       mSymbol = DataManager.instance().getPrdName(mTickModel);
       mUiCode = mTickModel.getInt("CodeId");
       zoneId = mTickModel.getInt("Zone");
       updateSymbolModel();
       mCurLot = GTConfig.instance().getProductOrderLot(mUiCode, mSymbolModel.getString("Defaultlot"));
    }

    /**
     * Three subscriptions, each observed on the main thread: "13000" margin notifications, the
     * sticky "2001" event that recomputes margin once the presenter exists, and the sticky "6002"
     * account detail that refreshes the available balance.
     */
    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().register("13000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if(bundle != null) {
                            int notify = bundle.getInt("iNotification");
                            onMarginNotify(notify);
                        }
                    }
                })
        );
        bindSubscription(RxBus.getInstance().registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        if(mPresenter != null) {
                            setMarginView(m_lotEditView.getFloatValue());
                        }
                    }
                })
        );

        bindSubscription(RxBus.getInstance().registertoObservableSticky("6002"
                , DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(DataItemDetail detail) throws Exception {
                        if(mAvailView != null) {
                            if (DataManager.instance().isCNY()) {
                                mAvailView.setText(detail.getString("Available") + AppMain.getAppString(R.string.CNH));
                            } else {
                                mAvailView.setText(detail.getString("Available") + AppMain.getAppString(R.string.USD));
                            }
                        }
                    }
                })
        );
    }

    /**
     * Null is ignored. Product info and the quote subscription come first, then initViewData
     * refills the views. The presenter was built for the first product, so its margin level is
     * reset to the new code before the margin is recomputed.
     */
    private void changeProduct(DataItemDetail tickModel) {
       if (tickModel != null) {
           mTickModel = tickModel;
           setProductInfo();
           onSendQuote();
           initViewData();
           if (mPresenter != null) {
               mPresenter.setMarginLevel(mUiCode);
               setMarginView(m_lotEditView.getFloatValue());
           }
       }
    }


    @Override
    public void onSendQuote() {
        // The subscription covers the product and its CodeMiddle code; quotes for that code reach
        // onSymbolMidNotify.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode, mTickModel.getInt("CodeMiddle")));
    }

    /**
     * Applies the symbol's volume limits to the lot editor and the title range. The editor's
     * digits come from the VolumesMax_ string.
     */
    private void onConfigDynamicViews() {
        m_lotEditView.setMax(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesMax_")));
        m_lotEditView.setMin(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesMin_")));
        m_lotEditView.setMinSteps(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesStep_")));
        m_lotEditView.setDigits(mSymbolModel.getString("VolumesMax_"));
        mLotTitleView.setRangeView(mSymbolModel.getString("VolumesMin_"), mSymbolModel.getString("VolumesMax_"));
    }

    /**
     * Only changes in the lot editor's own input recompute margin and stop prices; any change
     * triggers validation.
     */
    private final NumberInput.OnTextChangedListener mTextChangedListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(EditText text, Editable editable) {
            if(text == m_lotEditView.getNumericInput()) {
                setMarginView(m_lotEditView.getNumericInput().getFloatValue());
                if (mBottomview != null) {
                    mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
                }
            }
            checkError();
        }
    };

    /**
     * The popup is anchored on the product name layout. A pick clears mProPopwindow and the
     * selected state before switching product, and a dismiss does the same, so the selected state
     * tracks whether the popup is open.
     */
    private void showProPop() {
        mProPopwindow = new TradeProductPopWindow(getActivity(), mPrdNameLayout, true, mUiCode, new TradeProductPopWindow.RecyclerItemClickListener() {
            @Override
            public void onClick(DataItemDetail data) {
                mProPopwindow = null;
                mPrdNameLayout.setSelected(false);
                changeProduct(data);
            }
        });
        mProPopwindow.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                mPrdNameLayout.setSelected(false);
                mProPopwindow = null;

            }
        });
        mProPopwindow.show();
    }


    /**
     * The window starts from the current deviation text, and on dismiss the view takes the
     * window's value, so closing it without a choice keeps the value it started with.
     */
    private void showDeviationPop() {
        mDeviationPop = new TradeDeviationWindow(getActivity(), m_deviationView, mSymbolModel.getInt("Range"), m_deviationView.getText().toString(), null);
        mDeviationPop.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                m_deviationView.setText(mDeviationPop.getDeviationValue());
                mDeviationPop = null;
            }
        });
        mDeviationPop.show();
    }

    /**
     * Skipped until the view, the symbol model and the presenter all exist. The margin text comes
     * from the lot, the symbol's MarginInitial_ and the trade direction.
     */
    private void setMarginView(float lot) {
        if (mMarginView == null || mSymbolModel == null || mPresenter == null) {
            return;
        }
        String margin = mPresenter.calLevelMargin(lot, DoubleConverter.toFloatData(mSymbolModel.getString("MarginInitial_")), mTradeDir);
        mMarginView.setText(margin);
    }

    private String mCurRange = "0";

    /**
     * On becoming visible, syncs with TradeOrderActivity. Lot and deviation are reloaded if the
     * activity flagged a lot change, the product is switched if the activity's code differs, and
     * the direction is switched if it differs; the result is then validated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (TradeOrderActivity.mInstance != null && TradeOrderActivity.mInstance.hasChangeLot) {
                mCurLot = GTConfig.instance().getProductOrderLot(mUiCode, mSymbolModel.getString("Defaultlot"));
                if (m_lotEditView != null) {
                    m_lotEditView.setText(DoubleConverter.toStringData(mCurLot, 2));
                }
                mCurRange = GTConfig.instance().getProductRange(mUiCode, "" + mSymbolModel.getString("Range"));
                if (m_deviationView != null) {
                    m_deviationView.setText(mCurRange);
                }
            }
            if (TradeOrderActivity.mInstance != null && mUiCode != TradeOrderActivity.mInstance.mUiCode) {
                // mUiCode is updated before changeProduct, so an open product popup refreshes with
                // the new code.
                mUiCode = TradeOrderActivity.mInstance.mUiCode;
                if (mProPopwindow != null) {
                    mProPopwindow.refreshData(mUiCode);
                }
                changeProduct(DataManager.instance().getTickModel(mUiCode));
            }
            if (TradeOrderActivity.mInstance != null && mTradeDir != TradeOrderActivity.mInstance.mTradeDir) {
                changeTradeDir(TradeOrderActivity.mInstance.mTradeDir);
            }
            checkError();
        }
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        // The bottom view handles its own focus logic first, then the whole form is validated
        // again.
        mBottomview.onFocusChanged(v,b);
        checkError();
    }

    /**
     * Returns true when the form has an error. The lot check runs first and the first non-empty
     * message wins, so a lot error hides any stop-loss/take-profit error. The message, or an empty
     * string when all is valid, reaches the listener only while the fragment is visible.
     */
    private boolean checkError() {
        String info = "";
        String lots = m_lotEditView.getText();
        String error = TradeBusiness.getLotErrorMsg(mSymbolModel.getString("VolumesMin_")
                , mSymbolModel.getString("VolumesMax_")
                , mSymbolModel.getString("VolumesStep_")
                , lots);
        if (!"".equals(error)) {
            mLotTitleView.setErrorColor();
            if ("".equals(info)) {
                info = error;
            }
        } else {
            mLotTitleView.setDefalutColor();
        }
        String lossWinError =  mBottomview.checkError();
        if (!"".equals(lossWinError)) {
            if ("".equals(info)) {
                info = lossWinError;
            }
        }
        if (isVisible() && mStatusListener != null) {
            mStatusListener.onError(info);
        }
        return !"".equals(info);
    }

    @OnClick(R.id.sell_price_layout)
    void changeSellDir() {
        changeTradeDir(2);

    }

    @OnClick(R.id.buy_price_layout)
    void changeBuyDir() {
        changeTradeDir(1);
    }

    /**
     * Direction 2 selects sell and any other value selects buy; the value is written back to the
     * activity. Price, stop bounds and margin are then recomputed for that direction.
     */
    private void changeTradeDir(int tradeDir) {
        mTradeDir = tradeDir;
        if (TradeOrderActivity.mInstance != null) {
            TradeOrderActivity.mInstance.mTradeDir = tradeDir;
        }
        if (mTradeDir == 2) {
            m_buyLayout.setSelected(false);
            m_sellLayout.setSelected(true);
        } else {
            m_buyLayout.setSelected(true);
            m_sellLayout.setSelected(false);
        }
        updateWithPrice();
        TradeBusiness.calLossAndWin(mTickModel, mSymbolModel, mRangeModel, mTradeDir);
        mBottomview.setProductInfo(mRangeModel);
        setMarginView(m_lotEditView.getFloatValue());
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "changeTradeDir"+mTradeDir);
    }

    @OnClick(R.id.proNameLayout)
    void selectProduct() {
        // A selected layout means the popup is open, so a second click closes it instead of
        // opening another.
        if (mPrdNameLayout.isSelected()) {
            mPrdNameLayout.setSelected(false);
            if (mProPopwindow != null) {
                mProPopwindow.hidden();
                mProPopwindow = null;
            }
            return;
        }
        mPrdNameLayout.setSelected(true);
        showProPop();
    }

    @OnClick(R.id.deviation_type)
    void selectDeviation() {
        showDeviationPop();
    }


    /**
     * Returns false, with nothing sent, when validation, the pre-order product check or the
     * position count check fails. Otherwise it fills jsonData for the request and mDetail for the
     * status listener. A buy (1) uses the tick's BuyPrice and a sell uses SellPrice. A
     * JSONException is only printed, and true is still returned.
     */
    @Override
    public boolean hasPostData() {
        if (checkError()) {
            return false;
        }
        boolean isLive = true;
        if (isLive && !TradeBusiness.PreOrderCheck(getActivity(), mTickModel.getInt("Zone")
                , mTickModel.getInt("TradeState"), isLive)) {
            return false;
        }
        if (!TradeBusiness.getPositionNum(getActivity())) {
            return false;
        }
        try {
            jsonData.put("CodeId", mUiCode);
            jsonData.put("Direction", mTradeDir);
            if (mTradeDir == 1) {
                jsonData.put("OrderPrice", mTickModel.getString("BuyPrice"));
            } else {
                jsonData.put("OrderPrice", mTickModel.getString("SellPrice"));
            }
            // Post-increment gives this order the current shared counter value and advances the
            // counter; with curSeq 7, mSeq becomes 7 and curSeq 8. Registering the seq with cmd
            // lets the reply be matched later.
            mSeq = GTSDataListener.curSeq++;
            GTSDataListener.instance().addSeqList(mSeq + "", cmd + "");
            Logger.e( "市价开仓下单的seq == " + mSeq);
            jsonData.put("ExpireType", 1);
            // Volume is taken from the editor's text at submit time, not from mCurLot.
            jsonData.put("Volume", DoubleConverter.toStringData(m_lotEditView.getText(), 2));
            jsonData.put("Range", m_deviationView.getText());
            jsonData.put("OrderType", 1);
            jsonData.put("UseDip", 0);
            jsonData.put("StopLoss", mBottomview.getLossPrice());
            jsonData.put("StopProfit", mBottomview.getWinPrice());
            jsonData.put("Seq", mSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "create_order" tag plus symbol, code, direction, lot, price and range form the
        // summary handed to the status listener.
        mDetail.setStringValue("mCurrentTag", "create_order");
        mDetail.setStringValue("mSymbol", mSymbol);
        mDetail.setIntValue("mPrdCode", mUiCode);
        mDetail.setIntValue("mTradeDir", mTradeDir);
        mDetail.setStringValue("mCurLot", jsonData.optString("Volume"));
        mDetail.setStringValue("mPrice",jsonData.optString("OrderPrice"));
        mDetail.setStringValue("rangePrice",m_deviationView.getText().toString());
        return true;
    }

    @Override
    public void requstData() {
        // A non-zero return means the request was not sent; the listener is told it failed and a
        // prompt is shown.
        if (AppTerminal.instance().reqOrder(cmd, jsonData.toString()) != 0) {
            if (mStatusListener != null) {
                mStatusListener.onFail();
            }
            PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_product_not_user));
        }
    }

    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        super.onSymbolNotify(tickModel);
        if (tickModel != null) {
            // A quote for the current product replaces mTickModel and recomputes the stop bounds.
            // The view refresh is posted as 5006 to HandlerCallback. Quotes for other products
            // only recompute the margin.
            if (mUiCode == tickModel.getInt("CodeId")) {
                mTickModel = tickModel;
                if (mRangeModel != null) {
                    TradeBusiness.calLossAndWin(mTickModel, mSymbolModel, mRangeModel, mTradeDir);
                    HandlerCallback.sendEmptyMessage(5006);
                }
            } else if (mPresenter != null) {
                setMarginView(m_lotEditView.getFloatValue());
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        updateSymbolModel();
        // The symbol settings were refreshed, so the model is reloaded and the popup search and
        // margin are refreshed on the handler.
        HandlerCallback.sendEmptyMessage(5002);
    }

    public void onSymbolMidNotify(DataItemDetail tickModel) {
        // A quote for this product's CodeMiddle code changes the stop-loss/take-profit points, so
        // they are recomputed for the current lot.
        if (tickModel.getInt("CodeId") == mTickModel.getInt("CodeMiddle") && mBottomview != null) {
            mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
        }
    }

    @Override
    public void onMarginNotify(int result) {
        if (mPresenter != null) {
            mPresenter.setMarginLevel(mUiCode);
            setMarginView(m_lotEditView.getFloatValue());
        }
    }

    @Override
    public void onOrderSuccessNotify(int seq,int orderid,DataItemDetail order) {
        // Replies for other seqs are ignored. A StopLoss or StopProfit of zero is stored as an
        // empty string, and the reply's Time in seconds is formatted as a date-time.
        if (mSeq == seq) {
            Logger.e("下单成功后  orderId = " + orderid + " mSeq == "+mSeq);
            if (order != null) {
                mDetail.setIntValue("mOrderID",orderid);
                mDetail.setStringValue("mPrice",order.getString("OpenPrice"));
                mDetail.setStringValue("mTime",StringFormatter.instance().secToDateTime(order.getInt("Time")));
                if (!DoubleConverter.isZero(DoubleConverter.toFloatData(order.getString("StopLoss")))) {
                    mDetail.setStringValue("mLoss",order.getString("StopLoss"));
                } else {
                    mDetail.setStringValue("mLoss","");
                }
                if (!DoubleConverter.isZero(DoubleConverter.toFloatData(order.getString("StopProfit")))) {
                    mDetail.setStringValue("mWin",order.getString("StopProfit"));
                } else {
                    mDetail.setStringValue("mWin", "");
                }
                if (mStatusListener != null) {
                    Logger.e("onOrderSuccessNotify mStatusListener 下单成功后  orderId = " + orderid);
                    mStatusListener.onSuc(mDetail);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides an open product popup when the fragment detaches.
        if (mProPopwindow != null) {
            mProPopwindow.hidden();
        }
    }

    private static final int WHAT_CODE_CHENAGE = 5002;
    private static final int WHAT_SYMBOL_NOTIFY = 5006;

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment; notifications post to it so view updates run on that thread.
     */
    private Handler HandlerCallback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After a symbol settings change: refresh the popup's search results and recompute
                // the margin.
                case WHAT_CODE_CHENAGE:
                    if (mProPopwindow != null) {
                        mProPopwindow.handleKeySearch();
                    }
                    if (m_lotEditView != null) {
                        setMarginView(m_lotEditView.getFloatValue());
                    }
                    break;
                // After a quote for the current product: refresh stop bounds, price, volume limits
                // and validation.
                case WHAT_SYMBOL_NOTIFY:
                    mBottomview.updateProduct(mRangeModel);
                    updateWithPrice();
                    onConfigDynamicViews();
                    checkError();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_create_market;
    }
}
