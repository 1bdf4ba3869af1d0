/*
 * Panel with stop-loss and take-profit inputs that shows the allowed ranges, the price or point
 * distance each entry means, and an estimated profit. setPriceType should come before
 * setProductInfo, whose input rules depend on mIsPrice; setProductInfo handles a product or
 * direction change and clears the inputs, while updateProduct refreshes on each quote, both taking
 * a TradeRangeModel filled by TradeBusiness. setLossWinPriceAndPoint refreshes figures when lots
 * change. Text changes and fold toggles call the error-check listener, and a folded panel counts
 * as unset for checkError, getLossPrice and getWinPrice.
 */
package gw.com.android.ui.trade.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.views.NumericEdit;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.view.NumberInput;

/**
 * 止损止盈面板：下单时输入距下单价的点数，改单时输入价格；显示范围、对应价格及预计盈亏
 */
public class OrderBottomView extends LinearLayout implements View.OnClickListener {

    public interface onErrorCheckLisenter {
        void onErrorCheck();
    }

    /** 人民币换算汇率的产品（同TradePresenter） */
    private static final int CNY_RATE_CODE = 3224113;

    private View mFoldTitle;
    private View mContentLayout;
    private LossWinView mLossTitle;
    private LossWinView mWinTitle;
    private NumericEdit mLossEdit;
    private NumericEdit mWinEdit;

    /**
     * Null until the first setProductInfo or updateProduct; until then prices read as "0" and
     * checks pass.
     */
    private TradeRangeModel mRange;
    private onErrorCheckLisenter mListener;
    private boolean mIsPrice = false;   // true 输入价格，false 输入点数
    private boolean mHideRange = false;
    /**
     * Lots from the last setLossWinPriceAndPoint, reused when quotes refresh the figures.
     */
    private String mLots = "";
    /**
     * Product whose ContractSize is cached in mContractSize; 0 means none loaded yet.
     */
    private int mContractCode = 0;
    private double mContractSize = 0;

    public OrderBottomView(Context context) {
        super(context);
        init(context);
    }

    public OrderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.order_bottom_view, this, true);
        mFoldTitle = findViewById(R.id.bottom_fold_title);
        mContentLayout = findViewById(R.id.bottom_content_layout);
        mLossTitle = (LossWinView) findViewById(R.id.bottom_loss_title);
        mWinTitle = (LossWinView) findViewById(R.id.bottom_win_title);
        mLossEdit = (NumericEdit) findViewById(R.id.bottom_loss_input);
        mWinEdit = (NumericEdit) findViewById(R.id.bottom_win_input);
        mLossTitle.setTitleView(R.string.order_item_title_loss);
        mWinTitle.setTitleView(R.string.order_item_title_profit);
        mLossEdit.setAfterTextChangedListener(mTextChangedListener);
        mWinEdit.setAfterTextChangedListener(mTextChangedListener);
        mFoldTitle.setOnClickListener(this);
    }

    private final NumberInput.OnTextChangedListener mTextChangedListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(EditText view, Editable s) {
            if (mListener != null) {
                mListener.onErrorCheck();
            }
        }
    };

    /**
     * 点击标题展开或收起，收起时不设置止损止盈
     */
    @Override
    public void onClick(View v) {
        // A visible content area is folded and a hidden one unfolded; the listener re-checks
        // because folding removes the values from validation.
        setFoldView(mContentLayout.getVisibility() == VISIBLE);
        if (mListener != null) {
            mListener.onErrorCheck();
        }
    }

    public void setErrorCheckLisenter(onErrorCheckLisenter listener) {
        mListener = listener;
    }

    public void setFocusChange(View.OnFocusChangeListener listener) {
        mLossEdit.getNumericInput().setOnFocusChangeListener(listener);
        mWinEdit.getNumericInput().setOnFocusChangeListener(listener);
    }

    public void setFoldView(boolean fold) {
        mContentLayout.setVisibility(fold ? GONE : VISIBLE);
        mFoldTitle.setSelected(!fold);
    }

    public void setHideRangeView(boolean hide) {
        mHideRange = hide;
    }

    public void setPriceType(boolean isPrice) {
        mIsPrice = isPrice;
        mLossEdit.setPointVisible(isPrice ? GONE : VISIBLE);
        mWinEdit.setPointVisible(isPrice ? GONE : VISIBLE);
    }

    public void setLossValue(String value) {
        mLossEdit.setText(value);
    }

    public void setProfitValue(String value) {
        mWinEdit.setText(value);
    }

    public void clearAllFocus() {
        mLossEdit.getNumericInput().clearFocus();
        mWinEdit.getNumericInput().clearFocus();
    }

    /**
     * 输入框失去焦点时按产品小数位（点数为整数）规整输入值
     */
    public void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus || mRange == null) {
            return;
        }
        // Maps the focused inner input back to its NumericEdit; a view belonging to neither field
        // is ignored.
        NumericEdit edit = v == mLossEdit.getNumericInput() ? mLossEdit : v == mWinEdit.getNumericInput() ? mWinEdit : null;
        if (edit != null && !edit.isEmpty()) {
            // Price entries are formatted to the product's decimal places (e.g. 1.1 becomes
            // 1.10000 with 5 digits); point entries are formatted with no decimals.
            edit.setText(DoubleConverter.toStringData(edit.getValueString(), mIsPrice ? mRange.mDigit : 0));
        }
    }

    /**
     * 切换产品或方向：重设输入规则并清空输入
     */
    public void setProductInfo(TradeRangeModel range) {
        mRange = range;
        // ContractSize is read from the product properties only when the product code changes; a
        // missing or unparsable property leaves 0, and the profit view is then not updated.
        if (range.mCode != mContractCode) {
            mContractCode = range.mCode;
            mContractSize = 0;
            String json = AppTerminal.instance().getProtertyModel(range.mCode);
            try {
                if (JsonUtil.isJsonData(json)) {
                    mContractSize = new JSONObject(json).optDouble("ContractSize", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (NumericEdit edit : new NumericEdit[]{mLossEdit, mWinEdit}) {
            if (mIsPrice) {
                // Price mode allows the product's decimal places with a step of one point; point
                // mode takes whole numbers only.
                edit.setDigits(10, 9 - range.mDigit, range.mDigit);
                edit.setMinSteps(range.pointToPrice);
            } else {
                edit.setDigits(6, 6, 0);
                edit.setMinSteps(1);
            }
            edit.setMin(Double.MIN_VALUE);
            edit.setMax(Double.MAX_VALUE);
            // Clearing stops values typed for the previous product or direction from being reused.
            edit.setText("");
        }
        updateProduct(range);
    }

    /**
     * 报价变化：刷新范围提示、默认值、对应价格及盈亏，保留输入
     */
    public void updateProduct(TradeRangeModel range) {
        mRange = range;
        boolean buy = range.mTradeDir == 1;
        if (mIsPrice) {
            mLossEdit.setDefalutValue(range.defalutLossPrice);
            mWinEdit.setDefalutValue(range.defalutWinPrice);
            // Buy stop-losses sit below and take-profits above, so the loss title shows ≤ the
            // upper loss bound and the profit title ≥ the lower win bound; sells flip both.
            mLossTitle.setTitleWinView(buy ? "≤" : "≥", buy ? range.maxRangeLoss : range.minRangeLoss, false, false);
            mWinTitle.setTitleWinView(buy ? "≥" : "≤", buy ? range.minRangeWin : range.maxRangeWin, false, false);
        } else {
            mLossEdit.setDefalutValue(range.defalutLossPoint);
            mWinEdit.setDefalutValue(range.defalutWinPoint);
            // Point mode shows only the minimum distance, the same for both fields.
            String minPoint = range.minPips + AppMain.getAppString(R.string.order_title_point);
            mLossTitle.setTitleWinView("", minPoint, true, false);
            mWinTitle.setTitleWinView("", minPoint, true, false);
        }
        setLossWinPriceAndPoint(mLots);
    }

    /**
     * 按手数刷新止损止盈对应的价格（或点数）和预计盈亏
     */
    public void setLossWinPriceAndPoint(String lots) {
        mLots = lots;
        showPriceAndProfit(mLossTitle, getPrice(mLossEdit, true));
        showPriceAndProfit(mWinTitle, getPrice(mWinEdit, false));
    }

    private void showPriceAndProfit(LossWinView title, String price) {
        // An unset or non-positive price hides the range line for that field.
        if (mRange == null || DoubleConverter.toDoubleData(price) <= 0) {
            title.rangViewVisible(false);
            return;
        }
        title.rangViewVisible(true);
        // diff is measured from mSysPrice; e.g. 1.09800 against 1.10000 gives -0.002, shown in
        // price mode as 20 points when priceToPoint is 10000.
        double diff = DoubleConverter.toDoubleData(price) - DoubleConverter.toDoubleData(mRange.mSysPrice);
        if (mHideRange) {
            title.hideRangeView();
        } else if (mIsPrice) {
            title.setRangeView(DoubleConverter.toStringData(Math.abs(diff) * mRange.priceToPoint, 0) + AppMain.getAppString(R.string.order_title_point));
        } else {
            title.setRangeView("≈" + price);
        }
        if (mContractSize > 0) {
            // The sign is flipped for sells, so a falling price is a gain for a sell and a loss
            // for a buy.
            title.setProfitView(DoubleConverter.toStringData(getProfit(mRange.mTradeDir == 1 ? diff : -diff), 2));
        }
    }

    /**
     * 盈亏 = 价差 × 手数 × 合约单位，经中间产品换算为美元，人民币账户再乘人民币汇率
     */
    private double getProfit(double diff) {
        // Example: diff -0.002, 1 lot and contract size 100000 give -200 before conversion.
        double money = diff * DoubleConverter.toDoubleData(mLots) * mContractSize;
        DataItemDetail tick = DataManager.instance().getTickModel(mRange.mCode);
        DataItemDetail mid = tick == null ? null : DataManager.instance().getTickModel(tick.getInt("CodeMiddle"));
        if (mid != null) {
            double rate = DoubleConverter.toDoubleData(mid.getString("CurPrice"));
            // A mid product whose name starts with USD is divided by its price, any other
            // multiplied; a zero rate gives 0 rather than a division by zero.
            if (mid.getString("SubSymbolName").startsWith("USD")) {
                money = rate > 0 ? money / rate : 0;
            } else {
                money = money * rate;
            }
        }
        if (DataManager.instance().isCNY()) {
            DataItemDetail cny = DataManager.instance().getTickModel(CNY_RATE_CODE);
            // For a CNY account with no quote for the rate product, the result becomes 0.
            money = money * (cny == null ? 0 : DoubleConverter.toDoubleData(cny.getString("CurPrice")));
        }
        return money;
    }

    /**
     * 输入的价格；点数输入时按下单价换算：买单止损在下、止盈在上，卖单相反。未设置为"0"
     */
    private String getPrice(NumericEdit edit, boolean isLoss) {
        if (mRange == null || edit.isEmpty()) {
            return "0";
        }
        if (mIsPrice) {
            return edit.getValueString();
        }
        double points = edit.getValue();
        if (points <= 0) {
            return "0";
        }
        // Buy stop-loss and sell take-profit go below the base price; buy take-profit and sell
        // stop-loss go above.
        int sign = (mRange.mTradeDir == 1) == isLoss ? -1 : 1;
        // Example: base 1.10000, 20 points, pointToPrice 0.0001, buy stop-loss gives 1.09800 at
        // the product's digits.
        return DoubleConverter.toStringData(DoubleConverter.toDoubleData(mRange.mSysPrice) + sign * points * mRange.pointToPrice, mRange.mDigit);
    }

    public String getLossPrice() {
        // A folded panel reports "0", meaning not set.
        return mContentLayout.getVisibility() == VISIBLE ? getPrice(mLossEdit, true) : "0";
    }

    public String getWinPrice() {
        return mContentLayout.getVisibility() == VISIBLE ? getPrice(mWinEdit, false) : "0";
    }

    /**
     * 止损止盈校验，未设置或收起时不检查，正确时返回""
     */
    public String checkError() {
        if (mRange == null || mContentLayout.getVisibility() != VISIBLE) {
            return "";
        }
        String lossError = checkError(mLossTitle, mLossEdit, R.string.trade_label_loss, R.string.trade_label_loss_point, mRange.minRangeLoss, mRange.maxRangeLoss);
        String winError = checkError(mWinTitle, mWinEdit, R.string.trade_label_win, R.string.trade_label_win_point, mRange.minRangeWin, mRange.maxRangeWin);
        // Both fields are checked before choosing, so each title gets recoloured; the loss error
        // is returned when both fail.
        return "".equals(lossError) ? winError : lossError;
    }

    private String checkError(LossWinView title, NumericEdit edit, int priceLabel, int pointLabel, String min, String max) {
        String error = "";
        // Empty or zero entries are not validated, since they mean no stop-loss or take-profit.
        if (!edit.isEmpty() && edit.getValue() > 0) {
            if (mIsPrice) {
                error = TradeBusiness.getRangeErrorMsg(AppMain.getAppString(priceLabel), min, max, edit.getValueString());
            } else {
                // In point mode the limit is the pip range, not the price range.
                error = TradeBusiness.getRangeErrorMsg(AppMain.getAppString(pointLabel), mRange.minPips, mRange.maxPips, edit.getValueString());
            }
        }
        if ("".equals(error)) {
            title.setDefalutColor();
        } else {
            title.setErrorColor();
        }
        return error;
    }
}
