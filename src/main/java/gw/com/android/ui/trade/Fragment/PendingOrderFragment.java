/*
 * Lets the user place a pending order: pick a product, a price type and an expiry, enter a price
 * and a lot, and set stop-loss and take-profit before submitting. setArguments resolves the
 * product from the code passed in, initLayoutView wires the views and creates the range model, and
 * initViewData fills them; quote, symbol and margin notifications recompute the shared mRangeModel
 * through TradeBusiness and refresh the views through a Handler. Every edit ends in checkError,
 * and hasPostData must succeed, filling jsonData and mDetail under a new sequence number, before
 * requstData sends the order. Product code and direction are mirrored in the static
 * TradeOrderActivity.mInstance so the activity's other screens stay in step.
 */
package gw.com.android.ui.trade.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.TradePresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeOrderActivity;
import gw.com.android.ui.trade.TradeProductPopWindow;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.TradeTypePopWindow;
import gw.com.android.ui.trade.view.LotListAdapter;
import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;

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
 * 类描述：挂单下单
 */
@NBSInstrumented
public class PendingOrderFragment extends BaseOrderFragment {

    @BindView(R.id.proNameLayout)
    View mPrdNameLayout;   //品种菜单

    @BindView(R.id.proNameView)
    TextView mPrdNameView; // 品种名称

    @BindView(R.id.proEnNameView)
    TextView mSubNameView; //英文品种名称

    @BindView(R.id.trade_type_Layout)
    View typeLayout;

    @BindView(R.id.trade_type)
    TextView typeView;  //下单类型

    @BindView(R.id.morder_container_expire)
    View expireTypeLayout;

    @BindView(R.id.expire_type)
    TextView expireTypeView;    //失效日期

    @BindView(R.id.morder_input_lot)
    NumericEdit m_lotEditView = null;

    @BindView(R.id.morder_input_price)
    NumericEdit m_priceEditView = null;

    @BindView(R.id.bottom_view)
    OrderBottomView mBottomview;   //止盈止损

    @BindView(R.id.morder_title_price)
    TitleRangeView mPriceTitleView;

    @BindView(R.id.morder_title_lot)
    TitleRangeView mLotTitleView;

    @BindView(R.id.margin_view)
    TextView mMarginView;

    @BindView(R.id.avail_view)
    TextView mAvailView;

    /**
     * Preset lot values for the account type, shown as one row of tabs; the number of entries also
     * sets the grid's column count.
     */
    private DataItemResult mLotData;

    @BindView(R.id.lot_tabs)
    RecyclerView mLotListView;

    private LotListAdapter mLotAdapter;      //手数数据填充

    /**
     * Last price typed by the user, fed to calPendingLossAndWin; it stays empty until the price
     * field first changes.
     */
    private String mInputPrice = "";

    /**
     * Non-null only while the product popup is open; selection and dismissal both reset it, and
     * selectProduct uses it to close the popup.
     */
    private TradeProductPopWindow mProPopwindow;
    /**
     * The type and expiry popups are created on first use and reused afterwards, unlike the
     * product popup.
     */
    private TradeTypePopWindow mTypePop;
    private TradeTypePopWindow mExpireTypePop;

    private String[] mStringArray;
    private String[] mExpireStringArray;

    /**
     * Price type sent as OrderType: 2 when the first entry of trade_type_list is chosen, 4 for any
     * other entry; it also steers the range calculation.
     */
    private int priceType = 2;
    /**
     * Expiry sent as ExpireType: 1 for the first entry of expire_type_list, 2 for any other; it
     * changes no price limits.
     */
    private int expireType = 2;

    private TradePresenter mPresenter;

    /**
     * A Handler built with no Looper uses the creating thread's Looper, so notifications that post
     * to it get their view work run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler HandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Posted by onSymbolNotify after it has already recomputed mRangeModel for the new
                // quote; here only the views are refreshed, price labels and limits first, then
                // the bottom panel and the error state.
                case 5006:
                    updateWithPrice();
                    onConfigDynamicViews();

                    mBottomview.updateProduct(mRangeModel);
                    checkError();
                    break;

                // Posted on each price edit; the range model is recomputed from the new
                // mInputPrice before the bottom panel reads it.
                case 6:
                    TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);

                    mBottomview.updateProduct(mRangeModel);
                    checkError();
                    break;

                // Posted by the no-argument onSymbolNotify after the symbol model is refreshed, so
                // an open product popup re-runs its search and the margin is recalculated with the
                // current lot.
                case 5002:
                    if (mProPopwindow != null) {
                        mProPopwindow.handleKeySearch();
                    }

                    if (m_lotEditView != null) {
                        setMarginView(m_lotEditView.getFloatValue());
                    }
                    break;
            }
        }
    };


    /**
     * Reads the product code and direction (1 when orderDir is absent). Without a tick model for
     * that code the hosting activity is finished and nothing else is set. setProductInfo runs
     * before the mCurLot override, so a non-empty mCurLot from the bundle wins over the product's
     * stored lot.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mUiCode = bundle.getInt("uiCode");
            mTradeDir = bundle.getInt("orderDir", 1);
            mTickModel = DataManager.instance().getTickModel(mUiCode);
            if (mTickModel == null) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                Logger.e("mTickModel对象为空，出现异常");
                return;
            }
            setProductInfo();
            if (bundle.getString("mCurLot") != null && bundle.getString("mCurLot").length() > 0) {
                mCurLot = bundle.getString("mCurLot");
            }
        }
    }

    /**
     * Runs before initViewData: it creates mRangeModel, mPositionModel and the presenter that
     * later steps read, and sets cmd, which hasPostData and requstData send with the order.
     */
    @Override
    protected void initLayoutView() {
        super.initLayoutView();
        mPrdNameLayout.setSelected(false);
        typeView.setText(AppMain.getAppString(R.string.order_limit_price));
        typeLayout.setSelected(false);
        mPriceTitleView.setTitleView(R.string.order_title_price);
        mLotTitleView.setTitleView(R.string.order_title_lot);
        m_priceEditView.setLongClickable(false);
        m_lotEditView.setLongClickable(false);
        // One shared text listener watches both fields and tells them apart by which input fired.
        m_priceEditView.setAfterTextChangedListener(mTextChangedListener);
        m_lotEditView.setAfterTextChangedListener(mTextChangedListener);
        m_lotEditView.getNumericInput().setOnFocusChangeListener(this);
        m_priceEditView.getNumericInput().setOnFocusChangeListener(this);

        expireTypeView.setText(AppMain.getAppString(R.string.order_item_trade_expiry_week));
        expireTypeLayout.setSelected(false);

        // Direction 1 selects the buy side; any other value selects the sell side.
        if (mTradeDir == 1) {
            m_buyLayout.setSelected(true);
            m_sellLayout.setSelected(false);
        } else {
            m_buyLayout.setSelected(false);
            m_sellLayout.setSelected(true);
        }
        mBottomview.setPriceType(false);
        mBottomview.setFoldView(false);
        mBottomview.setFocusChange(this);

        mBottomview.setErrorCheckLisenter(new OrderBottomView.onErrorCheckLisenter() {
            @Override
            public void onErrorCheck() {
                mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
                checkError();
            }
        });

        mPositionModel = new DataItemDetail();
        cmd = 11;
        mRangeModel = new TradeRangeModel();

        mPresenter = new TradePresenter(mUiCode);

        mLotData = new ConfigTypesDeal().getTradeLotList(DataManager.instance().mAccount.getString("Act_type"));
        // Tapping a preset writes its value into the lot field and moves the cursor to its end;
        // exceptions from the item lookup are only printed.
        mLotAdapter = new LotListAdapter(getActivity(),
                mLotData, new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail item) {
                try {
                    if (m_lotEditView != null) {
                        m_lotEditView.setText(item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG));
                        m_lotEditView.getNumericInput().setSelection(item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mLotData.getDataCount());
        mLotListView.setLayoutManager(layoutManager);
        mLotListView.setAdapter(mLotAdapter);
    }

    /**
     * calPendingLossAndWin runs first because updateWithPrice and onConfigDynamicViews read the
     * range model it fills; the price field is then reset to the model's default price, discarding
     * any typed price.
     */
    @Override
    protected void initViewData() {
        mPrdNameView.setText(mSymbol);
        mSubNameView.setText(mTickModel.getString("SubSymbolName"));
        TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
        updateWithPrice();
        onConfigDynamicViews();

        m_lotEditView.setText(DoubleConverter.toStringData(mCurLot, 2));

        m_priceEditView.setText(mRangeModel.defalutPrice);
        mBottomview.setProductInfo(mRangeModel);

        // The available balance gets a CNH suffix for CNY accounts and USD otherwise, the same
        // rule the balance subscription uses.
        if (DataManager.instance().isCNY()) {
            mAvailView.setText(DataManager.instance().mAccount.getString("Available") + AppMain.getAppString(R.string.CNH));
        } else {
            mAvailView.setText(DataManager.instance().mAccount.getString("Available") + AppMain.getAppString(R.string.USD));
        }
    }

    /**
     * Reads only mTickModel, so callers must set it first. The activity's product code is updated
     * too, which onHiddenChanged later compares against. updateSymbolModel must run before
     * Defaultlot is read, and that symbol default is passed with the product code when fetching
     * the product's order lot.
     */
    private void setProductInfo() {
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
     * Three subscriptions, each observed on the main thread and kept through bindSubscription: one
     * forwards the iNotification value to onMarginNotify, one recalculates margin from the current
     * lot once the presenter exists, and one rewrites the available balance with the currency
     * suffix.
     */
    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance()
                .register("13000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (bundle != null) {
                            int what = bundle.getInt("iNotification");
                            onMarginNotify(what);
                        }
                    }
                }));

        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mPresenter != null) {
                            setMarginView(m_lotEditView.getFloatValue());
                        }
                    }
                }));

        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("6002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail item) throws Exception {
                        if (mAvailView != null) {
                            if (DataManager.instance().isCNY()) {
                                mAvailView.setText(item.getString("Available") + AppMain.getAppString(R.string.CNH));
                            } else {
                                mAvailView.setText(item.getString("Available") + AppMain.getAppString(R.string.USD));
                            }
                        }
                    }
                }));
    }

    /**
     * Does nothing until a symbol model exists. Lot limits and step come from the symbol's
     * strings. The price field gets no real bounds, since Double.MIN_VALUE is the smallest
     * positive double, because the allowed price band is enforced in checkError instead.
     * setDigits(10, 9 - mDigit, mDigit) gives, for mDigit 5, the arguments 10, 4 and 5.
     */
    private void onConfigDynamicViews() {
        if (mSymbolModel == null)
            return;
        // 初始化输入手数范围
        m_lotEditView.setMax(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesMax_")));
        m_lotEditView.setMin(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesMin_")));
        m_lotEditView.setMinSteps(DoubleConverter.toDoubleData(mSymbolModel.getString("VolumesStep_")));
        m_lotEditView.setDigits(mSymbolModel.getString("VolumesMax_"));
        mLotTitleView.setRangeView(mSymbolModel.getString("VolumesMin_"), mSymbolModel.getString("VolumesMax_"));
        mPriceTitleView.setSingleRangeView(mTickModel.getString("ZoomRule"), mRangeModel, mTradeDir, priceType);
        //价格输入范围及默认值
        m_priceEditView.setMinSteps(mRangeModel.pointToPrice);
        m_priceEditView.setMin(Double.MIN_VALUE);
        m_priceEditView.setMax(Double.MAX_VALUE);

        m_priceEditView.setDigits(10, 9 - mRangeModel.mDigit, mRangeModel.mDigit);
        m_priceEditView.setDefalutValue(mRangeModel.defalutPrice);
    }

    /**
     * A null item is ignored. The tick model is replaced first because setProductInfo reads it;
     * then the quote subscription, views and margin level follow for the new code, and
     * initViewData resets the lot and price to the new product's defaults.
     */
    private void changeProduct(DataItemDetail item) {
        if (item != null) {
            mTickModel = item;
            updateSymbolModel();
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
        // The subscription is built from both the product code and its CodeMiddle value, and
        // onSymbolMidNotify listens for that middle code.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode, mTickModel.getInt("CodeMiddle")));
    }

    private void showProPop() {
        // A new popup is built on every open; the selection callback drops the reference before
        // changeProduct so a later click on the name opens a fresh one.
        mProPopwindow = new TradeProductPopWindow(getActivity(), mPrdNameLayout, true, mUiCode, new TradeProductPopWindow.RecyclerItemClickListener() {
            @Override
            public void onClick(DataItemDetail item) {
                mProPopwindow = null;
                mPrdNameLayout.setSelected(false);
                changeProduct(item);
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
     * Choosing a type switches priceType, recomputes the range model and resets the price to its
     * default; the dismiss listener is set again on every show to reset the selected state.
     */
    private void showTypePop() {
        if (mTypePop == null) {
            mStringArray = getActivity().getResources().getStringArray(R.array.trade_type_list);
            mTypePop = new TradeTypePopWindow(getActivity(), typeLayout, AppMain.getAppString(R.string.order_type), 0, mStringArray, new RecyclerClickListener() {
                @Override
                public void onClick(int position, DataItemDetail item) {
                    String str = mStringArray[position];
                    if (position == 0) {
                        priceType = 2;
                    } else {
                        priceType = 4;
                    }
                    typeView.setText(str);
                    typeLayout.setSelected(false);
                    TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
                    onConfigDynamicViews();
                    m_priceEditView.setText(mRangeModel.defalutPrice);
                    mBottomview.setProductInfo(mRangeModel);
                }
            });
        }
        mTypePop.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                typeLayout.setSelected(false);
            }
        });
        mTypePop.show();
    }

    /**
     * Unlike the type popup, a choice here only changes expireType and the label and triggers no
     * recalculation.
     */
    private void showExpirePop() {
        if (mExpireTypePop == null) {
            mExpireStringArray = getActivity().getResources().getStringArray(R.array.expire_type_list);
            mExpireTypePop = new TradeTypePopWindow(getActivity(), expireTypeLayout, AppMain.getAppString(R.string.order_expire), 1, mExpireStringArray, new RecyclerClickListener() {
                @Override
                public void onClick(int position, DataItemDetail item) {
                    String str = mExpireStringArray[position];
                    if (position == 0) {
                        expireType = 1;
                    } else {
                        expireType = 2;
                    }
                    expireTypeView.setText(str);
                    expireTypeLayout.setSelected(false);
                }
            });
        }
        mExpireTypePop.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                expireTypeLayout.setSelected(false);
            }
        });
        mExpireTypePop.show();
    }

    /**
     * Skipped while the view, symbol model or presenter is missing; the presenter computes the
     * text from the lot, the symbol's MarginInitial_ and the current direction.
     */
    private void setMarginView(float mLot) {
        if (mMarginView != null && mSymbolModel != null && mPresenter != null) {
            mMarginView.setText(mPresenter.calLevelMargin(mLot, DoubleConverter.toFloatData(mSymbolModel.getString("MarginInitial_")), mTradeDir));
        }
    }


    /**
     * When the fragment becomes visible it catches up with changes made elsewhere through the
     * activity: it reloads the product's lot if the activity flags a lot change, switches product
     * if the activity's code differs, switches direction if that differs, and then rechecks
     * errors.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (TradeOrderActivity.mInstance != null) {
                if (TradeOrderActivity.mInstance.hasChangeLot) {
                    if (TradeOrderActivity.mInstance != null && TradeOrderActivity.mInstance.hasChangeLot) {
                        mCurLot = GTConfig.instance().getProductOrderLot(mUiCode, mSymbolModel.getString("Defaultlot"));
                        if (m_lotEditView != null) {
                            m_lotEditView.setText(DoubleConverter.toStringData(mCurLot, 2));
                        }
                    }
                }
            }

            // mUiCode is assigned before changeProduct, and the open product popup is refreshed to
            // the new code.
            if (TradeOrderActivity.mInstance != null) {
                if (mUiCode != TradeOrderActivity.mInstance.mUiCode) {
                    mUiCode = TradeOrderActivity.mInstance.mUiCode;
                    if (mProPopwindow != null) {
                        mProPopwindow.refreshData(mUiCode);
                    }
                    changeProduct(DataManager.instance().getTickModel(mUiCode));
                }
            }

            if (TradeOrderActivity.mInstance != null) {
                if (mTradeDir != TradeOrderActivity.mInstance.mTradeDir) {
                    changeTradeDir(TradeOrderActivity.mInstance.mTradeDir);
                }
            }
            checkError();
        }
    }

    /**
     * The bottom panel is told about focus changes in any field, and errors are rechecked each
     * time.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mBottomview.onFocusChanged(v, hasFocus);
        checkError();
    }

    /**
     * Checks price, lot and stop-loss/take-profit in that order; every title colour is updated,
     * but only the first message is kept. For example a price outside the range and a bad lot turn
     * both titles red while only the price message is reported. The listener hears it only while
     * the fragment is visible; the result is true when any check failed.
     */
    private boolean checkError() {
        //挂单价错误提示：最小价格 最大价格
        String innerTitle = "";
        String price = m_priceEditView.getText();
        String errorInfo = TradeBusiness.getApplyPriceErrorMsg(mRangeModel.minRangePrice, mRangeModel.maxRangePrice, price);
        if (!"".equals(errorInfo)) {
            mPriceTitleView.setErrorColor();
            innerTitle = errorInfo;
        } else {
            mPriceTitleView.setDefalutColor();
        }
        //手数错误提示： 最小手数 最大手数
        String lot = m_lotEditView.getText();
        errorInfo = TradeBusiness.getLotErrorMsg(mSymbolModel.getString("VolumesMin_"), mSymbolModel.getString("VolumesMax_"), mSymbolModel.getString("VolumesStep_"), lot);
        if (!"".equals(errorInfo)) {
            mLotTitleView.setErrorColor();
            if ("".equals(innerTitle))
                innerTitle = errorInfo;
        } else {
            mLotTitleView.setDefalutColor();
        }
        //止盈止损错误提示
        errorInfo = mBottomview.checkError();
        if (!"".equals(errorInfo)) {
            if ("".equals(innerTitle))
                innerTitle = errorInfo;
        }
        if (isVisible() && mStatusListener != null) {
            mStatusListener.onError(innerTitle);
        }
        return !"".equals(innerTitle);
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
     * The direction is written to both the fragment and the activity so onHiddenChanged sees no
     * mismatch. Prices, range, limits and margin all depend on direction, so they are recomputed,
     * and the price field is reset to the new default.
     */
    private void changeTradeDir(int dir) {
        mTradeDir = dir;
        if (TradeOrderActivity.mInstance != null) {
            TradeOrderActivity.mInstance.mTradeDir = dir;
        }
        if (mTradeDir == 2) {
            m_buyLayout.setSelected(false);
            m_sellLayout.setSelected(true);
        } else {
            m_buyLayout.setSelected(true);
            m_sellLayout.setSelected(false);
        }
        updateWithPrice();
        TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
        onConfigDynamicViews();

        m_priceEditView.setText(mRangeModel.defalutPrice);
        mBottomview.setProductInfo(mRangeModel);
        setMarginView(m_lotEditView.getFloatValue());
    }

    /**
     * Toggles on the selected state: a second click closes and drops the popup instead of opening
     * another.
     */
    @OnClick(R.id.proNameLayout)
    void selectProduct() {
        if (mPrdNameLayout.isSelected()) {
            mPrdNameLayout.setSelected(false);
            if (mProPopwindow != null) {
                mProPopwindow.hidden();
                mProPopwindow = null;
            }
        } else {
            mPrdNameLayout.setSelected(true);
            showProPop();
        }
    }

    /**
     * Closing hides the popup but keeps it, so its items are built once.
     */
    @OnClick(R.id.trade_type)
    void changeTradeType() {
        if (typeLayout.isSelected()) {
            typeLayout.setSelected(false);
            if (mTypePop != null) {
                mTypePop.hidden();
            }
        } else {
            typeLayout.setSelected(true);
            showTypePop();
        }
    }

    @OnClick(R.id.expire_type)
    void changeTradeExpire() {
        if (expireTypeLayout.isSelected()) {
            expireTypeLayout.setSelected(false);
            if (mExpireTypePop != null) {
                mExpireTypePop.hidden();
            }
        } else {
            expireTypeLayout.setSelected(true);
            showExpirePop();
        }
    }

    /**
     * Runs before requstData and returns false at the first failed check. On success it takes the
     * next shared sequence number, registers it with the command so the reply can be matched, and
     * fills jsonData; a JSONException is only printed and the method still returns true. mDetail
     * keeps a summary for the result screen, with a zero stop-loss or take-profit stored as an
     * empty string.
     */
    @Override
    public boolean hasPostData() {
        Logger.e("挂单价范围 ： " + mRangeModel.minRangePrice + "," + mRangeModel.maxRangePrice + "," + m_priceEditView.getText());
        //step 1: 先检查报价面板中的所有数值的合法性
        if (checkError()) {
            //检查到错误，终止此次操作
            return false;
        }

        //step 2: 公共检查
        if (!TradeBusiness.PreOrderCheck(getActivity(), mTickModel.getInt("Zone"), mTickModel.getInt("TradeState"), true)) {
            return false;
        }

        //step 3: 持仓单数检查
        if (!TradeBusiness.getPositionNum(getActivity())) {
            return false;
        }

        //step 4:获取 下单参数 信息
        try {
            mSeq = GTSDataListener.curSeq++;
            GTSDataListener.instance().addSeqList(mSeq + "", cmd + "");
            Logger.e("挂单下单的seq == " + mSeq);
            jsonData.put("CodeId", mUiCode);
            jsonData.put("OrderPrice", m_priceEditView.getText());
            jsonData.put("Direction", mTradeDir);
            jsonData.put("ExpireType", expireType);
            jsonData.put("Range", mSymbolModel.getString("Range"));
            jsonData.put("Volume", DoubleConverter.toStringData(m_lotEditView.getText(), 2));
            jsonData.put("OrderType", priceType);
            jsonData.put("UseDip", 0);
            jsonData.put("StopLoss", mBottomview.getLossPrice());
            jsonData.put("StopProfit", mBottomview.getWinPrice());
            jsonData.put("Seq", mSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!DoubleConverter.isZero(DoubleConverter.toFloatData(jsonData.optString("StopLoss")))) {
            mDetail.setStringValue("mLoss", jsonData.optString("StopLoss"));
        } else {
            mDetail.setStringValue("mLoss", "");
        }
        if (!DoubleConverter.isZero(DoubleConverter.toFloatData(jsonData.optString("StopProfit")))) {
            mDetail.setStringValue("mWin", jsonData.optString("StopProfit"));
        } else {
            mDetail.setStringValue("mWin", "");
        }

        mDetail.setStringValue("mCurrentTag", "pending_order");
        mDetail.setStringValue("mSymbol", mSymbol);
        mDetail.setIntValue("mPrdCode", mUiCode);
        mDetail.setIntValue("mTradeDir", mTradeDir);
        mDetail.setStringValue("mCurLot", jsonData.optString("Volume"));
        mDetail.setStringValue("mPrice", m_priceEditView.getText());
        return true;
    }

    @Override
    public void requstData() {
        // Any non-zero return from reqOrder counts as a failure: the listener is told and a prompt
        // is shown.
        if (AppTerminal.instance().reqOrder(cmd, jsonData.toString()) != 0) {
            if (mStatusListener != null) {
                mStatusListener.onFail();
            }
            PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_product_not_user));
        }
    }

    /**
     * A quote for the shown product replaces the tick model and recomputes the range right away,
     * while view updates go through the handler; a quote for any other product only refreshes the
     * margin text.
     */
    @Override
    public void onSymbolNotify(DataItemDetail tickmodel) {
        super.onSymbolNotify(tickmodel);
        if (tickmodel != null) {
            if (mUiCode == tickmodel.getInt("CodeId")) {
                mTickModel = tickmodel;
                if (mRangeModel != null) {
                    TradeBusiness.calPendingLossAndWin(mTickModel, mSymbolModel, mRangeModel, mInputPrice, mTradeDir, priceType);
                    HandlerCallback.sendEmptyMessage(5006);
                }
            } else {
                if (mPresenter != null) {
                    setMarginView(m_lotEditView.getFloatValue());
                }
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        // The symbol model is refreshed before posting so the handler's margin calculation reads
        // the new values.
        updateSymbolModel();
        HandlerCallback.sendEmptyMessage(5002);
    }

    /**
     * Reacts only to quotes for the product's CodeMiddle and refreshes the stop-loss and
     * take-profit values using the current lot.
     */
    public void onSymbolMidNotify(DataItemDetail midModel) {
        if (midModel.getInt("CodeId") == mTickModel.getInt("CodeMiddle")) {
            if (mBottomview != null) {
                mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
            }
        }
    }

    @Override
    public void onMarginNotify(int code) {
        // The notification code is not used; the margin level is reloaded for the current product
        // and the margin text recomputed.
        if (mPresenter != null) {
            mPresenter.setMarginLevel(mUiCode);
            setMarginView(m_lotEditView.getFloatValue());
        }
    }

    @Override
    public void onOrderSuccessNotify(int seq, int orderId, DataItemDetail detail) {
        // Only the reply whose sequence matches the last order from hasPostData is handled, and
        // nothing is reported when detail is null. Price, type, time and stop values from the
        // server overwrite those stored in mDetail before it is passed to onSuc.
        if (mSeq == seq) {
            Logger.e("挂单下单成功后  orderId = " + orderId + " mSeq == " + mSeq);
            if (detail != null) {
                mDetail.setIntValue("mOrderID", orderId);
                mDetail.setStringValue("mPrice", detail.getString("OrderPrice"));
                mDetail.setIntValue("mType", detail.getInt("OrderType"));
                mDetail.setStringValue("mTime", StringFormatter.instance().secToDateTime(detail.getInt("Time")));
                if (!DoubleConverter.isZero(DoubleConverter.toFloatData(detail.getString("StopLoss")))) {
                    mDetail.setStringValue("mLoss", detail.getString("StopLoss"));
                } else {
                    mDetail.setStringValue("mLoss", "");
                }

                if (!DoubleConverter.isZero(DoubleConverter.toFloatData(detail.getString("StopProfit")))) {
                    mDetail.setStringValue("mWin", detail.getString("StopProfit"));
                } else {
                    mDetail.setStringValue("mWin", "");
                }
                if (mStatusListener != null) {
                    Logger.e("onOrderSuccessNotify mStatusListener 挂单下单成功后  orderId = " + orderId);
                    mStatusListener.onSuc(mDetail);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each popup that exists is hidden so none outlives the fragment's activity.
        if (mProPopwindow != null) {
            mProPopwindow.hidden();
        }
        if (mTypePop != null) {
            mTypePop.hidden();
        }

        if (mExpireTypePop != null) {
            mExpireTypePop.hidden();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_create_apply;
    }

    private final NumberInput.OnTextChangedListener mTextChangedListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(EditText edit, Editable s) {
            if (TextUtils.isEmpty(edit.getText())) {
                OrderBottomView bottomView = mBottomview;
            }

            // The price field stores its value and defers recalculation to the handler; the lot
            // field updates margin and the bottom panel directly; both paths end in checkError.
            if (edit == m_priceEditView.getNumericInput()) {
                mInputPrice = m_priceEditView.getValueString();
                if (HandlerCallback != null) {
                    HandlerCallback.sendEmptyMessage(6);
                }
            } else if (edit == m_lotEditView.getNumericInput()) {
                setMarginView(m_lotEditView.getNumericInput().getFloatValue());
                if (mBottomview != null) {
                    mBottomview.setLossWinPriceAndPoint(m_lotEditView.getValueString());
                }
            }
            checkError();
        }
    };
}
