/*
 * A RelativeLayout header that inflates account_h_info_view, binds its children with ButterKnife
 * and shows account figures in a horizontal RecyclerView. The row count and titles come from the
 * quote_account_rows string array. Each value is read by loadData from DataManager's current
 * account, or is "---" while the needed data is not loaded. initData and refreshView set labels
 * and visibility from GTConfig's account type, pass the refresh on to the embedded
 * AccountChangeView, then re-read the account and redraw the list. Click handlers send the user to
 * login, a deposit page, account opening or a host-supplied BtnClickListener, depending on that
 * type.
 */
package gw.com.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecycleViewDivider;

/**
 * 功能描述：个人信息利润平铺的recycleview
 */
public class UserInfoHBar extends RelativeLayout{

    /**
     * Owning activity, cast from the constructor context; the cast fails for any other context
     * type.
     */
    private FragmentActivity mOwnerAct;
    //itembar 父类View
    @BindView(R.id.user_profit_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.user_profit_right)
    ImageView mRightBtn;

    @BindView(R.id.btn_to_deposit)
    TextView mdeposit;
    @BindView(R.id.troust_layout)
    LinearLayout mGuestlayout;
    @BindView(R.id.change_view)
    AccountChangeView mChangeView;
    /**
     * The inner adapter reads mOwnerAct and the outer mUsrInfo, so it is created only after the
     * activity is set.
     */
    private UserHBarAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private DataItemDetail mUsrInfo;

    private ConfigSettingDeal mSettingDeal;
    /**
     * Deposit config item, looked up once in initView. Its title fills the deposit button for
     * non-guest types, and it is handed to the web page when a type 1 account taps deposit.
     */
    private DataItemDetail mDepositDetail;

    /**
     * Host handler for the deposit button when the account type is neither 0 nor 1; it must be set
     * before such a click.
     */
    private BtnClickListener mBtnClickListener;
    /**
     * Kept here and forwarded to mChangeView, which calls it with the switch type.
     */
    private AccountChangeViewClickListener mCallback;

    public UserInfoHBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UserInfoHBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoHBar(Context context) {
        super(context);
        initView(context);
    }

    public void setBtnClickListener(BtnClickListener Listener) {
        mBtnClickListener = Listener;
    }

    /**
     * The order matters: binding must come before mRecyclerView is used, and the adapter and
     * mDepositDetail must exist before initData. initData reads the deposit title and redraws
     * through updateUserInfo.
     */
    private void initView(final Context context) {
        mOwnerAct = (FragmentActivity) context;

        View v = LayoutInflater.from(context).inflate(R.layout.account_h_info_view, this, true);
        ButterKnife.bind(this, v);

        mLayoutManager = new LinearLayoutManager(mOwnerAct, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mOwnerAct, LinearLayoutManager.HORIZONTAL));

        mUsrInfo = DataManager.instance().mAccount;
        //初始化adapter
        mAdapter = new UserHBarAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSettingDeal = new ConfigSettingDeal();
        mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);

        initData();
    }

    /**
     * Type 0 shows the guest layout with the open-account label and hides the list and the arrow.
     * Type 2 and every other type show the list and the arrow, with the deposit title on the
     * button.
     */
    public void initData(){
        //游客状态 不显示bar
        if (GTConfig.instance().getAccountType() == 0) {
            mdeposit.setText(mOwnerAct.getString(R.string.quote_title_open));
            mRecyclerView.setVisibility(GONE);
            mGuestlayout.setVisibility(VISIBLE);
            mRightBtn.setVisibility(GONE);
        } else if (GTConfig.instance().getAccountType() == 2){
            mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            mRecyclerView.setVisibility(VISIBLE);
            mGuestlayout.setVisibility(GONE);
            mRightBtn.setVisibility(VISIBLE);
        } else {
            mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            mRecyclerView.setVisibility(VISIBLE);
            mGuestlayout.setVisibility(GONE);
            mRightBtn.setVisibility(VISIBLE);
        }
        if (mChangeView != null) mChangeView.initData();
        //刷新账户信息
        updateUserInfo();
    }

    /**
     * Uses the same layout rules as initData, but calls mChangeView.refreshView, which also resets
     * that view's arrow icon.
     */
    public void refreshView() {
        //游客状态 不显示bar
        if (GTConfig.instance().getAccountType() == 0) {
            mdeposit.setText(mOwnerAct.getString(R.string.quote_title_open));
            mRecyclerView.setVisibility(GONE);
            mGuestlayout.setVisibility(VISIBLE);
            mRightBtn.setVisibility(GONE);
        } else if (GTConfig.instance().getAccountType() == 2){
            mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            mRecyclerView.setVisibility(VISIBLE);
            mGuestlayout.setVisibility(GONE);
            mRightBtn.setVisibility(VISIBLE);
        } else {
            mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            mRecyclerView.setVisibility(VISIBLE);
            mGuestlayout.setVisibility(GONE);
            mRightBtn.setVisibility(VISIBLE);
        }
        if (mChangeView != null) mChangeView.refreshView();
        //刷新账户信息
        updateUserInfo();
    }

    /**
     * When DataManager has no account, this returns without redrawing, so the list keeps its
     * previous values.
     */
    public void updateUserInfo() {
        mUsrInfo = DataManager.instance().mAccount;
        if(mUsrInfo == null) return;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the account type to 1 before opening login with the quote tab tag.
     */
    @OnClick(R.id.troust_layout)
    void onGuestClick(){
        if(CommonUtils.isFastDoubleClick()) return;
        //友盟统计
        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickLogin");
        GTConfig.instance().setAccountType(1);
        ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_QUOTE_TAG);
    }

    /**
     * Example: if item 3 is the last fully visible item, the list scrolls toward 5. If no item is
     * fully visible the position is -1, so it scrolls toward 1. Posting runs the scroll after the
     * current message.
     */
    @OnClick(R.id.user_profit_right)
    void onRightArrowClick() {
        if(CommonUtils.isFastDoubleClick()) return;
        // 根据当前最后一个完全显示的position来确定滑动多远
        final int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
        Logger.i("position == " + position);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(position + 2);
            }
        });

    }

    /**
     * Type 1 logs Quote_Deposit and opens the deposit web page with a back label. Type 0 opens
     * real-account opening. Any other type logs the open-real event and hands the button id to
     * mBtnClickListener.
     */
    @OnClick(R.id.btn_to_deposit)
    void onToDepositClick(){
        if(CommonUtils.isFastDoubleClick()) return;
        if(GTConfig.instance().getAccountType() == 1){
            MobclickEventUtlis.UmengClickEvent(mOwnerAct,"Quote_Deposit");
            ActivityManager.showWebPageActivity(mOwnerAct, mDepositDetail, AppMain.getAppString(R.string.btn_back));
        //游客账号显示开真实账号
        } else if(GTConfig.instance().getAccountType() == 0){
            MobclickEventUtlis.UmengClickEvent(mOwnerAct,"Quote_OpenRealAccount");
            ActivityManager.showOpenAccount(mOwnerAct,ConfigType.ADD_LOGIN_REAL_TAG);
        }else {
            MobclickEventUtlis.UmengClickEvent(mOwnerAct,"Quote_OpenRealAccount");
            mBtnClickListener.onBtnClick(R.id.btn_to_deposit);
        }
    }

    /**
     * Indexes 0 to 2 require DataManager's load state for TAB_POSITION_TYPE, while 3 to 5 only
     * require hasAccount. Any other index returns null, and then onBindViewHolder sets the title
     * but leaves the value text unchanged.
     */
    private String loadData(int index) {
        if(mUsrInfo == null) return null;

        switch (index) {
            case 0: //可用资金
                if(!DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE))
                    return "---";
                else
                    return mUsrInfo.getString("Available");
            case 1: //动态权益
                if(!DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE))
                    return "---";
                else
                    return mUsrInfo.getString("Networth");
            case 2: //持仓利润
                if(!DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE))
                    return "---";
                else
                    return mUsrInfo.getString("Profit");
            case 3: //占用保证金
                if(!DataManager.instance().hasAccount())
                    return "---";
                else
                    return mUsrInfo.getString("Occupy");
            case 4: //静态权益
                if(!DataManager.instance().hasAccount())
                    return "---";
                else
                    return mUsrInfo.getString("Balance");
            case 5: //风险率
                if(!DataManager.instance().hasAccount())
                    return "---";
                else
                    return mUsrInfo.getString("ForceLevel");
            default: return null;
        }
    }

    public class UserHBarAdapter extends RecyclerView.Adapter{

        private LayoutInflater mInflater = null;
        private String[] mProfileTitle;

        public UserHBarAdapter() {
            mInflater = mOwnerAct.getLayoutInflater();
            mProfileTitle = mOwnerAct.getResources().getStringArray(R.array.quote_account_rows);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_user_info, parent, false);
            return new MenuHolder(view);
        }

        /**
         * Rows are colored by matching their title text, not their position. On the profit row,
         * "0.00" gets color_b, a value containing "-" gets the negative price color, and anything
         * else gets the positive color. So a "---" placeholder there takes the negative color. The
         * equity row turns red when NetworthState is -1.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String value = loadData(position);
            MenuHolder menuHolder = (MenuHolder) holder;
            menuHolder.mTextV.setText(mProfileTitle[position]);
            if(value != null){
                menuHolder.mValueV.setText(value);
                if (mProfileTitle[position].equals(AppMain.getAppString(R.string.user_info_profit))) {
                    if(value.equals("0.00")){
                        menuHolder.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
                    } else if (value.contains("-")) {
                        ColorThemeUtil.instance().setPriceColor(menuHolder.mValueV, -1);
                    } else {
                        ColorThemeUtil.instance().setPriceColor(menuHolder.mValueV, 1);
                    }
                } else if (mProfileTitle[position].equals(AppMain.getAppString(R.string.user_info_equity))) {
                    if (null != mUsrInfo && mUsrInfo.getInt("NetworthState") == -1) {
                        menuHolder.mValueV.setTextColor(ColorThemeUtil.instance().color_red);
                    } else {
                        menuHolder.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
                    }
                } else {
                    menuHolder.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
                }
            }
        }

        /**
         * The count follows the string array, so any entries past index 5 show only a title,
         * because loadData returns null for them.
         */
        @Override
        public int getItemCount() {
            return mProfileTitle.length;
        }

        private class MenuHolder extends RecyclerView.ViewHolder  {
            public TextView mTextV;
            public TextView mValueV;

            public MenuHolder(View view) {
                super(view);
                mTextV = (TextView) view.findViewById(R.id.item_title);
                mValueV = (TextView) view.findViewById(R.id.item_value);
            }
        }
    }

    /**
     * The type comes from AccountChangeView.onGuestClick: 1 when the account type is 2, and 2 for
     * any type other than 0.
     */
    public interface AccountChangeViewClickListener{
        void onViewClick(int type);
    }
    /**
     * mChangeView is already bound by the constructors, so the callback can be forwarded to it at
     * once.
     */
    public void setAccountChangeViewClickListener(AccountChangeViewClickListener callback){
        mCallback = callback;
        mChangeView.setAccountChangeViewClickListener(mCallback);
    }
}
