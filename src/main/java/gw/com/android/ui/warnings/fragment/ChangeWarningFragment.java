/*
 * Shows the form for a price-change alert: the user picks a product, types a movement in points,
 * chooses up or down and today or this week, and submits. The point count is turned into a target
 * price with the product's point-to-price ratio from its trade parameters and the current quote,
 * and shown beside the input. Quote updates, direction taps and text edits all rerun
 * updatePopWithPrice, so mWarningPoint and mWarningPriceValue always reflect the latest input. On
 * submit the target is checked against the current price and the request goes through the
 * presenter, whose results return via onWarningSetSuccess or onWarningSetFail.
 */
package gw.com.android.ui.warnings.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.warnings.WarningSetPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.warnings.otherviews.WarningNumericEdit;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringUtils;

/*
 * 涨跌幅预警 设置
 *  */
@NBSInstrumented
public class ChangeWarningFragment extends BaseWarningFragment<WarningSetPresenter> {

    /**
     * These fields are filled by ButterKnife in initLayoutView and are null until then, so every
     * method that touches them must run after it.
     */
    @BindView(R.id.product_name)
    TextView mProNameView;
    @BindView(R.id.price_new)
    TextView mNewPriceView;
    @BindView(R.id.price_precent)
    TextView mPrecentView;
    @BindView(R.id.tv_warning_state)
    TextView mWarningState;
    @BindView(R.id.warning_price_pop)
    TextView mWarningPricePop;
    @BindView(R.id.warning_price)
    WarningNumericEdit mWarningPrice;
    // 涨跌幅： 价格上涨
    @BindView(R.id.price_increase)
    TextView priceIncrease;
    // 涨跌幅： 价格下跌
    @BindView(R.id.price_reduction)
    TextView priceReduction;
    // 生效时限：当日
    @BindView(R.id.effective_today)
    TextView effectiveToday;
    // 生效时限：本周
    @BindView(R.id.effective_week)
    TextView effectiveWeek;
    // 设置预警
    @BindView(R.id.warning_set)
    TextView warningSet;

    /**
     * Created in initViewData and filled by updateSymbolModel; it supplies maxPips for the input
     * limits and pointToPrice for the price conversion.
     */
    private TradeRangeModel mRangeModel;
    /**
     * Last accepted point text and the price derived from it; both are empty when the input is
     * empty or starts with a dot.
     */
    private String mWarningPoint = "";
    private String mWarningPriceValue = "";
    /**
     * pointToPrice as text, refreshed on every updateSymbolModel call even when parsing fails.
     */
    private String mPipsRatioValue = "";
    /**
     * 1 means alert on a rise, -1 on a fall; any other value is not produced by this class.
     */
    private int mConditionType = 1;
    /**
     * 1 for today only, 2 for this week; returned as the valid type.
     */
    private int mEffectiveDir = 1;

    public ChangeWarningFragment() {
    }

    @Override
    public WarningSetPresenter onLoadPresenter() {
        return new WarningSetPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_changewarning_layout;
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
    }

    @Override
    protected void initViewData() {
        // A fresh model on each call means changeProduct starts from a clean range model before
        // loading the new product's parameters.
        mRangeModel = new TradeRangeModel();
        setProName();
        mWarningPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));
        mWarningPrice.setOnTextChangeListener(new WarningNumericEdit.OnTextChangeListener() {
            @Override
            public void OnTextChange(String textStr) {
                updatePopWithPrice(textStr);
            }
        });
        // Runs before initEdit on both paths so maxPips already holds the current product's limits
        // when the input is sized.
        updateSymbolModel();
        // Type 0 starts a new alert with rise and today preselected; any other type restores a
        // saved alert from mDetail.
        if (mFromType == 0) {
            priceIncrease.setSelected(true);
            priceReduction.setSelected(false);
            mConditionType = 1;
            mWarningState.setText(R.string.price_increase);
            effectiveToday.setSelected(true);
            effectiveWeek.setSelected(false);
            mEffectiveDir = 1;
            initEdit();
            updateWithPrice();
        } else {
            initModifyView();
        }
    }

    private void initModifyView() {
        // Without saved data nothing is restored and the form keeps its current state.
        if (mDetail == null) {
            return;
        }
        initEdit();
        warningSet.setText(AppMain.getAppString(R.string.warning_modify));
        final String conditionStr = mDetail.getString("conditionType");
        // A condition other than "1" or "-1" leaves the direction, label and point input as they
        // were.
        if (conditionStr.equals("1")) {
            priceIncrease.setSelected(true);
            priceReduction.setSelected(false);
            mConditionType = 1;
            mWarningState.setText(R.string.price_increase);
            mWarningPrice.setTextValue(mDetail.getString("point"));
        } else if (conditionStr.equals("-1")) {
            priceIncrease.setSelected(false);
            priceReduction.setSelected(true);
            mConditionType = -1;
            mWarningState.setText(R.string.price_reduction);
            mWarningPrice.setTextValue(mDetail.getString("point"));
        }
        final String validTypeStr = mDetail.getString("validType");
        if (validTypeStr.equals("1")) {
            effectiveToday.setSelected(true);
            effectiveWeek.setSelected(false);
            mEffectiveDir = 1;
        } else if (validTypeStr.equals("2")) {
            effectiveToday.setSelected(false);
            effectiveWeek.setSelected(true);
            mEffectiveDir = 2;
        }
    }

    private void initEdit() {
        // Without a quote the digit count is unknown, so the input is left unconfigured.
        if (mTickModel == null) {
            return;
        }
        mWarningPrice.initEdit(mTickModel.getInt("Digits_"), AppMain.getAppString(R.string.order_title_point));
        mWarningPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));

        if (mRangeModel != null) {
            // The input length follows maxPips; for "123.45" the dot is at 3, giving 6-3-1 = 2
            // decimal and 6-2-1 = 3 integer digits, while "500" gives setDigits(3, 3, 0).
            if (mRangeModel.maxPips.contains(".")) {
                int decimalDigits;
                int integerDigits;
                decimalDigits = mRangeModel.maxPips.length() - mRangeModel.maxPips.indexOf(".") - 1;
                integerDigits = mRangeModel.maxPips.length() - decimalDigits - 1;

                Logger.e("点数后的位数为 ： " + mRangeModel.maxPips.length() + ", " + integerDigits + ", " + decimalDigits);
                mWarningPrice.setDigits(mRangeModel.maxPips.length(), integerDigits, decimalDigits);
                mWarningPrice.setDigits(mRangeModel.maxPips.length(), integerDigits, decimalDigits);
            } else {
                mWarningPrice.setDigits(mRangeModel.maxPips.length(), mRangeModel.maxPips.length(), 0);
                mWarningPrice.setDigits(mRangeModel.maxPips.length(), mRangeModel.maxPips.length(), 0);
            }
        }
    }

    private void updatePopWithPrice(String value) {
        // A lone leading dot is treated like empty input, so both derived values are cleared and
        // the target price is hidden.
        if (StringUtils.isEmpty(value) || value.startsWith(".")) {
            mWarningPoint = "";
            mWarningPriceValue = "";
            mWarningPricePop.setVisibility(View.GONE);
            return;
        }
        if (mTickModel == null) {
            return;
        }
        mWarningPoint = value;
        // 当前行情品种的的小数位数
        final int digitsNum = mTickModel.getInt("Digits_");
        // A value that is zero at the quote's precision hides the target price but keeps
        // mWarningPoint, which warningSetOnClick then rejects as not positive.
        if (mWarningPrice.isEmptyOrZero(digitsNum)) {
            mWarningPricePop.setVisibility(View.GONE);
            return;
        }
        mWarningPricePop.setVisibility(View.VISIBLE);
        double warningPrice;
        // With pointToPrice 0.01 and CurPrice 1.2345 at 4 digits, 50 points gives 1.2345 + 0.5 =
        // 1.7345 for a rise and 1.2345 - 0.5 = 0.7345 for a fall.
        if (mConditionType == 1) {
            warningPrice = DoubleConverter.toDoubleData(value) * mRangeModel.pointToPrice + DoubleConverter.toDoubleData(mTickModel.getString("CurPrice"));
            mWarningPriceValue = DoubleConverter.toStringData(warningPrice, digitsNum);
            mWarningPricePop.setText(mWarningPriceValue);
        } else {
            warningPrice = DoubleConverter.toDoubleData(value) * mRangeModel.pointToPrice;
            warningPrice = DoubleConverter.toDoubleData(mTickModel.getString("CurPrice")) - warningPrice;
            mWarningPriceValue = DoubleConverter.toStringData(warningPrice, digitsNum);
            mWarningPricePop.setText(mWarningPriceValue);
        }
    }

    public void updateSymbolModel() {

        String jsonStr = null;
        try {
            // Fetches the product's trade parameters as JSON; if the text is not JSON or fails to
            // parse, the range model keeps its previous data.
            jsonStr = AppTerminal.instance().getTradeParamModel(mUiCode);
            Logger.e("jsonStr == " + jsonStr);
            if (JsonUtil.isJsonData(jsonStr)) {
                JSONObject jsonSymbol = new JSONObject(jsonStr);
                DataItemDetail symbol = new DataItemDetail();
                JsonUtil.toDataItemDetail(symbol, jsonSymbol);
                mRangeModel.setData(symbol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPipsRatioValue = "" + mRangeModel.pointToPrice;
    }

    @Override
    public void onSymbolNotify(DataItemDetail obj) {
        // A null update is ignored so the last quote stays on screen.
        if (obj == null) {
            return;
        }
        mTickModel = obj;
        updateWithPrice();
    }

    @Override
    public void onSymbolUpdateNotify() {

    }

    @Override
    protected void changeProduct(DataItemDetail detail) {
        if (detail == null) {
            return;
        }
        mTickModel = detail;
        // The product code is taken from the new quote so updateSymbolModel and the subscription
        // use the chosen product.
        mUiCode = mTickModel.getInt("CodeId");
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));
        // Rebuilds the whole form for the new product, which resets direction and validity to
        // defaults when the fragment is in new-alert mode.
        initViewData();
    }

    public void setProName() {
        if (mTickModel != null) {
            // The product name is paired with its sub-symbol; with no quote a prompt to choose a
            // product is shown in a different colour.
            mProNameView.setText(DataManager.instance().getPrdName(mTickModel) + " " + mTickModel.getString("SubSymbolName"));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_a));
        } else {
            mProNameView.setText(AppMain.getAppString(R.string.choose_product_tips));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_b));
        }
    }

    public void updateWithPrice() {
        if (mTickModel != null) {
            mNewPriceView.setText(mTickModel.getString("CurPrice"));
            ColorThemeUtil.instance().setNewPriceColor(mNewPriceView, mTickModel.getInt("CurPriceState"), 1, true);

            final int precentState;
            // The sign prefix of the percent text decides the colour state: -1 for a leading
            // minus, 1 for a leading plus, and 0 otherwise.
            if (mTickModel.getString("Percent").startsWith("-")) {
                precentState = -1;
            } else if (mTickModel.getString("Percent").startsWith("+")) {
                precentState = 1;
            } else {
                precentState = 0;
            }
            mPrecentView.setText(mTickModel.getString("Percent") + "%");
            ColorThemeUtil.instance().setPriceColor(mPrecentView, precentState);
            // A new current price changes the derived target, so the target is recomputed from the
            // text still in the input.
            updatePopWithPrice(mWarningPrice.getInputData());
        } else {
            mNewPriceView.setText("---");
            mPrecentView.setText("---");
        }
    }

    @OnClick(R.id.price_increase)
    void priceIncreaseStateCheck() {
        priceIncrease.setSelected(true);
        priceReduction.setSelected(false);
        mWarningState.setText(R.string.price_increase);
        mConditionType = 1;
        updatePopWithPrice(mWarningPrice.getInputData());
    }

    @OnClick(R.id.price_reduction)
    void priceReductionStateCheck() {
        priceReduction.setSelected(true);
        priceIncrease.setSelected(false);
        mWarningState.setText(R.string.price_reduction);
        mConditionType = -1;
        updatePopWithPrice(mWarningPrice.getInputData());
        // A fall large enough to push the target below zero clears the input, since no valid
        // target remains.
        if (DoubleConverter.toDoubleData(mWarningPriceValue) < 0) {
            mWarningPrice.setTextValue("");
        }
    }

    @OnClick(R.id.effective_today)
    void effectiveTodayStateCheck() {
        effectiveToday.setSelected(true);
        effectiveWeek.setSelected(false);
        mEffectiveDir = 1;
    }

    @OnClick(R.id.effective_week)
    void effectiveWeekStateCheck() {
        effectiveWeek.setSelected(true);
        effectiveToday.setSelected(false);
        mEffectiveDir = 2;
    }

    @OnClick(R.id.warning_banner)
    void changePriceWarningClick() {
        DataItemDetail itemDetail = new DataItemDetail();
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CHANGE_ALARM_TAG);
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.change_warning));
        ActivityManager.showWebPageActivity(getActivity(), itemDetail, AppMain.getAppString(R.string.btn_back));

        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "whatChangePriceWarning");
    }

    @OnClick(R.id.warning_set)
    void warningSetOnClick() {
        //无网络
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        //快速点击
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (mTickModel == null) {
            Logger.i("行情数据对象为空！！！");
            showToastPopWindow(AppMain.getAppString(R.string.choose_product_tips));
            return;
        }
        // An empty target means no usable point count was entered, since it is only set by
        // updatePopWithPrice.
        if (TextUtils.isEmpty(getWarningPrice())) {
            showToastPopWindow(AppMain.getAppString(R.string.change_warning_hint_point));
            return;
        }
        if (DoubleConverter.toDoubleData(getWarningPoint()) <= 0 || DoubleConverter.toDoubleData(getWarningPrice()) <= 0) {
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
            return;
        }
        //涨
        if (mConditionType == 1) {
            if (DoubleConverter.toDoubleData(getWarningPrice()) < DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
                return;
            }
            if (DoubleConverter.toDoubleData(getWarningPrice()) > 2 * DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
                return;
            }
        }
        //跌
        if (mConditionType == -1) {
            if (DoubleConverter.toDoubleData(getWarningPrice()) > DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.point_input_error));
                return;
            }
            if (2 * DoubleConverter.toDoubleData(getWarningPrice()) < DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.point_input_error));
                return;
            }
        }

        if (mPresenter == null) {
            return;
        }
        // The request is sent only after every check passes, and the analytics event is recorded
        // only then.
        mPresenter.addWarningData(getActivity());
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "changeWarningSet");
    }

    @Override
    public void hideLoading() {
        if (mStatusListener != null) {
            mStatusListener.onFinish();
        }
    }

    @Override
    public void showLoading() {
        if (mStatusListener != null) {
            mStatusListener.onBegin();
        }
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public String getSymbol() {
        if (mTickModel == null) {
            return "";
        }
        return mTickModel.getString("SubSymbolName");
    }

    @Override
    public String getWarningType() {
        return mWarningTag;
    }

    @Override
    public int getConditionType() {
        return mConditionType;
    }

    @Override
    public String getWarningPrice() {
        return mWarningPriceValue;
    }

    @Override
    public String getNowPrice() {
        if (mTickModel == null) {
            return "";
        }
        return mTickModel.getString("CurPrice");
    }

    @Override
    public int getvalidType() {
        return mEffectiveDir;
    }

    @Override
    public String getWarningPoint() {
        return mWarningPoint;
    }

    @Override
    public String getPipsRatio() {
        return mPipsRatioValue;
    }

    @Override
    public void onWarningSetSuccess() {
        Logger.i("onWarningSetSuccess ChangeWarning...");
        showRequestSuccessDialog();
        // Posts a refresh message on the warning channel so other screens listing alerts can
        // reload their data.
        RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
    }

    @Override
    public void onWarningSetFail(String msg) {
        Logger.i("onWarningSetFail ChangeWarning...", msg);
        showToastPopWindow(msg);
    }
}
