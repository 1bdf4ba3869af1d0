/*
 * Lets a user set or edit a rebound price warning for one product: it shows the product's name,
 * latest price and change, and takes a rebound point, a lower price and a validity of today or
 * this week. initViewData builds the range model, hooks both inputs, loads the product's trade
 * parameters and then either starts a fresh form when mFromType is 0 or fills it from mDetail for
 * editing. Quote pushes replace mTickModel and refresh the price display, which also replays the
 * typed inputs into the stored values. On confirm, the inputs are checked against the current
 * price before the presenter is asked to submit, and the form's values are exposed through getters
 * such as getWarningPrice and getWarningPoint.
 */
package gw.com.android.ui.warnings.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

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

/**
 * 反弹预警
 */
@NBSInstrumented
public class ReboundWarningFragment extends BaseWarningFragment<WarningSetPresenter> {

    @BindView(R.id.product_name)
    TextView mProNameView;// 商品名称
    @BindView(R.id.price_new)
    TextView mNewPriceView;// 最新价
    @BindView(R.id.price_precent)
    TextView mPrecentView;// 涨幅
    @BindView(R.id.rebounded_price)
    WarningNumericEdit mReboundedPrice;// 反弹价格
    @BindView(R.id.under_price)
    WarningNumericEdit mUnderPrice;// 下方点位
    @BindView(R.id.effective_today)
    TextView effectiveToday;// 当日有效
    @BindView(R.id.effective_week)
    TextView effectiveWeek;// 本周有效
    @BindView(R.id.warning_set)
    TextView warningSet;// 确认设置

    /**
     * Hold the last accepted input text and back getWarningPoint and getWarningPrice; each is
     * reset to empty for empty text or text starting with a dot.
     */
    private String mReboundedPriceValue = "";
    private String mUnderPriceValue = "";
    /**
     * Created anew on every initViewData and filled by updateSymbolModel; its maxPips shapes the
     * rebound input and its pointToPrice becomes the pips ratio.
     */
    private TradeRangeModel mRangeModel;
    private String mPipsRatioValue;
    /**
     * Validity type returned by getvalidType: 1 for today, 2 for this week; starts at today.
     */
    private int mEffectiveDir = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reboundwarning_layout;
    }

    @Override
    public WarningSetPresenter onLoadPresenter() {
        return new WarningSetPresenter();
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
    }

    @Override
    protected void initViewData() {
        // Must come before updateSymbolModel, which writes into this model and reads pointToPrice
        // from it without a null check.
        mRangeModel = new TradeRangeModel();
        setProName();
        // Text changes flow into updateReboundedPrice and updateUnderPrice, which decide what
        // getWarningPoint and getWarningPrice later return.
        mReboundedPrice.setOnTextChangeListener(new WarningNumericEdit.OnTextChangeListener() {
            @Override
            public void OnTextChange(String value) {
                updateReboundedPrice(value);
            }
        });
        mReboundedPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));
        mUnderPrice.setHint(AppMain.getAppString(R.string.rebound_warning_hint));
        mUnderPrice.setOnTextChangeListener(new WarningNumericEdit.OnTextChangeListener() {
            @Override
            public void OnTextChange(String value) {
                updateUnderPrice(value);
            }
        });
        updateSymbolModel();
        // mFromType 0 starts an empty form defaulting to today; any other value edits the warning
        // held in mDetail.
        if (mFromType == 0) {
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
        if (mDetail == null) {
            return;
        }
        initEdit();
        warningSet.setText(AppMain.getAppString(R.string.warning_modify));
        String conditionType = mDetail.getString("conditionType");
        // Both condition types restore the same way, point into the rebound input and high into
        // the lower price input; any other type leaves both inputs as initEdit left them.
        if (conditionType.equals("1")) {
            mReboundedPrice.setTextValue(mDetail.getString("point"));
            mUnderPrice.setTextValue(mDetail.getString("high"));
        } else if (conditionType.equals("-1")) {
            mReboundedPrice.setTextValue(mDetail.getString("point"));
            mUnderPrice.setTextValue(mDetail.getString("high"));
        }
        String validType = mDetail.getString("validType");// 有效类型（1当日有效 2本周有效）
        // A validType other than 1 or 2 leaves both chips and mEffectiveDir as they were.
        if (validType.equals("1")) {
            effectiveToday.setSelected(true);
            effectiveWeek.setSelected(false);
            mEffectiveDir = 1;
        } else if (validType.equals("2")) {
            effectiveToday.setSelected(false);
            effectiveWeek.setSelected(true);
            mEffectiveDir = 2;
        }
    }

    private void initEdit() {
        // Without a quote model the inputs keep their earlier setup, since their decimal places
        // come from its Digits_ value.
        if (mTickModel == null) {
            return;
        }
        mReboundedPrice.initEdit(mTickModel.getInt("Digits_"), AppMain.getAppString(R.string.order_title_point));
        mReboundedPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));
        mUnderPrice.setHint(AppMain.getAppString(R.string.rebound_warning_hint));
        mUnderPrice.initEdit(mTickModel.getInt("Digits_"), AppMain.getAppString(R.string.start_monitoring));
        int pointDigits = 0;// 点数后的位数
        int priceHeal = 0;// 点数整型的位数
        // Splits maxPips into integer and fractional widths for the rebound input only: for "12.5"
        // the length is 4 and the dot sits at 2, so pointDigits is 4 − 2 − 1 = 1 and priceHeal is
        // 4 − 1 − 1 = 2; for "100" priceHeal is 3 and pointDigits stays 0.
        if (mRangeModel != null) {
            if (mRangeModel.maxPips.contains(".")) {
                pointDigits = mRangeModel.maxPips.length() - mRangeModel.maxPips.indexOf(".") - 1;
                priceHeal = mRangeModel.maxPips.length() - pointDigits - 1;
                Logger.e("点数后的位数为 ： " + mRangeModel.maxPips.length() + ", " + priceHeal + ", " + pointDigits);
                mReboundedPrice.setDigits(mRangeModel.maxPips.length(), priceHeal, pointDigits);
                mReboundedPrice.setDigits(mRangeModel.maxPips.length(), priceHeal, pointDigits);
            } else {
                priceHeal = mRangeModel.maxPips.length();
                mReboundedPrice.setDigits(mRangeModel.maxPips.length(), priceHeal, pointDigits);
                mReboundedPrice.setDigits(mRangeModel.maxPips.length(), priceHeal, pointDigits);
            }
        }
    }

    private void updateUnderPrice(String value) {
        // Empty or dot-leading text clears the stored value; any other text is stored only while
        // mTickModel is set.
        if (StringUtils.isEmpty(value) || value.startsWith(".")) {
            mUnderPriceValue = "";
            return;
        }
        if (mTickModel != null) {
            mUnderPriceValue = value;
            int priceDigit = mTickModel.getInt("Digits_");
            if (mUnderPrice.isEmptyOrZero(priceDigit)) {
                return;
            }
        }
    }

    private void updateReboundedPrice(String value) {
        // Same rule as updateUnderPrice, applied to the rebound point value.
        if (StringUtils.isEmpty(value) || value.startsWith(".")) {
            mReboundedPriceValue = "";
            return;
        }
        if (mTickModel != null) {
            mReboundedPriceValue = value;
            int priceDigit = mTickModel.getInt("Digits_");
            if (mReboundedPrice.isEmptyOrZero(priceDigit)) {
                return;
            }
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
    }

    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        // A null push is ignored, so the previous quote and display stay.
        if (tickModel != null) {
            mTickModel = tickModel;
            updateWithPrice();
        }
    }

    @Override
    protected void changeProduct(DataItemDetail tickModel) {
        if (tickModel != null) {
            // Switching products updates the code, subscribes to its quotes and reruns
            // initViewData, which rebuilds the range model, reloads trade parameters and redraws
            // the form for the new product.
            mTickModel = tickModel;
            mUiCode = mTickModel.getInt("CodeId");
            AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));
            initViewData();
        }
    }

    /**
     * 设置商品名称
     */
    public void setProName() {
        if (mTickModel != null) {
            // The product name is followed by a space and the sub-symbol name in one color; with
            // no product a choose-product prompt appears in another color.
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

            // The sign of the change text picks the color: "-0.35" gives -1, "+0.35" gives 1, and
            // unsigned text such as "0.00" gives 0.
            int preCurPrice = 0;
            if (mTickModel.getString("Percent").startsWith("-")) {
                preCurPrice = -1;
            } else if (mTickModel.getString("Percent").startsWith("+")) {
                preCurPrice = 1;
            }
            mPrecentView.setText(mTickModel.getString("Percent") + "%");
            ColorThemeUtil.instance().setPriceColor(mPrecentView, preCurPrice);
            // Replays the rebound and under price text, since both update methods ignore input
            // typed before a tick model existed.
            updateReboundedPrice(mReboundedPrice.getInputData());
            updateUnderPrice(mUnderPrice.getInputData());
        } else {
            mNewPriceView.setText("---");
            mPrecentView.setText("---");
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
        // Opens a web page described by config keys for the rebound warning, titled and given a
        // back label, then logs a usage event.
        DataItemDetail itemDetail = new DataItemDetail();
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.BOUNCE_ALARM_TAG);
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        itemDetail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.rebound_warning));
        ActivityManager.showWebPageActivity(getActivity(), itemDetail, AppMain.getAppString(R.string.btn_back));
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "whatReboundWarning");
    }

    @OnClick(R.id.warning_set)
    void warningSetOnClick() {
        // Checks run in order and the first failure stops the submit: network, double tap, product
        // chosen, lower price given, then the price range and a positive rebound point.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (mTickModel == null) {
            Logger.i("行情数据对象为空！！！");
            showToastPopWindow(AppMain.getAppString(R.string.choose_product_tips));
            return;
        }
        if (TextUtils.isEmpty(getWarningPrice())) {// 选择预警价格
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error2));
            return;
        }
        // The lower price must be below the current price yet not under half of it: with a current
        // price of 1.2000, 0.7000 passes, 1.2000 fails the first check, and 0.5000 fails the
        // second since it is below 0.6000.
        if (DoubleConverter.toDoubleData(getWarningPrice())
                >= DoubleConverter.toDoubleData(getNowPrice())) {
            showToastPopWindow(AppMain.getAppString(R.string.point_input_error2));
            return;
        }
        if (DoubleConverter.toDoubleData(getWarningPrice())
                < DoubleConverter.toDoubleData(getNowPrice()) / 2f) {
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
            return;
        }
        // The rebound point must be above zero, so text such as "0.0" is rejected even though it
        // is not empty.
        if (DoubleConverter.toDoubleData(mReboundedPriceValue) <= 0) {
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error3));
            return;
        }
        if (mPresenter == null) {
            return;
        }
        mPresenter.addWarningData(getActivity());
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "reboundWarningSet");
    }

    /**
     * 更新商品公共数据
     */
    public void updateSymbolModel() {
        try {
            // Trade parameters for mUiCode arrive as JSON text; when the text is not JSON or fails
            // to parse, mRangeModel keeps what it had and pointToPrice is still read.
            String jsonStr = AppTerminal.instance().getTradeParamModel(mUiCode);
            Logger.e("jsonStr == " + jsonStr);
            if (JsonUtil.isJsonData(jsonStr)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
                DataItemDetail model = new DataItemDetail();
                JsonUtil.toDataItemDetail(model, jsonObject);
                mRangeModel.setData(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored as text by string concatenation, which is the form getPipsRatio hands out.
        mPipsRatioValue = mRangeModel.pointToPrice + "";
    }

    @Override
    public void hideLoading() {
        // Loading state goes to the optional status listener instead of any view in this fragment.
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
    public void showErrorMsg(String error) {
    }

    @Override
    public String getSymbol() {
        // Empty text rather than null when no product is chosen; getNowPrice follows the same
        // rule.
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
    public String getWarningPrice() {
        // The warning price is the lower price input, while getWarningPoint returns the rebound
        // input.
        return mUnderPriceValue;
    }

    @Override
    public String getNowPrice() {
        if (mTickModel == null) {
            return "";
        }
        return mTickModel.getString("CurPrice");
    }

    @Override
    public int getConditionType() {
        // Fixed at 1 for every submit, even when the form was filled from a warning whose
        // conditionType was -1.
        return 1;
    }

    @Override
    public int getvalidType() {
        return mEffectiveDir;
    }

    @Override
    public String getWarningPoint() {
        return mReboundedPriceValue;
    }

    @Override
    public String getPipsRatio() {
        return mPipsRatioValue;
    }

    @Override
    public void onWarningSetSuccess() {
        Logger.i("onWarningSetSuccess ChangeWarning...");
        showRequestSuccessDialog();
        // Posts a refreshWarningData bundle on the warningMsg channel so subscribers can reload
        // their warning data.
        RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
    }

    @Override
    public void onWarningSetFail(String message) {
        Logger.i("onWarningSetFail ChangeWarning...", message);
        showToastPopWindow(message);
    }
}
