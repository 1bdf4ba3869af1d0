/*
 * Shows a summary of the trading account from DataManager's current account record, filling text
 * views with values or "---" placeholders. The user can fold a second block of values.
 * Construction inflates the layout into this view, binds fields through ButterKnife and calls
 * updateData once; callers run updateData again when the account record changes. Two click
 * handlers toggle the second block and open the account property popup.
 */
package gw.com.android.ui.positions;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.utils.ColorThemeUtil;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;

public class AccountInfoView extends RelativeLayout{
    @BindView(R.id.two_layout)
    View mTwoLayout;
    @BindView(R.id.loginname_value)
    TextView mAccountView;
    @BindView(R.id.equity_value)
    TextView mNetWorthView;
    @BindView(R.id.avail_margin_value)
    TextView mAvailableView;
    @BindView(R.id.margin_level_ratio_value)
    TextView mMarginLevelView;
    @BindView(R.id.profit_value)
    TextView mProfitView;
    @BindView(R.id.tv_currency_type)
    TextView mAccountTypeView;
    @BindView(R.id.balance_value)
    TextView mBalanceView;
    @BindView(R.id.lock_money_vlaue)
    TextView mOccupyView;
    @BindView(R.id.stop_loss_ratio_value)
    TextView mForceLevelView;
    @BindView(R.id.arraw_up)
    ImageView mArrow;

    @BindView(R.id.account_title_des)
    ImageView mTitleDesView;


    private LayoutInflater inflater;
    private View layout;

    private DataItemDetail mAccountInfo;


    public AccountInfoView(Context context) {
        super(context);
        initView(context);
    }

    public AccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // In the layout editor nothing is inflated or bound, so the bound fields stay null there.
        if (isInEditMode())
            return;
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so layout is this view itself and
        // binding runs against it.
        layout = inflater.inflate(R.layout.position_account_info_view, this, true);
        ButterKnife.bind(this, layout);
        mArrow.setSelected(false);
        updateData();
    }

    /**
     * Reads the account afresh on each call, with three outcomes. No account sets eight values to
     * dashes and returns early. An invalid record dashes name, balance, occupy and force level and
     * hides the currency view. A valid record copies those values. The second block then fills net
     * worth, available, margin level and profit only when the record is valid and the position
     * tab's data has loaded; otherwise it dashes them.
     */
    public void updateData(){
        mAccountInfo = DataManager.instance().mAccount;
        if (mAccountInfo == null){
            mAccountView.setText("---");
            mBalanceView.setText("---");
            mAvailableView.setText("---");
            mMarginLevelView.setText("---");
            mProfitView.setText("---");
            mOccupyView.setText("---");
            mNetWorthView.setText("---");
            mForceLevelView.setText("---");
            // The currency type view is untouched on this path, so it keeps whatever it showed
            // before.
            return;
        }
        if (!mAccountInfo.isValidDetailData()){
            mBalanceView.setText("---");
            mOccupyView.setText("---");
            mForceLevelView.setText("---");
            mAccountView.setText("---");
            mAccountTypeView.setVisibility(View.GONE);
        }else{
            // The currency view is updated only when a name exists. Type "USD" and "CNY" each
            // format the login string with their own symbol, and any other type gives empty text.
            if (mAccountInfo.getString("Name") != null){
                mAccountView.setText(mAccountInfo.getString("Name") + "");
                if (mAccountInfo.getString("Type").equals("USD")){
                    mAccountTypeView.setText(AppMain.getAppString(R.string.user_info_loginname,"$"));
                }else if (mAccountInfo.getString("Type").equals("CNY")){
                    mAccountTypeView.setText(AppMain.getAppString(R.string.user_info_loginname,"\uffe5"));
                }else {
                    mAccountTypeView.setText("");
                }
                mAccountTypeView.setVisibility(View.VISIBLE);
            }
            mBalanceView.setText(mAccountInfo.getString("Balance"));
            mOccupyView.setText(mAccountInfo.getString("Occupy"));
            mForceLevelView.setText(mAccountInfo.getString("ForceLevel"));
        }

        if (mAccountInfo.isValidDetailData() && DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE)){
            mNetWorthView.setText(mAccountInfo.getString("Networth"));
            mAvailableView.setText(mAccountInfo.getString("Available"));
            mMarginLevelView.setText(mAccountInfo.getString("MarginLevel"));
            mProfitView.setText(mAccountInfo.getString("Profit"));
            // A ProfitState of 0 uses the neutral colour; any other state is handed to the price
            // colour helper to pick the colour.
            if (mAccountInfo.getInt("ProfitState") == 0){
                mProfitView.setTextColor(ColorThemeUtil.instance().color_b);
            }else {
                ColorThemeUtil.instance().setPriceColor(mProfitView,mAccountInfo.getInt("ProfitState"));
            }
            // Only a NetworthState of -1 turns net worth red; every other value uses the neutral
            // colour.
            if (mAccountInfo.getInt("NetworthState") == -1){
                mNetWorthView.setTextColor(ColorThemeUtil.instance().color_red);
            }else {
                mNetWorthView.setTextColor(ColorThemeUtil.instance().color_b);
            }
        }else {
            mNetWorthView.setText("---");
            mAvailableView.setText("---");
            mMarginLevelView.setText("---");
            mProfitView.setText("---");
        }
    }

    /**
     * The second block, the title icon and the arrow switch together. A visible block is hidden,
     * with the arrow unselected and pointing down. A hidden one is shown, with the arrow selected
     * and pointing up.
     */
    @OnClick(R.id.user_info_view)
    void onFoldView(){
        if (CommonUtils.isFastDoubleClick()){
            return;
        }
        if (mTwoLayout.getVisibility() == View.VISIBLE){
            mTitleDesView.setVisibility(View.GONE);
            mTwoLayout.setVisibility(View.GONE);
            mArrow.setSelected(false);
            mArrow.setImageResource(R.mipmap.a_arraw_developdown);
        }else {
            mTwoLayout.setVisibility(View.VISIBLE);
            mTitleDesView.setVisibility(View.VISIBLE);
            mArrow.setSelected(true);
            mArrow.setImageResource(R.mipmap.a_arraw_developup);
        }
    }
    private AccountPropertyPopWindow propertyPopWindow;

    @OnClick(R.id.account_title_des)
    void onAccountTitleDes() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The cast requires this view to be created with an Activity context, otherwise it throws
        // ClassCastException. Each click builds a new popup and replaces the reference to the
        // previous one.
        propertyPopWindow = new AccountPropertyPopWindow((Activity) getContext(), layout);
        propertyPopWindow.show();
    }
}
