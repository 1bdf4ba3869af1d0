/*
 * Screen for creating or editing a drawdown price alert on the selected product: the user enters a
 * drawdown in points and a trigger price, picks a validity period of today (1) or the week (2),
 * and submits through WarningSetPresenter. initViewData builds a TradeRangeModel from the
 * product's trade parameters to limit the digits of the points field. It then either sets defaults
 * for a new alert or fills the fields from mDetail. Text listeners copy field text into
 * mFallBlackPriceValue and mExceedPriceValue, but only once a tick model exists. Tick
 * notifications refresh the price and percent display and re-read both fields. On submit the
 * inputs are checked, and the collected values are exposed through the overridden getters.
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
 * 回撤预警
 */
@NBSInstrumented
public class FallBlackWarningFragment extends BaseWarningFragment<WarningSetPresenter> {
    @BindView(R.id.product_name)
    TextView mProNameView;//产品名
    @BindView(R.id.price_new)
    TextView mNewPriceView;//最新价
    @BindView(R.id.price_precent)
    TextView mPrecentView;//涨跌百分比
    @BindView(R.id.fall_black_price)
    WarningNumericEdit mFallBlackPrice;
    @BindView(R.id.exceed_price)
    WarningNumericEdit mExceedPrice;
    @BindView(R.id.effective_today)
    TextView effectiveToday;
    @BindView(R.id.effective_week)
    TextView effectiveWeek;
    @BindView(R.id.warning_set)
    TextView warningSet;

    /**
     * Rebuilt on every initViewData. maxPips limits the points field, and pointToPrice becomes
     * mPipsRatioValue.
     */
    private TradeRangeModel mRangeModel;
    /**
     * Both values stay empty until the field text is valid and a tick model exists.
     */
    private String mFallBlackPriceValue = "";//回撤幅度
    private String mExceedPriceValue = "";//触发价
    /**
     * Also set from mDetail's validType when editing, and returned by getvalidType.
     */
    private int mEffectiveDir = 1;//选择生效周期的方向
    /**
     * Null until updateSymbolModel runs; after that it holds the string form of pointToPrice.
     */
    private String mPipsRatioValue;//点数与价格的比率

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fall_black_warning_layout;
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
        // changeProduct calls initViewData again, so switching products rebuilds this model and
        // reloads the trade parameters for the new mUiCode.
        mRangeModel = new TradeRangeModel();
        setProName();
        //设置回撤幅度的变化监听
        mFallBlackPrice.setOnTextChangeListener(new WarningNumericEdit.OnTextChangeListener() {
            @Override
            public void OnTextChange(String string) {
                updateFallBlackPrice(string);
            }
        });
        //设置默认幅度的提示文字
        mFallBlackPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));

        //设置触发价的提示文字
        mExceedPrice.setHint(AppMain.getAppString(R.string.rebound_warning_hint));
        //设置超过设置的监听
        mExceedPrice.setOnTextChangeListener(new WarningNumericEdit.OnTextChangeListener() {
            @Override
            public void OnTextChange(String string) {
                updateExceedPrice(string);
            }
        });
        // This must run before initEdit in either branch, because initEdit reads
        // mRangeModel.maxPips.
        updateSymbolModel();
        // A new alert preselects "today" and shows prices at once. The edit path fills the fields
        // from mDetail and leaves the price display to the next tick notification.
        if (mFromType == 0) {//新增
            effectiveToday.setSelected(true);
            effectiveWeek.setSelected(false);
            mEffectiveDir = 1;
            initEdit();
            updateWithPrice();
        } else {//编辑
            initModifyView();
        }
    }

    private void initModifyView() {
        // Without mDetail the edit path changes nothing, not even the button label.
        if (mDetail == null) {
            return;
        }
        initEdit();
        warningSet.setText(AppMain.getAppString(R.string.warning_modify));
        // Both condition types fill the points field from "point" and the trigger from "low"; any
        // other value leaves the fields empty.
        String conditionType=mDetail.getString("conditionType");
        if(conditionType.equals("1")){
            mFallBlackPrice.setTextValue(mDetail.getString("point"));
            mExceedPrice.setTextValue(mDetail.getString("low"));
        }else if(conditionType.equals("-1")){
            mFallBlackPrice.setTextValue(mDetail.getString("point"));
            mExceedPrice.setTextValue(mDetail.getString("low"));
        }
        // Any other validType keeps the current selection and mEffectiveDir.
        String validType = mDetail.getString("validType");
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
        // With no product chosen, the fields get no digit limits and keep the hints set in
        // initViewData.
        if (mTickModel == null) {
            return;
        }
        //将回撤幅度保留的位数设置进去位数控制
        mFallBlackPrice.initEdit(mTickModel.getInt("Digits_"),
                AppMain.getAppString(R.string.order_title_point));
        //设置回撤幅度的提示文字
        mFallBlackPrice.setHint(AppMain.getAppString(R.string.change_warning_hint_point));
        //设置超过设置的提示文字
        mExceedPrice.setHint(AppMain.getAppString(R.string.change_warning_hint));
        //将超过设置保留的位数设置进去位数控制
        mExceedPrice.initEdit(mTickModel.getInt("Digits_"),
                AppMain.getAppString(R.string.start_monitoring));

        if (mRangeModel != null) {
            // For example, maxPips "100.5" has length 5 and the dot at index 3, so decimalDigit =
            // 5-3-1 = 1 and digitNum = 5-1-1 = 3, giving setDigits(5,3,1). A whole number such as
            // "500" gives setDigits(3,3,0).
            if (mRangeModel.maxPips.contains(".")) {
                int decimalDigit = mRangeModel.maxPips.length() - mRangeModel.maxPips.indexOf(".") - 1;//小数点后位数,
                int digitNum = mRangeModel.maxPips.length() - decimalDigit - 1;//计算小数点前位数
                Logger.e("点数后的位数为 ： " + mRangeModel.maxPips.length() + ", " + digitNum + ", " + decimalDigit);
                mFallBlackPrice.setDigits(mRangeModel.maxPips.length(), digitNum, decimalDigit);
                mFallBlackPrice.setDigits(mRangeModel.maxPips.length(), digitNum, decimalDigit);
            } else {
                mFallBlackPrice.setDigits(mRangeModel.maxPips.length(), mRangeModel.maxPips.length(), 0);
                mFallBlackPrice.setDigits(mRangeModel.maxPips.length(), mRangeModel.maxPips.length(), 0);
            }
        }
    }

    private void updateExceedPrice(String exceedPrice) {
        // Empty text or a leading dot clears the stored value, so ".5" is stored as "" and fails
        // the empty check on submit.
        if (StringUtils.isEmpty(exceedPrice) || exceedPrice.startsWith(".")) {
            mExceedPriceValue = "";
            return;
        }
        // Without a tick model the stored value is left as it was.
        if (mTickModel == null) {
            return;
        }
        this.mExceedPriceValue = exceedPrice;
        int digit = mTickModel.getInt("Digits_");
        if (mExceedPrice.isEmptyOrZero(digit)) {
            return;
        }
    }

    private void updateFallBlackPrice(String fallBlackPrice) {
        // Follows the same rules as updateExceedPrice: empty or leading-dot text clears the value,
        // and nothing is stored before a tick arrives.
        if (StringUtils.isEmpty(fallBlackPrice) || fallBlackPrice.startsWith(".")) {
            mFallBlackPriceValue = "";
            return;
        }
        if (mTickModel == null) {
            return;
        }
        this.mFallBlackPriceValue = fallBlackPrice;
        int digit = mTickModel.getInt("Digits_");
        if (mFallBlackPrice.isEmptyOrZero(digit)) {
            return;
        }
    }

    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        // Null ticks are ignored, so the last known price stays on screen.
        if (tickModel == null) {
            return;
        }
        this.mTickModel = tickModel;
        updateWithPrice();
    }

    @Override
    protected void changeProduct(DataItemDetail tickModel) {
        if (tickModel == null) {
            return;
        }
        // mUiCode must be set before initViewData, because updateSymbolModel inside it loads trade
        // parameters for that code. The quote subscription then keeps onSymbolNotify supplying
        // ticks for the new product.
        this.mTickModel = tickModel;
        mUiCode = mTickModel.getInt("CodeId");
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));
        initViewData();
    }

    /**
     * 设置产品名称
     */
    public void setProName() {
        // Shows the product name and SubSymbolName joined by a space; without a product it shows a
        // prompt in the other colour.
        if (mTickModel != null) {
            mProNameView.setText(DataManager.instance().getPrdName(mTickModel) + " " + mTickModel.getString("SubSymbolName"));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_a));
        } else {
            mProNameView.setText(AppMain.getAppString(R.string.choose_product_tips));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_b));
        }
    }

    /**
     * 更新实时行情价格相关显示
     */
    public void updateWithPrice() {
        if (mTickModel == null) {
            mNewPriceView.setText("---");
            mPrecentView.setText("---");
            return;
        }
        mNewPriceView.setText(mTickModel.getString("CurPrice"));
        ColorThemeUtil.instance().setNewPriceColor(mNewPriceView, mTickModel.getInt("CurPriceState"), 1, true);
        // The colour direction comes from Percent's first character: "-0.52" gives -1, "+1.20"
        // gives 1 and "0.00" gives 0. The text is shown as "+1.20%".
        int updown = 0;
        if (mTickModel.getString("Percent").startsWith("-")) {
            updown = -1;
        } else if (mTickModel.getString("Percent").startsWith("+")) {
            updown = 1;
        } else {
            updown = 0;
        }
        mPrecentView.setText(mTickModel.getString("Percent") + "%");
        ColorThemeUtil.instance().setPriceColor(mPrecentView, updown);

        // Input typed before any tick arrived was dropped, because mTickModel was null. This
        // re-reads the current text so mFallBlackPriceValue and mExceedPriceValue catch up.
        updateFallBlackPrice(mFallBlackPrice.getInputData());
        updateExceedPrice(mExceedPrice.getInputData());
    }

    @Override
    public void onSymbolUpdateNotify() {

    }

    /**
     * 获取品种的配置信息
     */
    public void updateSymbolModel() {
        try {
            // Only valid JSON replaces the range model's data, and a JSONException is printed and
            // ignored. In both cases the fresh model from initViewData keeps its defaults.
            String jsonStr = AppTerminal.instance().getTradeParamModel(mUiCode);
            Logger.e("jsonStr == " + jsonStr);
            if (JsonUtil.isJsonData(jsonStr)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
                DataItemDetail tmp = new DataItemDetail();
                JsonUtil.toDataItemDetail(tmp, jsonObject);
                mRangeModel.setData(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even when parsing failed, so the ratio then reflects the model's default
        // pointToPrice.
        mPipsRatioValue = mRangeModel.pointToPrice + "";
    }

    @OnClick(R.id.effective_today)
    void effectiveTodayStateCheck() {
        // This keeps the two options mutually exclusive, with mEffectiveDir mirroring the
        // selection.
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
        // Builds a config item of URL type keyed by FALLBACK_ALARM_TAG, opens it as a web page
        // with a back label, and logs an event.
        DataItemDetail warningDetail = new DataItemDetail();
        warningDetail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FALLBACK_ALARM_TAG);
        warningDetail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        warningDetail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.fall_back_warning));
        ActivityManager.showWebPageActivity(getActivity(), warningDetail, AppMain.getAppString(R.string.btn_back));
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "whatFallBlackWarning");
    }

    @OnClick(R.id.warning_set)
    void warningSetOnClick() {
        // With no network, the click is silently ignored. Rapid repeat taps are also dropped by
        // isFastDoubleClick.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (!CommonUtils.isFastDoubleClick()) {
            if (mTickModel == null) {
                Logger.i("行情数据对象为空！！！");
                showToastPopWindow(AppMain.getAppString(R.string.choose_product_tips));
                return;
            }
            if (TextUtils.isEmpty(getWarningPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error2));
                return;
            }
            // The trigger must lie strictly above the current price and at most twice it. With the
            // price at 1.2000, a trigger of 1.2000 is rejected, 2.5 exceeds 2.4 and is rejected,
            // and 1.3 passes.
            if (DoubleConverter.toDoubleData(getWarningPrice()) <= DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.point_input_error4));
                return;
            }
            if (DoubleConverter.toDoubleData(getWarningPrice()) > DoubleConverter.toDoubleData(getNowPrice()) * 2) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
                return;
            }
            // The drawdown amount must also be positive before the presenter is called.
            if (DoubleConverter.toDoubleData(mFallBlackPriceValue) <= 0) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error4));
                return;
            }
            if (mPresenter == null) {
                return;
            }
            mPresenter.addWarningData(getActivity());
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "FallBlackWarningSet");
        }
    }

    @Override
    public void hideLoading() {
        // Loading state is forwarded to mStatusListener only when one is set. Failures reach the
        // user through onWarningSetFail, not showErrorMsg.
        if (mStatusListener != null) {
            mStatusListener.onFinish();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public void showLoading() {
        if (mStatusListener != null) {
            mStatusListener.onBegin();
        }
    }

    @Override
    public String getSymbol() {
        // Returns an empty string when no product is chosen.
        return mTickModel == null ? "" : mTickModel.getString("SubSymbolName");
    }

    @Override
    public String getWarningType() {
        return mWarningTag;
    }

    @Override
    public String getWarningPrice() {
        return mExceedPriceValue;
    }

    @Override
    public String getNowPrice() {
        // Returns an empty string when no product is chosen.
        return mTickModel == null ? "" : mTickModel.getString(("CurPrice"));
    }

    @Override
    public int getvalidType() {
        return mEffectiveDir;
    }

    @Override
    public int getConditionType() {
        // Every alert submitted from this screen uses condition type -1, although the edit path
        // accepts stored values of "1" or "-1".
        return -1;
    }

    @Override
    public String getWarningPoint() {
        return mFallBlackPriceValue;
    }

    @Override
    public String getPipsRatio() {
        // Null if updateSymbolModel has not yet run.
        return mPipsRatioValue;
    }

    @Override
    public void onWarningSetSuccess() {
        Logger.i("onWarningSetSuccess ChangeWarning...");
        showRequestSuccessDialog();
        // Posts a "refreshWarningData" bundle under the "warningMsg" tag so bus subscribers can
        // reload alert data.
        RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
    }

    @Override
    public void onWarningSetFail(String msg) {
        Logger.i("onWarningSetFail ChangeWarning...", msg);
        // The failure message is shown to the user unchanged.
        showToastPopWindow(msg);
    }
}
