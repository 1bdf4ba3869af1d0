/*
 * Runs the account login screen. It fills the name and password fields from saved logins, offers a
 * filtered drop-down of earlier names, and starts a login through LoginPresenter, whose result
 * comes back through onRequestSuc or onRequestFail. accLogin takes one of two paths. A plain
 * account number's prefix selects demo (type 2) or real (type 1). A phone number is first resolved
 * to a customer number through PhoneLoginPresenter, sometimes after a password dialog that binds
 * an account. mCurName and mPassword are shared by the click handler, the asynchronous callbacks
 * and onLoginSuccess, and mPresenter.isLoading blocks new attempts while a request is running.
 */
package gw.com.android.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.GTDataResolve;
import gw.com.android.presenter.LoginPresenter;
import gw.com.android.presenter.PhoneLoginPresenter;
import gw.com.android.presenter.PresenterImpl;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.BindEnterPasswordDialog;
import gw.com.android.ui.dialog.PhoneLoginDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonTextWatcher;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintImageView;
import www.com.library.view.TintTextView;

/**
 * 登录界面
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements PresenterImpl {
    public NBSTraceUnit _nbs_trace;
    /**
     * Starts as the typed name, but the phone path overwrites it with a customer number from the
     * server, and onRequestSuc records whatever value it holds last.
     */
    private String mCurName = "";
    private String mPassword = "";
    @BindView(R.id.loginnameEditText)
    EditText mLoginEditView;
    @BindView(R.id.password)
    EditText mPassWordView;
    @BindView(R.id.tv_login_error)
    TintTextView mLoginErrorView;
    @BindView(R.id.login_remember_password)
    CheckBox mSavePassView;
    @BindView(R.id.login_drop_down)
    TintImageView mLoginDropView;
    private LoginPopWindow mPopWindows;
    private LoginPresenter mPresenter;
    /**
     * Saved login names from GTConfig. The list is loaded by getLoginInfo and reloaded after a
     * drop-down entry is deleted.
     */
    private ArrayList<String> mLoginList = null;
    /**
     * Each phone request takes the current GTSDataListener.curSeq and advances it, so consecutive
     * requests carry distinct sequence numbers.
     */
    private int mSeq = 0;
    //调起此界面是否从mainbutton过来的参数
    private String curTag = ConfigType.TAB_HOME_TAG;

    @Override
    protected void initLayoutView() {
        // curTag is replaced only when the intent carries a non-empty "curTag" extra; it is later
        // passed to closeLogin and showMainTab.
        if (getIntent() != null && getIntent().getStringExtra("curTag") != null && getIntent().getStringExtra("curTag").length() > 0) {
            curTag = getIntent().getStringExtra("curTag");
        }
        // Marks the login view as active (1). finish and onDestroy set it back to 0.
        AppTerminal.instance().setLoginView(1);
        GTConfig.instance().hasShowMain = false;
        mTitleBar.mLeftBtn.setColorValue(0, 0);
        mTitleBar.setLeftResource(R.mipmap.a_logo_default, 0);
        mTitleBar.setLeftResource("");
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.login_title));
        mTitleBar.setRightButton(true);
        mTitleBar.setRightResource(R.mipmap.a_nav_delete, 0);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int btnId) {
                switch (btnId) {
                    case R.id.title_right_btn:
                        mPresenter.closeLogin(LoginActivity.this, curTag);
                        break;

                    default:
                        break;
                }
            }
        });
        // The presenter is created last, but the title-bar listener above only reads it when
        // clicked, so the order is safe for that handler.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initViewData() {
        // changAccType runs before initPopWindow, so its replacePopData call finds mPopWindows
        // still null and does nothing. The pop-up instead gets mLoginList as its initial data in
        // initPopWindow.
        changAccType(GTConfig.instance().getAccountType());
        CommonTextWatcher.bind(mLoginEditView, R.id.username_content_clean, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Codes 100301, 100304 and 100305 only hide the drop-down. 100302 filters the
                    // drop-down and also refills the password. 100303 only filters.
                    case 100301:
                    case 100304:
                    case 100305:
                        hiddenPop();
                        break;
                    case 100302:
                        String name = mLoginEditView.getText().toString();
                        associateLoginName(name);
                        // Example: saved names ["abc","abd"]. Typing "ab" shows both in the
                        // drop-down and clears the password, because "ab" is not saved. Typing
                        // "abc" shows only "abd" and loads the stored password for "abc".
                        if (StringUtils.isHasStrInArray(name, mLoginList)) {
                            String password = GTConfig.instance().getLoginPass(name);
                            mPassWordView.setText(password);
                            if (password != null && password.length() > 0) {
                                mPassWordView.setSelection(password.length());
                            }
                        } else {
                            mPassWordView.setText("");
                        }
                        break;
                    case 100303:
                        String loginName = mLoginEditView.getText().toString();
                        associateLoginName(loginName);
                        break;
                    default:
                        break;
                }
            }
        });
        CommonTextWatcher.bind(mPassWordView, R.id.passwprd_content_clean);

        // The keyboard's Done action calls the same accLogin as the button, so it passes through
        // the same double-click, network and in-flight checks.
        mPassWordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.i("点击手机虚拟键盘上登录按钮，用户登录操作！！！hasTourist = false");
                    accLogin();
                    return true;
                }
                return false;
            }
        });
        initPopWindow();
    }

    /**
     * Loads the saved list, the current name and its password into the fields, and shows the
     * drop-down button only when there are saved names.
     */
    private void getLoginInfo() {
        mLoginList = GTConfig.instance().getLoginList();
        mCurName = GTConfig.instance().getLoginName();
        mPassword = GTConfig.instance().getLoginPass(mCurName);
        Logger.e(mLoginList.toString() + ", " + mCurName);
        // Falls back to the most recently added saved name when no current name is stored.
        // Example: name "" with list ["a","b"] selects "b" and its password.
        if ("".equals(mCurName) && mLoginList != null && mLoginList.size() > 0) {
            mCurName = mLoginList.get(mLoginList.size() - 1);
            mPassword = GTConfig.instance().getLoginPass(mCurName);
        }
        mLoginEditView.setText(mCurName);
        mPassWordView.setText(mPassword);
        mLoginEditView.setSelection(mCurName.length());
        // The button is hidden when the list is empty or its first entry is an empty string, and
        // the drop-down data is then reset to an empty list.
        if (mLoginList != null && mLoginList.size() > 0 && !"".equals(mLoginList.get(0).toString())) {
            mLoginDropView.setVisibility(View.VISIBLE);
            replacePopData(mLoginList);
        } else {
            mLoginDropView.setVisibility(View.GONE);
            replacePopData(new ArrayList<String>());
        }
        // The checked state is set before the listener is attached, so loading the saved flag does
        // not write it back through savePasswordFlag. Later user toggles persist immediately.
        mSavePassView.setChecked(GTConfig.instance().isRememberPassword());
        mSavePassView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GTConfig.instance().savePasswordFlag(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Keeps saved names that contain the typed text but are not equal to it. Example: list
     * ["1234","12","567"] with "12" typed gives ["1234"]. The pop-up is shown even if no name
     * matches, and nothing happens when the list is null or empty.
     */
    private void associateLoginName(String loginName) {
        if (mLoginList != null && mLoginList.size() > 0) {
            ArrayList<String> temp = new ArrayList<String>();
            for (int i = 0; i < mLoginList.size(); i++) {
                if (mLoginList.get(i) != null && !loginName.equals(mLoginList.get(i))
                        && mLoginList.get(i).contains(loginName)) {
                    temp.add(mLoginList.get(i));
                }
            }
            mPopWindows.replaceData(temp);
            mPopWindows.show();
        }
    }

    private void initPopWindow() {
        // The pop-up is anchored to the username_layout view and starts with mLoginList, which
        // getLoginInfo has already loaded.
        mPopWindows = new LoginPopWindow(this, findViewById(R.id.username_layout),
                mLoginList, new LoginPopWindow.PopItemClick() {
            @Override
            public void onPopItemClick(String itemName) {
                if (mLoginEditView != null && itemName != null) {
                    mLoginEditView.setText(itemName);
                    if (mLoginEditView.length() > 0) {
                        mLoginEditView.setSelection(itemName.length());
                    }
                }
                // The stored password for the chosen name is loaded even when the edit view is
                // null. The cursor is moved only for a non-empty password.
                String localPass = GTConfig.instance().getLoginPass(itemName);
                mPassWordView.setText(localPass);
                if (localPass != null && localPass.length() > 0) {
                    mPassWordView.setSelection(localPass.length());
                }
            }

            @Override
            public void onDeleteItem(
                    String pop_userName) {
                // Clears both fields only when the deleted name is the one currently typed. Then
                // mLoginList is reloaded from GTConfig so that later filtering and first-login
                // checks use the stored list.
                if (pop_userName.equals(mLoginEditView.getText().toString())) {
                    mLoginEditView.setText("");
                    mPassWordView.setText("");
                }
                //刷新LoginList
                mLoginList = GTConfig.instance().getLoginList();
            }

        });
    }

    private void hiddenPop() {
        if (mPopWindows != null && mPopWindows.hasShowing()) {
            mPopWindows.hidden();
        }
    }

    private void showPop() {
        if (mPopWindows != null) {
            mPopWindows.show();
        }
    }

    private void replacePopData(ArrayList<String> loginList) {
        if (mPopWindows != null) {
            mPopWindows.replaceData(loginList);
        }
    }

    @Override
    public void onRequestSuc(Object data) {
        Logger.i("LoginActivity 登录回包接收到回调");
        hideLoading();
        // Clearing isLoading lets accLogin accept a new attempt; onRequestFail does the same.
        mPresenter.isLoading = false;
        GTConfig.instance().setBooleanValue("accountExit", false);
        // Uses mCurName, which on the phone path is the resolved customer number rather than the
        // typed phone, before the main tab opens and this screen finishes.
        onLoginSuccess(mCurName);
        ActivityManager.showMainTab(this, curTag, 17);
        finish();
    }

    @Override
    public void onRequestFail(int errorCode) {
        Logger.i("LoginActivity 登录回包接收到回调");
        hideLoading();
        String errorMessage;
        // Codes 1100 to 1199 share one configured message with the code appended. For example,
        // 1105 shows the SERVER_ERROR_1100 text followed by "(1105)". Other codes are looked up by
        // their decimal string, and optString yields "" when the key is absent.
        if (errorCode >= 1100 && errorCode < 1200) {
            errorMessage = ConfigUtil.instance().getErrorConfigObject()
                    .optString(ConfigType.SERVER_ERROR_1100)
                    + "(" + errorCode + ")";
        } else {
            errorMessage = ConfigUtil.instance().getErrorConfigObject()
                    .optString(errorCode + "");
        }
        dealException(errorMessage);
        mLoginErrorView.setVisibility(View.VISIBLE);
        mPresenter.isLoading = false;
        // accLogin sets isFromLogin to true before sending; a failure resets it here.
        GTConfig.instance().isFromLogin = false;
    }

    @OnClick(R.id.tv_login_error)
    void onErrorView() {
        new ConfigSettingDeal().openContact(LoginActivity.this, ConfigType.SERVICE_CENTER_TAG, "login");
    }

    @OnClick(R.id.login_forgot_password)
    void openForgotView() {
        // Describes the forgot-password page as a URL-type config item with its title, which
        // showWebPageActivity then opens with a back label.
        DataItemDetail detail = new DataItemDetail();
        detail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
        detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));
        ActivityManager.showWebPageActivity(this, detail, AppMain.getAppString(R.string.btn_back));
    }

    private void changAccType(int i) {
        // Hides any open drop-down before storing the new account type and reloading the saved
        // name, password and list.
        hiddenPop();
        GTConfig.instance().setAccountType(i);
        getLoginInfo();
    }

    @OnClick(R.id.login_drop_down)
    void dropDownFuc() {
        Logger.i("登录用户名下拉选中");
        // Toggles the drop-down. Before showing it, the full saved list replaces any filtered data
        // left from typing.
        if (mPopWindows.hasShowing()) {
            hiddenPop();
        } else {
            replacePopData(mLoginList);
            showPop();
        }
    }

    @OnClick(R.id.sign_in_button)
    void accLogin() {// 登录按钮
        // The guards run in order: a fast repeat tap, no network, or a request already in flight
        // each return silently with no message.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (mPresenter.isLoading) {
            return;
        }
        // Both values are trimmed and stored in the fields, because the asynchronous callbacks
        // below read mCurName and mPassword rather than the views.
        mCurName = mLoginEditView.getText().toString().trim();
        mPassword = mPassWordView.getText().toString().trim();
        if (TextUtils.isEmpty(mCurName)) {
            dealException(AppMain.getAppString(R.string.login_account_null));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            dealException(AppMain.getAppString(R.string.login_password_null));
            return;
        }
        showLoading();
        GTConfig.instance().isFromLogin = true;
        // A phone number is sent to get_CustomerByMobile first. Its reply decides which customer
        // number and account type the real login uses.
        if (DeviceUtil.instance().isPhone(mCurName)) {
            GTConfig.instance().mCurLoginPhone = mCurName;
            GTConfig.instance().isPhoneLogin = true;
            mSeq = GTSDataListener.curSeq++;
            PhoneLoginPresenter.instance().PhoneLoginFun("get_CustomerByMobile", mSeq, mCurName, mPassword, new PhoneLoginPresenter.OnMobileReqResultListener() {

                        @Override
                        public void reqResultSuccess(Object data) {
                            JSONObject phoneJson = (JSONObject) data;
                            try {
                                if (!phoneJson.isNull("result")) {
                                    JSONObject jresult = phoneJson
                                            .getJSONObject("result");
                                    // Both numbers are present: the type last used with this phone
                                    // decides. Type 2 logs in to the demo number as type 2, and
                                    // anything else logs in to the real number as type 1.
                                    if (!jresult.isNull("customerNumber") && !jresult.isNull("demoCustomerNumber")) {
                                        if (GTConfig.instance().getLastPhoneLoginType(mCurName) == 2) {
                                            mCurName = jresult.getString("demoCustomerNumber");
                                            //用户点击账号登录按钮执行登录功能，demo登录
                                            Logger.i("用户点击账号登录按钮执行登录功能，demo登录");
                                            GTConfig.instance().setAccountType(2);
                                            MobclickAgent.onProfileSignIn("Demo_Login", mCurName);
                                            MobclickEventUtlis.MobclickEvent(LoginActivity.this, "Demo_Login");
                                        } else {
                                            mCurName = jresult.getString("customerNumber");
                                            Logger.i("用户点击账号登录按钮执行登录功能,real登录");
                                            //用户点击账号登录按钮执行登录功能，real登录
                                            GTConfig.instance().setAccountType(1);
                                            MobclickAgent.onProfileSignIn("Real_Login", mCurName);
                                            MobclickEventUtlis.MobclickEvent(LoginActivity.this, "Real_Login");
                                        }
                                        execteLogin(mCurName, mPassword);
                                    } else if (!jresult.isNull("customerNumber") && jresult.isNull("demoCustomerNumber")) {
                                        mCurName = jresult.getString("customerNumber");
                                        //执行real登录
                                        DataItemResult itemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 2);
                                        if (itemResult.getDataCount() == 1) {
                                            accSwitchAccount(mCurName, itemResult, 2);
                                        } else if (itemResult.getDataCount() > 1) {
                                            hideLoading();
                                            dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                        } else {
                                            //执行real登录
                                            GTConfig.instance().setAccountType(1);
                                            execteLogin(mCurName, mPassword);
                                        }
                                    } else if (jresult.isNull("customerNumber") && !jresult.isNull("demoCustomerNumber")) {
                                        //执行demo登录
                                        mCurName = jresult.getString("demoCustomerNumber");
                                        DataItemResult itemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 1);
                                        if (itemResult.getDataCount() == 1) {
                                            accSwitchAccount(mCurName, itemResult, 1);
                                        } else if (itemResult.getDataCount() > 1) {
                                            hideLoading();
                                            dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                        } else {
                                            //执行demo登录
                                            GTConfig.instance().setAccountType(2);
                                            execteLogin(mCurName, mPassword);
                                        }
                                    } else {
                                        //来到这里，表明手机号码没有绑定real和demo
                                        DataItemResult realDataItemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 2);
                                        DataItemResult demoDataItemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 1);
                                        if (realDataItemResult.getDataCount() > 1 || demoDataItemResult.getDataCount() > 1) {
                                            hideLoading();
                                            dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                        } else if (demoDataItemResult.getDataCount() == 1) {
                                            accSwitchAccount("", demoDataItemResult, 1);
                                        } else if (realDataItemResult.getDataCount() == 1) {
                                            accSwitchAccount("", realDataItemResult, 2);
                                        } else {
                                            hideLoading();
                                            dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                        }
                                    }
                                } else {
                                    // Without a "result" object, the bound account lists decide,
                                    // as in the case with no bound number.
                                    DataItemResult realDataItemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 2);
                                    DataItemResult demoDataItemResult = GTDataResolve.getInstance().dealPhoneLoginData(phoneJson, 1);
                                    if (realDataItemResult.getDataCount() > 1 || demoDataItemResult.getDataCount() > 1) {
                                        hideLoading();
                                        dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                    } else if (demoDataItemResult.getDataCount() == 1) {
                                        accSwitchAccount("", demoDataItemResult, 1);
                                    } else if (realDataItemResult.getDataCount() == 1) {
                                        accSwitchAccount("", realDataItemResult, 2);
                                    } else {
                                        hideLoading();
                                        dealException(AppMain.getAppString(R.string.title_to_accountlogin_tips));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void reqResultFail(int mErrCode) {
                            hideLoading();
                            String errorMsg = null;
                            // Codes 0 and 1012 let the user choose: real calls exectePhoneLogin
                            // with type 1, and demo calls it with type 2, both with the typed
                            // phone and password.
                            if (mErrCode == 0 || mErrCode == 1012) {
                                //手机号在两个系统不是都绑定账号，可选择real登录，也可选择demo登录
                                MobclickEventUtlis.MobclickEvent(LoginActivity.this, "Phone_Login_error");
                                PhoneLoginDialog.showPhoneLoginDialog(LoginActivity.this, AppMain.getAppString(R.string.choose_to_phonelogin), new PhoneLoginDialog.onPhoneLoginListener() {
                                    @Override
                                    public void realPhoneLogin() {
                                        MobclickAgent.onProfileSignIn("Real_Login", mCurName);
                                        MobclickEventUtlis.MobclickEvent(LoginActivity.this, "Real_Login");
                                        exectePhoneLogin(mCurName, mPassword, 1);
                                    }

                                    @Override
                                    public void demoPhoneLogin() {
                                        MobclickAgent.onProfileSignIn("Demo_Login", mCurName);
                                        MobclickEventUtlis.MobclickEvent(LoginActivity.this, "Demo_Login");
                                        exectePhoneLogin(mCurName, mPassword, 2);
                                    }
                                });
                            } else if (mErrCode == 7) {
                                errorMsg = AppMain.getAppString(R.string.account_locked);
                                dealException(errorMsg);
                                mLoginErrorView.setVisibility(View.VISIBLE);
                            } else {
                                errorMsg = ConfigUtil.instance().getErrorConfigObject()
                                        .optString(mErrCode + "");
                                dealException(errorMsg);
                                mLoginErrorView.setVisibility(View.VISIBLE);
                            }
                        }

                    }

            );
        } else {
            // The account-number path clears the phone-login state so a previous phone attempt
            // does not carry over.
            GTConfig.instance().mCurLoginPhone = "";
            GTConfig.instance().isPhoneLogin = false;
            // A name starting with the demo-account prefix string logs in as type 2. Every other
            // name logs in as type 1.
            if (mCurName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                Logger.i("用户点击账号登录按钮执行登录功能，demo登录");
                //用户点击账号登录按钮执行登录功能，demo登录
                GTConfig.instance().setAccountType(2);
                MobclickAgent.onProfileSignIn("Demo_Login", mCurName);
                MobclickEventUtlis.MobclickEvent(this, "Demo_Login");
                execteLogin(mCurName, mPassword);
            } else {
                Logger.i("用户点击账号登录按钮执行登录功能,real登录");
                //用户点击账号登录按钮执行登录功能，real登录
                GTConfig.instance().setAccountType(1);
                MobclickAgent.onProfileSignIn("Real_Login", mCurName);
                MobclickEventUtlis.MobclickEvent(this, "Real_Login");
                execteLogin(mCurName, mPassword);
            }
        }
    }

    /**
     * 登录成功过后存储相关的状态
     */
    private void onLoginSuccess(String loginName) {
        //是否是在本地首次登录  loginList里面不含登录名，则为true。否则为false
        GTConfig.instance().setBooleanValue(loginName + "_localFirstLogin", mLoginList == null || !mLoginList.contains(loginName));
        // The first-login flag above is stored for either type, keyed by name. Example: "123" with
        // saved list ["456"] sets "123_localFirstLogin" to true. Only type 1 also sets
        // realAccountLogined.
        if (GTConfig.instance().getAccountType() == 1) {
            //使用账户登陆则标记为true
            GTConfig.instance().setBooleanValue("realAccountLogined", true);
        }
    }

    /**
     * 手机登录   绑定转换账户输入密码
     */
    private void accSwitchAccount(final String loginName, DataItemResult itemResult, final int accountType) {
        // Loading is hidden while the presenter's password dialog is up. Confirming re-shows
        // loading and sends bindCustomer with a new sequence number.
        hideLoading();
        mPresenter.accSwitchAccount(loginName, itemResult, true, accountType, this, new BindEnterPasswordDialog.BtnConfirmListener() {
            @Override
            public void onBtnClick(DataItemDetail item, final String loginPassWord) {
                showLoading();
                mSeq = GTSDataListener.curSeq++;
                final String bindName = item.getString("customerNumber");
                PhoneLoginPresenter.instance().BindCustomerFun(
                        "bindCustomer", mSeq, accountType, bindName, loginPassWord,
                        new PhoneLoginPresenter.OnMobileReqResultListener() {
                            @Override
                            public void reqResultSuccess(Object data) {
                                BindEnterPasswordDialog.instance().dismiss();
                                // An empty loginName (no bound number) logs in to the bound number
                                // with the caller's type. Otherwise the type is forced to 1, and
                                // accountType 2 logs in to loginName. Example: real number "R"
                                // with one demo entry logs in as "R" with type 1.
                                if ("".equals(loginName)) {
                                    GTConfig.instance().setAccountType(accountType);
                                    execteLogin(bindName, loginPassWord);
                                } else {
                                    GTConfig.instance().setAccountType(1);
                                    if (accountType == 2) {
                                        execteLogin(loginName, loginPassWord);
                                    } else {
                                        execteLogin(bindName, loginPassWord);
                                    }
                                }
                            }

                            @Override
                            public void reqResultFail(int mErrCode) {
                                hideLoading();
                                String errorMsg = null;
                                // Code 1 keeps the dialog open with its error text so the password
                                // can be re-entered. Any other code closes the dialog: 7 shows the
                                // locked text, and the rest show the 1100 message with the code,
                                // e.g. "(5)".
                                if (mErrCode == 1) {
                                    //显示在Dialog界面
                                    BindEnterPasswordDialog.instance().setmErrorViewVisble(true);
                                } else if (mErrCode == 7) {
                                    BindEnterPasswordDialog.instance().dismiss();
                                    errorMsg = AppMain.getAppString(R.string.account_locked);
                                    dealException(errorMsg);
                                    mLoginErrorView.setVisibility(View.VISIBLE);
                                } else {
                                    BindEnterPasswordDialog.instance().dismiss();
                                    errorMsg = ConfigUtil.instance().getErrorConfigObject()
                                            .optString(ConfigType.SERVER_ERROR_1100)
                                            + "(" + mErrCode + ")";
                                    dealException(errorMsg);
                                    mLoginErrorView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                );
            }
        });
    }

    /**
     * 手机登录用户选择登录类型调用此方法
     */
    private void exectePhoneLogin(String curName, String pwd, int accType) {
        showLoading();
        // Clearing mCurName and setting mCurLoginPhone means this login is sent by phone rather
        // than by account name.
        mPresenter.mCurName = "";
        mPresenter.mCurLoginPhone = curName;
        mPresenter.mPassword = pwd;
        GTConfig.instance().setAccountType(accType);
        // isLoading is set before sending, so accLogin ignores taps until onRequestSuc or
        // onRequestFail clears it.
        mPresenter.isLoading = true;
        mPresenter.isClickLogin = true;//置为点击登入状态
        mPresenter.setPresenterImpl(this);
        // Cached data is reset and other activities are closed before the request, so its result
        // starts from an empty state.
        DataManager.instance().reset();
        //回收其他页面
        AppActivities.getSingleton().popAllActivityExceptOne(getClass().getSimpleName());
        mPresenter.phoneLoginFun();
    }

    /**
     * Unlike exectePhoneLogin, this does not call showLoading itself; the callers have already
     * shown it.
     */
    private void execteLogin(String curName, String pwd) {
        mPresenter.mCurName = curName;
        mPresenter.mPassword = pwd;
        mPresenter.isLoading = true;
        mPresenter.isClickLogin = true;//置为点击登入状态
        mPresenter.setPresenterImpl(this);
        DataManager.instance().reset();
        //回收其他页面
        AppActivities.getSingleton().popAllActivityExceptOne(getClass().getSimpleName());
        mPresenter.loginFun();
    }

    @OnClick(R.id.open_account_button)
    void openRealUrl() {
        // Same fast-repeat guard as accLogin. The click is recorded as an analytics event before
        // the open-account screen opens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        MobclickEventUtlis.UmengClickEvent(this, "LoginView_OpenRealAccount");
        ActivityManager.showOpenAccount(this, ConfigType.ADD_LOGIN_REAL_TAG);
    }

    private void dealException(String tip) {
        // The dialog has an empty title and cannot be dismissed by cancelling, so the user must
        // confirm it.
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(this, "", tip);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void finish() {
        // After finishing, the login-view flag is reset, and the presenter is detached from this
        // activity and cleared.
        super.finish();
        AppTerminal.instance().setLoginView(0);
        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    /**
     * Also resets the login-view flag on destroy, which covers destruction without finish.
     */
    protected void onDestroy() {
        super.onDestroy();
        AppTerminal.instance().setLoginView(0);
    }

    /**
     * This and the following lifecycle and key overrides wrap the super call in performance-trace
     * hooks and otherwise keep the default behaviour.
     */
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "gw.com.android.ui.account.LoginActivity");
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up through closeLogin with curTag, the same as the title-bar
        // close button, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.closeLogin(this, curTag);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
