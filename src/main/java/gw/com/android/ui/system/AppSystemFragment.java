/*
 * Shows the account area of the app: a header with account name, account type, balance and buttons
 * for deposit, withdrawal, contact, scan and settings, above an expandable menu whose groups
 * always stay expanded. ConfigSettingDeal supplies the deposit and withdrawal items.
 * ConfigMenuDeal fills mGroupData and mResult, which the inner SystemTypeAdapter reads directly. A
 * customer-info request and its RxBus reply drive validateCustomerInfo, which always sends a
 * file-status request next. That second reply sets GTConfig.hasCustomerInfoCompleted, and together
 * with isActiviceUser it decides the hint on the MY_INFO_TAG row. Account switching runs through
 * LoginPresenter, with this fragment receiving onRequestSuc or onRequestFail.
 */
package gw.com.android.ui.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigMenuDeal;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.LoginPresenter;
import gw.com.android.presenter.PresenterImpl;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.capture.AppCaptureActivity;
import gw.com.android.ui.dialog.BottomChangeAccountDialog;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintImageTextView;
import www.com.library.view.TintTextView;

/**
 * Implements PresenterImpl so that the LoginPresenter created in onAccountClick can report the
 * switch result back here.
 */
@NBSInstrumented
public class AppSystemFragment extends PushMsgTabFragment implements PresenterImpl {

    @BindView(R.id.list_view)
    FullExpandListView listView;
    @BindView(R.id.login_btn)
    TextView mLoginBtn;
    @BindView(R.id.account_btn)
    TextView mAccountBtn;
    @BindView(R.id.account_type_btn)
    TextView mAccountTypeBtn;
    @BindView(R.id.open_account_btn)
    TextView mOpenBtn;
    @BindView(R.id.assets_btn)
    TextView mAssetsBtn;
    @BindView(R.id.deposit_btn)
    TintTextView mDepositBtn;
    @BindView(R.id.draw_btn)
    TintTextView mDrawBtn;
    @BindView(R.id.contact_btn)
    TintTextView mContactBtn;
    @BindView(R.id.scan_btn)
    TintTextView mScanBtn;
    @BindView(R.id.asset_layout)
    View assetLayout;
    @BindView(R.id.draw_layout)
    View drawLayout;
    @BindView(R.id.login_layout)
    RelativeLayout loginLayout;


    /**
     * Gives the fragment an empty argument Bundle, so getArguments does not return null.
     */
    public static AppSystemFragment newInstance() {
        AppSystemFragment fragment = new AppSystemFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Non-null only while an account switch started by onAccountClick is in progress. The success
     * path of onRequestSuc and the presenter branch of onRequestFail set it back to null.
     */
    private LoginPresenter mPresenter = null;
    /**
     * Holds one DataItemResult of child rows per group, at the same index as that group in
     * mGroupData. The adapter assumes both lists have the same length.
     */
    private ArrayList<DataItemResult> mResult;
    private ConfigMenuDeal mMenuDeal;
    private ConfigSettingDeal mSettingDeal;
    private DataItemResult mGroupData;
    /**
     * Read once in initViewData and then reused by the deposit and withdrawal click handlers.
     */
    private DataItemDetail mDepositDetail;
    private DataItemDetail mDrawDetail;
    private SystemTypeAdapter mAdapter;
    /**
     * Holds the sequence number of the latest request of each kind. A reply carrying any other
     * number is ignored. The value stays 0 until the first request is sent.
     */
    private int mCustomInfoSeq = 0;
    private int mCustomFileStatuSeq = 0;
    /**
     * True only after the last customer-info reply reported status "A". onRequestSuc resets it to
     * false for real accounts.
     */
    private boolean isActiviceUser= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_system;
    }

    @Override
    protected void initLayoutView() {
        // This call must come before any @BindView field is used below.
        ButterKnife.bind(this, mRootView);
        listView.setGroupIndicator(null);
        // Returning true consumes the group click, so groups cannot be collapsed and stay as
        // setListHeight expanded them.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });
        RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
    }

    @Override
    protected void initViewData() {
        // getActivity may be null while detached, hence the check before setting the transparent
        // bar.
        BaseActivity activity = ((BaseActivity) getActivity());
        if(activity!=null){
            activity.setTransparentBar(true);
        }

        mSettingDeal = new ConfigSettingDeal();
        // The button titles come from the config items, so they follow whatever text the settings
        // config provides.
        mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);
        mDrawDetail = mSettingDeal.getItemValue(ConfigType.DRAW_TAG);
        mDepositBtn.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        mDrawBtn.setText(mDrawDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));

        onSendQuote();

        mMenuDeal = new ConfigMenuDeal();
        mGroupData = new DataItemResult();
        // getMyList gets a fresh mGroupData and returns the per-group child lists. Replacing only
        // one of the two would leave the adapter's group and child counts out of step.
        mResult = mMenuDeal.getMyList(mGroupData, ConfigType.SYSTEM_LIST_TAG1);
        mAdapter = new SystemTypeAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // Expanding needs the adapter's groups, so this call must come after setAdapter.
        setListHeight();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // getChild returns null for an out-of-range position. The event is then consumed
                // with no action taken.
                DataItemDetail detail = mAdapter.getChild(groupPosition,childPosition);
                if(detail==null){
                    SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                    return true;
                }
                // For the smartWarning row, the per-account viewed flag is set only for account
                // type 1 with app_isBind set for the current name. getChildView reads that flag to
                // hide the row's new badge.
                if (detail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals("smartWarning")) {
                    // 智能盯盘：标记已查看，去掉小红点
                    if (GTConfig.instance().getAccountType() == 1
                            && GTConfig.instance().getBooleanValue("app_isBind"+GTConfig.instance().mCurName)) {
                        if(!GTConfig.instance().getBooleanValue("intelligentAlarmTag"+GTConfig.instance().mCurName)){
                            GTConfig.instance().setBooleanValue("intelligentAlarmTag"+GTConfig.instance().mCurName,true);
                        }
                    }
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                    // Account type 0 goes to the login screen and type 2 shows the login dialog
                    // with no_real_tips. Both return early, so onViewClick never runs for them.
                    // Type 1 falls through.
                    if (GTConfig.instance().getAccountType() == 0) {
                        ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_MYSELF_TAG);
                        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                        return true;
                    }else if(GTConfig.instance().getAccountType() == 2){
                        LoginDialog.showLoginDialog(getActivity(), AppMain.getAppString(R.string.no_real_tips),ConfigType.TAB_MYSELF_TAG);
                        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                        return true;
                    }
                }
                mMenuDeal.onViewClick(getActivity(), detail,AppMain.getAppString(R.string.main_menu_item_my));
                // Rows whose type is CONFIG_TYPE_TYPE_CHECK_TAG are redrawn after onViewClick has
                // handled the click.
                if (detail.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG)) {
                    mAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                // Returning false leaves the click unconsumed, so ExpandableListView's default
                // child handling still applies.
                return false;
            }
        });
        messageVisibility();
        // The reply handlers are registered before requestCustomInfo sends anything, so a reply
        // cannot arrive before a handler exists.
        registerCustomerFileStatus();
        // At setup only account type 1 sends the request. onResume sends it whatever the account
        // type.
        if(GTConfig.instance().getAccountType()==1) {
            requestCustomInfo();
        }
        // When the audit function is on, the header's login layout is made invisible and the
        // contact and scan buttons are removed from layout.
        if(ConfigUtil.instance().hasopenAuditFunction()){
            loginLayout.setVisibility(View.INVISIBLE);
            mContactBtn.setVisibility(View.GONE);
            mScanBtn.setVisibility(View.GONE);
        }
    }

    //设置展开
    private void setListHeight() {
        // Expands every group counted in mGroupData. Because group clicks are consumed, they stay
        // expanded.
        for (int j = 0; j < mGroupData.getDataCount(); j++) {//遍历group，全部展开
            listView.expandGroup(j);
        }
    }

    /**
     * Rebuilds both menu lists and expands them again, since the new groups start collapsed. Type
     * 0 shows only the login button. Every other type shows the asset area and lets
     * refreshAccountInfo decide the open-account and withdrawal views.
     */
    public void refreshView() {
        mGroupData = new DataItemResult();
        mResult = mMenuDeal.getMyList(mGroupData, ConfigType.SYSTEM_LIST_TAG1);
        setListHeight();
        mAdapter.notifyDataSetChanged();
        if (GTConfig.instance().getAccountType() == 0) {
            assetLayout.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
            drawLayout.setVisibility(View.GONE);
            mOpenBtn.setVisibility(View.GONE);
        } else {
            assetLayout.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
            refreshAccountInfo();
        }
    }

    // 【证件资料】 【银行资料】信息验证
    public void requestCustomerFileStatus(){
        // Takes the current value of the shared static counter and increments it, so each request
        // gets its own number. It is registered with GTSDataListener under its tag before the
        // request is sent.
        mCustomFileStatuSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList("" + mCustomFileStatuSeq,
                "get_CustomerFileStatus");
        AppTerminal.instance().NormalReqConfigSvr(
                "getCustomerFileStatus", "", mCustomFileStatuSeq);
    }

    // 【个人资料】缺失信息
    private void requestCustomInfo() {
        // Uses the same numbering as requestCustomerFileStatus. The stored value lets the reply
        // handler tell this request's answer apart from stale ones.
        mCustomInfoSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList("" + mCustomInfoSeq,
                "get_CustomerInfo");
        AppTerminal.instance().NormalReqConfigSvr(
                "getCustomerInfo", "", mCustomInfoSeq);
    }

    private void registerCustomerFileStatus() {
        // Handles customer-info replies on the main thread, because the result ends up redrawing
        // views. A bundle is used only if its iNotification equals the latest mCustomInfoSeq.
        bindSubscription(RxBus.getInstance().register("REPLY_GET_CUSTOMERINFO", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        int iSeq = bundle.getInt("iNotification");
                        if (mCustomInfoSeq == iSeq) {
                            String response = bundle.getString("strObject");
                            Logger.e("CustomerInfo：" + response);
                            validateCustomerInfo(response);
                        }
                    }
                }));

        // Handles file-status replies the same way, matching against mCustomFileStatuSeq.
        bindSubscription(RxBus.getInstance().register("REPLY_GET_CUSTOMERFILE_STATUS", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        int iSeq = bundle.getInt("iNotification");
                        if (mCustomFileStatuSeq == iSeq) {
                            String response = bundle.getString("strObject");
                            Logger.e("CustomerFileStatus：" + response);
                            validateCustomerFileInfo(response);
                        }
                    }
                }));
    }

    private void validateCustomerInfo(String response){
        // The file-status request goes out before any parsing. It is therefore sent even when this
        // response is empty or malformed, which chains the two requests.
        requestCustomerFileStatus();
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject rootJson = NBSJSONObjectInstrumentation.init(response);
                // getString throws when "code" is missing. The catch below only logs it, and
                // isActiviceUser keeps its previous value.
                String returnCode = rootJson.getString("code");
                if ("SUCCESS".equals(returnCode)) {
                    JSONObject responseObject = rootJson.optJSONObject("result");
                    if (responseObject != null) {
                        JSONObject resultObject = responseObject.optJSONObject("result");
                        if (resultObject != null) {
                            JSONObject accountGroupMap = resultObject.optJSONObject("accountGroupMap");
                            if (accountGroupMap != null) {
                                // The status is read from
                                // result.result.accountGroupMap.GTS2.accountStatusCode. If any
                                // level is missing, nothing is changed.
                                JSONObject dataObject = accountGroupMap.optJSONObject("GTS2");
                                if (dataObject != null) {
                                    String typeValue = dataObject.optString("accountStatusCode");
                                    // Only "A" marks the user active and is stored as-is under the
                                    // name plus "real_Type". Any other value, including the empty
                                    // string optString returns for a missing key, is stored as
                                    // "N". profileSet always gets the raw value.
                                    if(typeValue.equals("A")){
                                        isActiviceUser =  true;
                                        // 全局变量属性设置
                                        SensorsEventUtils.profileSet(typeValue);
                                        GTConfig.instance().saveStringValue(GTConfig.instance().mCurName+"real_Type",typeValue);
                                    }else {
                                        isActiviceUser =  false;
                                        // 全局变量属性设置
                                        SensorsEventUtils.profileSet(typeValue);
                                        GTConfig.instance().saveStringValue(GTConfig.instance().mCurName+"real_Type","N");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Sets hasCustomerInfoCompleted from the file-review statuses and redraws the list.
     * A file group with an absent key counts as passed.
     */
    private void validateCustomerFileInfo(String response){
        // Any case that does not reach the return below falls through to setting the flag true at
        // the end: an empty response, a code other than SUCCESS, a missing "result", or a JSON
        // error.
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject rootJson = NBSJSONObjectInstrumentation.init(response);
                String returnCode = rootJson.getString("code");
                if ("SUCCESS".equals(returnCode)) {
                    JSONObject responseObject = rootJson.optJSONObject("result");
                    if (responseObject != null) {
                        boolean isIDCardSuccess = true;
                        {
                            JSONObject frontObject = responseObject.optJSONObject("FILE_TYPE_IDCARD_FRONT");
                            JSONObject backObject = responseObject.optJSONObject("FILE_TYPE_IDCARD_BACK");
                            if(frontObject!=null&&backObject!=null
                                    &&!"APPROVAL".equals(frontObject.optString("status"))
                                    &&!"APPROVAL".equals(backObject.optString("status"))){
                                isIDCardSuccess=false;
                            }
                        }
                        // A bank group passes if its BANK_n entry is APPROVAL, or if both its card
                        // front and back are APPROVAL. For example, BANK_1 "PENDING" with front
                        // and back "APPROVAL" passes, but front "APPROVAL" with back "REJECT"
                        // fails. If any of the three keys is missing, the group passes. Groups 2
                        // and 3 below follow the same rule.
                        boolean isBankCardsuCcess_1 = false;
                        {
                            JSONObject bankObject = responseObject.optJSONObject("FILE_TYPE_BANK_1");
                            JSONObject bankFrontObject = responseObject.optJSONObject("FILE_TYPE_BANK_1_CARD_FRONT");
                            JSONObject bankBackObject = responseObject.optJSONObject("FILE_TYPE_BANK_1_CARD_BACK");
                            if(bankObject!=null&&bankFrontObject!=null&&bankBackObject!=null){
                                boolean isA = false;
                                boolean isB = false;
                                boolean isC = false;
                                if("APPROVAL".equals(bankObject.optString("status"))){
                                    isA = true;
                                }
                                if("APPROVAL".equals(bankFrontObject.optString("status"))){
                                    isB = true;
                                }
                                if("APPROVAL".equals(bankBackObject.optString("status"))){
                                    isC = true;
                                }
                                if(isA||(isB&&isC)){
                                    isBankCardsuCcess_1 = true;
                                }
                            }else {
                                isBankCardsuCcess_1 = true;
                            }
                        }

                        boolean isBankCardsuCcess_2 = false;
                        {
                            JSONObject bankObject = responseObject.optJSONObject("FILE_TYPE_BANK_2");
                            JSONObject bankFrontObject = responseObject.optJSONObject("FILE_TYPE_BANK_2_CARD_FRONT");
                            JSONObject bankBackObject = responseObject.optJSONObject("FILE_TYPE_BANK_2_CARD_BACK");
                            if(bankObject!=null&&bankFrontObject!=null&&bankBackObject!=null){
                                boolean isA = false;
                                boolean isB = false;
                                boolean isC = false;
                                if("APPROVAL".equals(bankObject.optString("status"))){
                                    isA = true;
                                }
                                if("APPROVAL".equals(bankFrontObject.optString("status"))){
                                    isB = true;
                                }
                                if("APPROVAL".equals(bankBackObject.optString("status"))){
                                    isC = true;
                                }
                                if(isA||(isB&&isC)){
                                    isBankCardsuCcess_2 = true;
                                }
                            }else {
                                isBankCardsuCcess_2 = true;
                            }
                        }

                        boolean isBankCardsuCcess_3 = false;
                        {
                            JSONObject bankObject = responseObject.optJSONObject("FILE_TYPE_BANK_3");
                            JSONObject bankFrontObject = responseObject.optJSONObject("FILE_TYPE_BANK_3_CARD_FRONT");
                            JSONObject bankBackObject = responseObject.optJSONObject("FILE_TYPE_BANK_3_CARD_BACK");
                            if(bankObject!=null&&bankFrontObject!=null&&bankBackObject!=null){
                                boolean isA = false;
                                boolean isB = false;
                                boolean isC = false;
                                if("APPROVAL".equals(bankObject.optString("status"))){
                                    isA = true;
                                }
                                if("APPROVAL".equals(bankFrontObject.optString("status"))){
                                    isB = true;
                                }
                                if("APPROVAL".equals(bankBackObject.optString("status"))){
                                    isC = true;
                                }
                                if(isA||(isB&&isC)){
                                    isBankCardsuCcess_3 = true;
                                }
                            }else {
                                isBankCardsuCcess_3 = true;
                            }
                        }
                        boolean  isBankCardsuCcess =  false;
                        // The bank check passes if at least one group passes. For example, if
                        // group 1 fails but group 2 has no keys at all, group 2 counts as passed
                        // and so does the bank check.
                        if(isBankCardsuCcess_1==false&&isBankCardsuCcess_2==false&&isBankCardsuCcess_3==false){
                            isBankCardsuCcess =  false;
                        }else {
                            isBankCardsuCcess =  true;
                        }
                        // Completion needs both checks. The list is redrawn so the MY_INFO_TAG
                        // row's hint reflects the new flag.
                        if (isIDCardSuccess&&isBankCardsuCcess) {
                            GTConfig.instance().hasCustomerInfoCompleted = true;
                        } else {
                            GTConfig.instance().hasCustomerInfoCompleted = false;
                        }
                        if(mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }
                        // Returning here skips the fallback below that sets the flag to true.
                        return;
                    }
                }
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
        // Reached only when the response could not be evaluated. The profile is then treated as
        // complete, so no hint is shown.
        GTConfig.instance().hasCustomerInfoCompleted = true;
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAccountInfo() {
        // The current name is taken from the account's "Name" only when it is empty, so a name
        // that is already set is kept.
        if ("".equals(GTConfig.instance().mCurName)) {
            GTConfig.instance().mCurName = DataManager.instance().mAccount.getString("Name");
        }
        // Only types 1 and 2 change the type label and the open-account and withdrawal views.
        // Other types keep whatever refreshView set.
        if (GTConfig.instance().getAccountType() == 1) {
            mAccountTypeBtn.setText(AppMain.getAppString(R.string.system_title_real));
            mOpenBtn.setVisibility(View.GONE);
            drawLayout.setVisibility(View.VISIBLE);
        } else if (GTConfig.instance().getAccountType() == 2) {
            mAccountTypeBtn.setText(AppMain.getAppString(R.string.system_title_demo));
            mOpenBtn.setVisibility(View.VISIBLE);
            drawLayout.setVisibility(View.GONE);
        }
        mAccountBtn.setText(GTConfig.instance().mCurName);
        setAssetView();
    }

    /**
     * How the balance is shown depends on "KeepAssetsshow", which defaults to true. A currency
     * symbol comes first, "¥" when isCNY and "$" otherwise, followed by the raw Balance string.
     */
    private void setAssetView() {
        AbsoluteSizeSpan firstBigSpan = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        SpannableStringBuilder amount = new SpannableStringBuilder();
        if (GTConfig.instance().getBooleanValue("KeepAssetsshow", true)) {
            if(DataManager.instance().hasAccount()){
                if (DataManager.instance().isCNY()) {
                    amount.append("¥");
                } else {
                    amount.append("$");
                }
                amount.append(DataManager.instance().mAccount.getString("Balance"));
                // The symbol is sized at 18dip and the digits at 22dip. For "$1234.56", span 0–1
                // is 18dip and span 1–8 is 22dip.
                amount.setSpan(firstBigSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                amount.setSpan(sizeSpan, 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(amount);
            }else {
                amount.append("--");
                amount.setSpan(sizeSpan, 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(amount);
            }
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_me_display,0);
        } else {
            // When hidden, an account's balance is masked as "******" and the whole text is drawn
            // at 22dip. Without an account, "--" is shown in both modes.
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_me_display_p,0);
            if(DataManager.instance().hasAccount()){
                amount.append("******");
            }else {
                amount.append("--");
            }

            amount.setSpan(sizeSpan, 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAssetsBtn.setText(amount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is refreshed first, then customer info is requested for every account type,
        // unlike the type-1-only request at setup.
        refreshView();
        requestCustomInfo();
    }

    @Override
    public void onSendQuote() {
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    @Override
    public void registerRxBus() {
        // Every account notification on "6002", received through the sticky registration,
        // refreshes the header.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("6002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail detail) throws Exception {
                        onAccountNotify();
                    }
                }));
    }

    public void messageVisibility() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAccountNotify() {
        super.onAccountNotify();
        // mAssetsBtn is null before binding and after unbinding. The guard keeps
        // refreshAccountInfo from touching views that are not there.
        if (mAssetsBtn != null)
            refreshAccountInfo();
    }

    @OnClick(R.id.login_btn)
    void onLoginClick() {
        // Sets account type 1 before heading to the login screen.
        GTConfig.instance().setAccountType(1);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_Login");
        ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_MYSELF_TAG);
        SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.LOGIN.getValue(),"我的",true);
    }

    @OnClick(R.id.account_layout)
    void onAccountClick() {
        // While a switch is loading, another click is ignored, so a second change popup does not
        // open.
        if (mPresenter != null && mPresenter.isLoading) {
            Logger.e("切换账号 isLoading is true");
            return;
        }
        mPresenter = new LoginPresenter(getActivity());
        // Passes this fragment as the PresenterImpl, so the switch result arrives in onRequestSuc
        // or onRequestFail.
        mPresenter.showChangePop(getActivity(), this);
    }

    @OnClick(R.id.assets_btn)
    void onAssetsClick() {
        // Without an account there is nothing to show, so the toggle does nothing. Otherwise it
        // renders the opposite of the current mode, in the same format setAssetView uses, and
        // flips the stored preference.
        if (!DataManager.instance().hasAccount()) {
            return;
        }
        AbsoluteSizeSpan firstBigSpan = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        SpannableStringBuilder amount = new SpannableStringBuilder();
        if (GTConfig.instance().getBooleanValue("KeepAssetsshow", true)) {
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_me_display_p,0);
            amount.append("******");
            amount.setSpan(sizeSpan, 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAssetsBtn.setText(amount);
            GTConfig.instance().setBooleanValue("KeepAssetsshow", false);
        } else {
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_me_display,0);
            if (DataManager.instance().isCNY()) {
                amount.append("¥");
            } else {
                amount.append("$");
            }
            amount.append(DataManager.instance().mAccount.getString("Balance"));
            amount.setSpan(firstBigSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount.setSpan(sizeSpan, 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAssetsBtn.setText(amount);
            GTConfig.instance().setBooleanValue("KeepAssetsshow", true);
        }
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"me_assets_btn");
    }

    @OnClick(R.id.deposit_btn)
    void onDepositClick() {
        MobclickEventUtlis.UmengClickEvent(getActivity(), "Me_Deposit");
        // Opens the page described by the deposit item that was read once at setup.
        ActivityManager.showWebPageActivity(getActivity(), mDepositDetail,AppMain.getAppString(R.string.main_menu_item_my));
    }

    @OnClick(R.id.draw_btn)
    void onDrawClick() {
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"me_withdrawal");
        ActivityManager.showWebPageActivity(getActivity(), mDrawDetail,AppMain.getAppString(R.string.main_menu_item_my));
    }

    @OnClick(R.id.set_btn)
    void onSetClick() {
        ActivityManager.showSettingActivity(getActivity(), ConfigType.SYSTEM_SETTING_TAG,AppMain.getAppString(R.string.main_menu_item_my),AppMain.getAppString(R.string.system_set_up));
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"Title_System");
    }

    @OnClick(R.id.contact_btn)
    void onContactClick() {
        new ConfigSettingDeal().openContact(getActivity(), ConfigType.SERVICE_CENTER_TAG,"me");
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"me_contact");
    }

    @OnClick(R.id.scan_btn)
    void onScanClick() {
        // A fast repeat click or a missing network connection ends the handler silently.
        if (CommonUtils.isFastDoubleClick())
            return;
        if (!NetworkMonitor.hasNetWork())
            return;
        // Account type 0 opens the capture result page directly without the camera. Every other
        // type first asks for the CAMERA permission.
        if (GTConfig.instance().getAccountType() == 0) {
            ActivityManager.showAppCaptureResultActivity(getActivity(), "", false,true);
        } else {
            // 申请相机权限
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.CAMERA")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(getActivity(), AppCaptureActivity.class);
                            getActivity().startActivity(intent);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@android.support.annotation.NonNull List<String> permissions) {
                            // The settings dialog appears only when the denial is permanent. A
                            // one-time denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_camena),false,null);
                            }
                        }

                    })
                    .start();
        }
    }

    @OnClick(R.id.open_account_btn)
    void onOpenClick() {
        MobclickEventUtlis.UmengClickEvent(getActivity(), "Me_OpenRealAccount");
        ActivityManager.showOpenAccount(getActivity(), ConfigType.ADD_LOGIN_REAL_TAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the bar style and quote subscription are applied again, and the
        // view is refreshed only if it is bound. On being hidden, an open change-account dialog is
        // hidden too.
        if (!hidden) {
            BaseActivity activity = ((BaseActivity) getActivity());
            if(activity!=null){
                activity.setTransparentBar(true);
            }
            onSendQuote();
            if (mAssetsBtn != null)
                refreshView();
        }else if (BottomChangeAccountDialog.mInstance != null) {
            BottomChangeAccountDialog.mInstance.hidden();
        }
    }

    /**
     * Reads the fragment's mGroupData and mResult directly, so after refreshView replaces them
     * only notifyDataSetChanged is needed.
     */
    public class SystemTypeAdapter extends BaseExpandableListAdapter {

        private FragmentActivity mContext;

        public SystemTypeAdapter(Activity context) {
            // The context must be a FragmentActivity, because its layout inflater is used for the
            // rows. Any other Activity fails this cast.
            this.mContext = (FragmentActivity) context;
        }

        /**
         * A holder created once per inflated group view and stored in the view's tag.
         */
        class GroupView {
            @BindView(R.id.item_title)
            TextView mView;

            public GroupView(View view) {
                ButterKnife.bind(this, view);
            }
        }

        class ItemView {
            @BindView(R.id.item_title)
            TextView mView;
            @BindView(R.id.message_tips)
            View mTipsView;
            @BindView(R.id.item_icon)
            ImageView mImageView;
            @BindView(R.id.item_value)
            TintImageTextView mItemValue;
            @BindView(R.id.divider)
            View divider;
            @BindView(R.id.new_tips)
            TextView newTips;
            @BindView(R.id.item_news)
            ImageView mImageNews;

            public ItemView(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getGroupCount() {
            return mGroupData.getDataCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // There is no bounds check here. It relies on mResult having an entry for every group
            // in mGroupData.
            return mResult.get(groupPosition).getDataCount();
        }

        @Override
        public String getGroup(int groupPosition) {
            String value = "";
            // An out-of-range position yields "" rather than an exception.
            if ((groupPosition >= 0) && groupPosition < getGroupCount()) {
                value = mGroupData.getItem(groupPosition).getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            }
            return value;
        }

        @Override
        public DataItemDetail getChild(int groupPosition, int childPosition) {
            DataItemDetail item = null;
            if ((groupPosition >= 0) && groupPosition < getGroupCount()) {
                DataItemResult result = mResult.get(groupPosition);
                if ((childPosition >= 0) && childPosition < getChildrenCount(groupPosition)) {
                    item = result.getItem(childPosition);
                }
            }
            return item;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The holder is created only when a view is inflated. Recycled views reuse the one
                // in their tag.
                convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_setting_group, parent, false);
                convertView.setTag(new GroupView(convertView));
            }
            if (convertView != null) {
                GroupView holder = (GroupView) convertView.getTag();
                String title = getGroup(groupPosition);
                if (title != null) {
                    holder.mView.setText(title);
                }
                // The first group's title is hidden, so the first menu section has no header.
                if (groupPosition == 0)
                    holder.mView.setVisibility(View.GONE);
                else
                    holder.mView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_my_system, parent, false);
                convertView.setTag(new ItemView(convertView));
            }
            if (convertView != null) {
                ItemView holder = (ItemView) convertView.getTag();
                DataItemDetail item = getChild(groupPosition, childPosition);
                if (item != null) {
                    holder.mView.setText(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                    // With no icon URL, the row uses iconID, or the default icon when iconID is 0.
                    // With a URL, Glide loads it and falls back to the default icon on placeholder
                    // or error.
                    if (TextUtils.isEmpty(item.getString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG))) {
                        if (item.getInt("iconID") == 0)
                            holder.mImageView.setImageResource(R.mipmap.a_me_default);
                        else
                            holder.mImageView.setImageResource(item.getInt("iconID"));
                    } else {
                        Glide.with(AppSystemFragment.this).load(item.getString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG)).placeholder(R.mipmap.a_me_default)
                                .error(R.mipmap.a_me_default).into(holder.mImageView);
                    }
                    // The divider is hidden under the last child of each group.
                    if (childPosition == getChildrenCount(groupPosition) - 1)
                        holder.divider.setVisibility(View.GONE);
                    else
                        holder.divider.setVisibility(View.VISIBLE);
                    //设置提示
                    holder.mItemValue.setText("");
                    // Views are recycled, so the value text was cleared just above. The
                    // MY_INFO_TAG row shows its hint only for an active user whose files are not
                    // complete.
                    if (item.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.MY_INFO_TAG)) {
                        if(isActiviceUser && !GTConfig.instance().hasCustomerInfoCompleted) {
                            holder.mItemValue.setText(AppMain.getAppString(R.string.system_info_status));
                        }else {
                            holder.mItemValue.setText("");
                        }
                    }
                    if (item.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.BULLENTIN_TYPE_TAG)) {
                        // The bulletin badge shows once the stored notification count is 1 or
                        // more. Every other row hides it.
                        if (GTConfig.instance().getNotifiCount("notificationCount") < 1) {
                            holder.mTipsView.setVisibility(View.GONE);
                        } else {
                            holder.mTipsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.mTipsView.setVisibility(View.GONE);
                    }
                    // Both "new" indicators are hidden first, so recycled rows do not carry them
                    // over.
                    holder.newTips.setVisibility(View.GONE);
                    holder.mImageNews.setVisibility(View.GONE);
                    if (item.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.INTELLIGENT_ALARM_TAG)) {
                        holder.newTips.setText(AppMain.getAppString(R.string.warning_new_tips));
                        holder.newTips.setTextColor(AppMain.getApp().getResources().getColor(R.color.color_aaaaaa));
                        // For type 1 the badge disappears once the per-account flag set by the
                        // smartWarning click is true. Other account types always see it.
                        if (GTConfig.instance().getAccountType() == 1) {
                            if (GTConfig.instance().getBooleanValue("intelligentAlarmTag"+GTConfig.instance().mCurName)) {
                                holder.mImageNews.setVisibility(View.GONE);
                                holder.newTips.setVisibility(View.GONE);
                            }else {
                                holder.mImageNews.setVisibility(View.VISIBLE);
                                holder.newTips.setVisibility(View.VISIBLE);
                            }
                        }else {
                            holder.mImageNews.setVisibility(View.VISIBLE);
                            holder.newTips.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onRequestSuc(Object o) {
        // If the fragment is not visible, the callback only logs and returns, and the presenter
        // fields are left as they are.
        if(!isVisible()){
            Logger.e("切换账号 isVisible is false");
            return;
        }
        Logger.e("切换账号 isVisible is true");
        MainActivity  mainActivity = (MainActivity)getActivity();
        if(mainActivity!=null){
            mainActivity.hideLoading();
            mainActivity.removeAllFragment(false,true);
        }else {
            Logger.e("切换账号 getActivity() is null");
        }
        refreshView();
        // For a real account, the user is treated as not active and the profile as complete until
        // fresh info arrives, so the info hint stays hidden in the meantime.
        if(GTConfig.instance().getAccountType()==1) {
            isActiviceUser =  false;
            GTConfig.instance().hasCustomerInfoCompleted = true;
            requestCustomInfo();
        }
        AppTerminal.instance().setLoginView(0);
        // Releasing the presenter lets onAccountClick start a new switch.
        if (mPresenter != null) {
            mPresenter.isLoading = false;
            mPresenter.setPresenterImpl(null);
            mPresenter = null;
        }
    }

    @Override
    public void onRequestFail(int errorCode) {
        final BaseActivity mActivity = ((BaseActivity) getActivity());
        if (mActivity != null) {
            mActivity.hideLoading();
            // For error codes 1 and 34, only the loading indicator is hidden. No dialog is shown.
            if (errorCode == 1
                    || errorCode == 34) {
                return;
            }
            String errorString = "";
            // Codes from 1100 to 1199 show the generic SERVER_ERROR_1100 text with the code
            // appended, for example that text followed by "1105". Other codes look up their own
            // text, and optString gives "" when no entry exists.
            if (errorCode >= 1100 && errorCode < 1200) {
                JSONObject config = ConfigUtil.instance().getErrorConfigObject();
                errorString = config.optString(ConfigType.SERVER_ERROR_1100) + errorCode;
            } else {
                JSONObject config = ConfigUtil.instance().getErrorConfigObject();
                errorString = config.optString(errorCode + "");
            }
            PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mActivity, errorString, new BtnClickListener() {
                @Override
                public void onBtnClick(int i) {
                    // The dialog cannot be cancelled, so confirming is the only way out.
                    // Confirming clears the phone-login state, marks quote and trade as
                    // disconnected, and returns to login.
                    GTConfig.instance().isPhoneLogin = false;
                    GTConfig.instance().mCurLoginPhone = "";
                    ServerConnnectUtil.instance().setQuoteState(false);
                    ServerConnnectUtil.instance().setTradeState(false);
                    ActivityManager.backLogin(mActivity, true, ConfigType.TAB_MYSELF_TAG);
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        if (mPresenter != null) {
            // The login flags are cleared, and the presenter is detached and released so a new
            // switch can start.
            GTConfig.instance().isFromLogin = false;
            GTConfig.instance().mUserPwd = "";
            mPresenter.isLoading = false;
            mPresenter.setPresenterImpl(null);
            mPresenter = null;
        }
    }
}
