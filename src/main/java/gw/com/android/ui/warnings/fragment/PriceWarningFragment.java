/*
 * Screen for creating or editing a price alert on one quoted product. It shows the product name,
 * latest price and percent change taken from mTickModel, and collects a target price, a rise or
 * fall direction and a today or one-week validity. initViewData fills the views and then either
 * applies the defaults (rise, today) when mFromType is 0 or restores the stored alert from
 * mDetail. changeProduct and onSymbolNotify replace mTickModel and refresh the display.
 * warningSetOnClick checks the entered price against the current price before calling the
 * presenter's addWarningData. The getter overrides expose the form state, and the presenter's
 * outcome arrives through onWarningSetSuccess or onWarningSetFail.
 */
package gw.com.android.ui.warnings.fragment;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.warnings.WarningSetPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.warnings.otherviews.WarningNumericEdit;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.util.NetworkMonitor;

/**
 * 价格预警
 */
public class PriceWarningFragment extends BaseWarningFragment<WarningSetPresenter> {

    @BindView(R.id.product_name)//产品名称
            TextView mProNameView;
    @BindView(R.id.price_new)//最新价格
            TextView mNewPriceView;
    @BindView(R.id.price_precent)//涨跌百分比
            TextView mPrecentView;
    @BindView(R.id.warning_price)
    WarningNumericEdit mWarningPrice;//要预警的价格
    @BindView(R.id.price_increase)
    TextView priceIncrease;//价格上涨
    @BindView(R.id.price_reduction)
    TextView priceReduction;//价格下降
    @BindView(R.id.effective_today)
    TextView effectiveToday;//今日有效
    @BindView(R.id.effective_week)
    TextView effectiveWeek;//一周有效
    @BindView(R.id.warning_set)
    TextView warningSet;//预警设置

    /**
     * Returned by getConditionType. Every path that changes which of priceIncrease or
     * priceReduction is selected also sets this value, so the two stay in step.
     */
    private int mPriceDirection = 1;//预警价格条件 1 为上涨  -1 为下降
    /**
     * Returned by getvalidType. It is kept in step with the effectiveToday and effectiveWeek
     * selection the same way as the price direction.
     */
    private int mEffectiveDir = 1;//有效时间 1为今日有效  2为一周有效


    @Override
    public WarningSetPresenter onLoadPresenter() {
        return new WarningSetPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pricewarning_layout;
    }

    @Override
    protected void initLayoutView() {
        // The @BindView fields and @OnClick handlers are wired here, so every method that touches
        // a view needs this to have run first.
        ButterKnife.bind(this, mRootView);
    }


    @Override
    protected void initViewData() {
        // Each of these three calls checks mTickModel for null on its own, so the screen can be
        // drawn before a product is chosen.
        setProName();
        updateWithPrice();
        initEdit();
        // Any value of mFromType other than 0 takes the restore path. A call from changeProduct
        // therefore also resets the form: to the defaults, or back to the stored alert.
        if (mFromType == 0) {
            priceIncrease.setSelected(true);
            priceReduction.setSelected(false);
            mPriceDirection = 1;
            effectiveToday.setSelected(true);
            effectiveWeek.setSelected(false);
            mEffectiveDir = 1;
        } else {
            initModifyView();
        }
    }


    /**
     * 修改预警时回显已有的设置
     */
    private void initModifyView() {
        // Example: a stored conditionType of "-1" selects fall and puts the stored "low" value
        // into the input. A value other than "1" or "-1" leaves the current selection and input as
        // they are.
        if (mDetail == null) return;
        warningSet.setText(AppMain.getAppString(R.string.warning_modify));
        String condition = mDetail.getString("conditionType");
        if (condition.equals("1")) {
            priceIncrease.setSelected(true);
            priceReduction.setSelected(false);
            mPriceDirection = 1;
            mWarningPrice.setTextValue(mDetail.getString("high"));
        } else if (condition.equals("-1")) {
            priceIncrease.setSelected(false);
            priceReduction.setSelected(true);
            mPriceDirection = -1;
            mWarningPrice.setTextValue(mDetail.getString("low"));
        }
        String validType = mDetail.getString("validType");
        // As with the direction, a validType other than "1" or "2" leaves the current validity
        // selection unchanged.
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


    /**
     * 初始化价格输入框
     */
    private void initEdit() {
        if (mTickModel == null) return;
        // The input's precision comes from the product's Digits_ value, so without a product the
        // input is left unconfigured.
        mWarningPrice.initEdit(mTickModel.getInt("Digits_"), "");
        mWarningPrice.setHint(AppMain.getAppString(R.string.price_warning_hint));
    }


    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        // A null tick is ignored, so the last known quote stays on screen.
        if (tickModel != null) {
            mTickModel = tickModel;
            updateWithPrice();
        }
    }

    /**
     * 设置品类名称
     */
    public void setProName() {
        if (mTickModel != null) {
            // A chosen product is shown as its product name plus SubSymbolName in one colour; with
            // no product, a prompt to choose one is shown in the other colour.
            mProNameView.setText(DataManager.instance().getPrdName(mTickModel) + " " + mTickModel.getString("SubSymbolName"));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_a));
        } else {
            mProNameView.setText(AppMain.getAppString(R.string.choose_product_tips));
            mProNameView.setTextColor(getResources().getColor(R.color.color_warning_b));
        }

    }

    /**
     * 计算更新最新数据
     */
    public void updateWithPrice() {
        if (mTickModel != null) {
            mNewPriceView.setText(mTickModel.getString("CurPrice"));
            ColorThemeUtil.instance().setNewPriceColor(mNewPriceView, mTickModel.getInt("CurPriceState"), 1, true);

            // The colour direction comes from the sign prefix of Percent: "-0.35" gives -1,
            // "+0.35" gives 1, and an unsigned "0.00" stays 0. The text is shown with "%"
            // appended.
            int dir = 0;
            if (mTickModel.getString("Percent").startsWith("-")) {
                dir = -1;
            } else if (mTickModel.getString("Percent").startsWith("+")) {
                dir = 1;
            }
            mPrecentView.setText(mTickModel.getString("Percent") + "%");
            ColorThemeUtil.instance().setPriceColor(mPrecentView, dir);
        } else {
            // The placeholders stand in until a quote is available.
            mNewPriceView.setText("---");
            mPrecentView.setText("---");
        }
    }

    @Override
    protected void changeProduct(DataItemDetail dataItem) {
        if (dataItem != null) {
            mTickModel = dataItem;
            // The quote subscription for the new CodeId is sent before the form is rebuilt, so
            // price updates for the new product start arriving through onSymbolNotify.
            mUiCode = mTickModel.getInt("CodeId");
            AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));//订阅
            //更新界面数据
            initViewData();
        }
    }


    @OnClick(R.id.price_increase)
    void priceIncreaseStateCheck() {
        // Each of these four handlers selects its own view, deselects its partner and records the
        // matching code, so exactly one option of each pair is selected.
        priceIncrease.setSelected(true);
        priceReduction.setSelected(false);
        mPriceDirection = 1;
    }
    @OnClick(R.id.price_reduction)
    void priceReductionStateCheck() {
        priceReduction.setSelected(true);
        priceIncrease.setSelected(false);
        mPriceDirection = -1;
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

    @OnClick(R.id.warning_set)
    void warningSetOnClick() {
        // Without a network, or on a fast repeat tap, the method returns with no message. The
        // checks after this one show a toast before returning.
        if(!NetworkMonitor.hasNetWork()){
            return;
        }
        if (CommonUtils.isFastDoubleClick()) return;
        if (mTickModel == null) {
            Logger.i("行情数据对象为空！！！");
            showToastPopWindow(AppMain.getAppString(R.string.choose_product_tips));
            return;
        }

        // A price that converts to zero or less is rejected before it is compared with the current
        // price.
        if (DoubleConverter.toDoubleData(getWarningPrice()) <= 0) {
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
            return;
        }

        // A target equal to the current price is rejected in both directions.
        if (DoubleConverter.toDoubleData(getWarningPrice()) == DoubleConverter.toDoubleData(getNowPrice())) {
            showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
            return;
        }

        // For a rise alert the target must lie between the current price and double it. With a
        // current price of 100: 150 passes, 90 gets tips1, 250 gets the general error, and 200
        // still passes.
        if (mPriceDirection == 1) {
            //预警价格低于当前价格
            if (DoubleConverter.toDoubleData(getWarningPrice()) < DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error_tips1));
                return;
            }
            //预警价格大于当前价格2倍
            if (DoubleConverter.toDoubleData(getWarningPrice()) > (DoubleConverter.toDoubleData(getNowPrice()) * 2)) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
                return;
            }
        }
        // For a fall alert the target must lie between half the current price and the current
        // price. With a current price of 100: 60 passes, 120 gets tips2, 40 gets the general
        // error, and 50 still passes.
        if (mPriceDirection == -1) {
            //预警价格高于当前价格
            if (DoubleConverter.toDoubleData(getWarningPrice()) > DoubleConverter.toDoubleData(getNowPrice())) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error_tips2));
                return;
            }
            //预警价格低于当前价格的一半
            if ((DoubleConverter.toDoubleData(getWarningPrice()) * 2) < (DoubleConverter.toDoubleData(getNowPrice()))) {
                showToastPopWindow(AppMain.getAppString(R.string.price_input_error));
                return;
            }
        }

        // With no presenter the method returns silently, and the analytics event below is not
        // sent.
        if (null == mPresenter) return;
        mPresenter.addWarningData(getActivity());

        // This event is sent when the request is made, before its outcome is known.
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"priceWarningSet");
    }

    @OnClick(R.id.what_price_warning)
    void whatPriceWarningClick() {
        // Builds the config item the web page screen reads: the price alarm key, the URL type and
        // a localized title.
        DataItemDetail mDataItem = new DataItemDetail();
        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRICE_ALARM_TAG);
        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString( R.string.price_warning));
        ActivityManager.showWebPageActivity(getActivity(), mDataItem, AppMain.getAppString(R.string.btn_back));

        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"whatPriceWarning");
    }

    @Override
    public String getWarningType() {
        // mWarningTag comes from the parent fragment.
        return mWarningTag;
    }

    @Override
    public String getSymbol() {
        if (mTickModel == null) {
            // Returns an empty string until a product is chosen.
            return "";
        } else {
            return mTickModel.getString("SubSymbolName");
        }
    }

    @Override
    public String getWarningPrice() {
        // Returns an empty string while the input view is not bound, for example before binding or
        // after the fields are cleared.
        if (mWarningPrice == null) {
            return "";
        } else {
            return mWarningPrice.getInputData();
        }
    }

    @Override
    public String getPipsRatio() {
        // This form reports a fixed empty pips ratio, and getWarningPoint reports a fixed "0".
        return "";
    }

    @Override
    public int getConditionType() {
        return mPriceDirection;
    }

    @Override
    public String getNowPrice() {
        if (mTickModel == null) {
            return "";
        } else {
            return mTickModel.getString("CurPrice");
        }
    }

    @Override
    public String getWarningPoint() {
        return "0";
    }

    @Override
    public int getvalidType() {
        return mEffectiveDir;
    }

    @Override
    public void showLoading() {
        // mStatusListener is optional. When it is set, showLoading and hideLoading map onto its
        // onBegin and onFinish.
        if (mStatusListener != null) {
            mStatusListener.onBegin();
        }
    }

    @Override
    public void hideLoading() {
        if (mStatusListener != null) {
            mStatusListener.onFinish();
        }
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void onWarningSetSuccess() {
        // After the confirmation dialog, the "warningMsg" event with a refreshWarningData bundle
        // tells RxBus subscribers to reload the alert list.
        Logger.i("onWarningSetSuccess PriceWarning...");
        //预警设置成功
        showRequestSuccessDialog();
        //刷新我的预警列表
        RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));

    }

    @Override
    public void onWarningSetFail(String errMsg) {
        // The presenter's error text is shown to the user unchanged.
        Logger.i("onWarningSetFail PriceWarning...", errMsg);
        //预警设置失败
        showToastPopWindow(errMsg);

    }

    @Override
    public void onSymbolUpdateNotify() {

    }


}
