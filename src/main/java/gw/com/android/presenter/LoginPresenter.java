/*
 * Runs the app's login flow: it sends account, phone-number or guest login requests through
 * AppTerminal and handles the server reply that comes back on an RxBus subscription. A caller
 * first calls setPresenterImpl with a callback, which opens the subscription, and then one of the
 * login methods. onResultPresenter then saves the credentials, sets the analytics, push and
 * crash-report identities, tells the callback, and disposes the subscription. The public fields
 * mCurName, mPassword and mCurLoginPhone are shared state: the auto-login and account-switch paths
 * write them, and loginFun and phoneLoginFun read them. Login state shared with the rest of the
 * app lives in GTConfig, where account type 0 is guest, 1 is real and 2 is demo.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.ChartConfig;
import com.networkbench.agent.impl.NBSAppAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.ww.cva.CvaUtils;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.recovery.RecoveryManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.dialog.BindCustomerDialog;
import gw.com.android.ui.dialog.BindEnterPasswordDialog;
import gw.com.android.ui.dialog.BottomChangeAccountDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.CookieUtils;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.ServerConnnectUtil;
import gw.com.android.utils.payegis.PayegisStatis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Set;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.AESCrypto;
import www.com.library.util.DeviceUtil;
import www.com.library.util.Md5;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;

/**
 * Each instance belongs to one Activity, passed as mContext. The login fields stay set across
 * calls, so switching account or logging in again reuses and overwrites them.
 */
public class LoginPresenter extends BasePresenter {

    private final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Set only by the account-switch dialog. closeLogin reads it to fall back to a guest login
     * when the user leaves the login screen after starting a switch.
     */
    public boolean isClickLogin = false; // 是否点击登录
    public String mCurName = "";  // 当前登录名
    public String mPassword = ""; // 当前密码

    /**
     * Read only by phoneLoginFun. Filled when a stored or chosen name passes DeviceUtil's
     * phone-number check.
     */
    public String mCurLoginPhone = ""; // 手机登录-手机号码

    // 是否正在切换账号登录
    public boolean isLoading = false;

    // 设置JPush别名回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // A non-zero code is a failure. Only 6002, which the log treats as a timeout, is
            // retried, once after 60 s. The retry passes this same callback, so another timeout
            // schedules another retry.
            if (code != 0) {
                switch (code) {
                    case 6002:
                        Logger.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                        // With no network the retry is dropped and the alias stays unset until the
                        // next successful login.
                        if (!NetworkMonitor.hasNetWorkNoToast()) return;
                        // mHandler comes from the base presenter; if it is null, no retry is
                        // scheduled.
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GTConfig.instance().setJpushAliasAndTags(mAliasCallback);
                                }
                            }, 1000 * 60L);
                        }
                        break;

                    default:
                        String logs = "Failed with errorCode = " + code;
                        Logger.e(TAG, logs);
                }
                return;
            }

            String logs = "Set tag and alias success";
            Logger.i(TAG, logs);
        }
    };

    /**
     * init() from the base presenter runs before the fields are set. The password is looked up
     * under the last saved login name, so both start empty or stale until a login method changes
     * them.
     */
    public LoginPresenter(Activity context) {
        init();
        mContext = context;
        mCurName = GTConfig.instance().getLoginName();
        mPassword = GTConfig.instance().getLoginPass(mCurName);
    }

    /**
     * The subscription is made only for a non-null callback. Passing null, as the failure path of
     * the encrypted auto-login does, only clears the callback through super.
     */
    @Override
    public void setPresenterImpl(PresenterImpl requestImpl) {
        super.setPresenterImpl(requestImpl);
        if (requestImpl != null) {
            // The reply is observed on the main thread, so onResultPresenter and the callbacks it
            // triggers can show dialogs and change views.
            rxBusRegister = RxBus.getInstance().register("1000", Bundle.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(@NonNull Bundle bundle) throws Exception {

                            onResultPresenter(bundle);
                        }
                    });
        }
    }

    @Override
    public void onResultPresenter(Bundle bundle) {

        Logger.i("onResultPresenter 登录回包接收到回调");

        // "iNotification" equal to 0 means success. On any other value the error code is read from
        // "iValue" and handed to onRequestFail.
        int result = bundle.getInt("iNotification");

        AppTerminal.instance().writeLog("login", "onResultPresenter 登录回包接收到回调，result = " + result);

        if (result == 0) {

            // Credentials are saved first; the user preferences and chart preferences are then
            // read for the account held in mCurName.
            saveLoginName();

            GTConfig.instance().readUserPreference();
            ChartConfig.instance().readPrefrence(AppMain.getApp(), mCurName);
            if (mRequestImpl != null) {
                mRequestImpl.onRequestSuc("");

                // The seed is the name followed by the current milliseconds, e.g. "abc" and 12345
                // give the MD5 of "abc12345". It is set only when a callback is present.
                String accountSessionID = mCurName + System.currentTimeMillis(); // 随机种子
                GTConfig.instance().accountSessionID = Md5.md5(accountSessionID.getBytes()); // 账户索引ID
            } else {
                Logger.e("登录回包接收到回调 mRequestImpl is null");
            }
            // Date and time formatting switches to the zone type the terminal reports for this
            // login.
            StringFormatter.instance().updateZone(AppTerminal.instance().getZoneType());

            // The analytics login uses the account name, and the anonymous id read right after it
            // is also stored through CvaUtils.
            SensorsDataAPI.sharedInstance().login(mCurName);
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            System.out.println("AnonymousId-=" + anonymousId);
            CvaUtils.setAccountNo(AppMain.getApp().getApplicationContext(), mCurName);
            CvaUtils.setShenceId(AppMain.getApp().getApplicationContext(), anonymousId);

            // The push registration ID is written into the analytics profile under "jgId" and also
            // into CvaUtils.
            String rid = JPushInterface.getRegistrationID(AppMain.getApp().getApplicationContext());
            SensorsDataAPI.sharedInstance().profilePushId("jgId", rid);

            CvaUtils.setJpushId(AppMain.getApp().getApplicationContext(), rid);

            CookieUtils.clearCookie();

            // 登录成功后，设置极光的别名和标签
            GTConfig.instance().setJpushAliasAndTags(mAliasCallback);

            // 登录成功记录
            PayegisStatis.recordBaseEvent(PayegisStatis.EventAction.LOGIN.getValue());

            // The activation state is reset on every success. Only real accounts (type 1) are
            // checked for activation, and hasLoadAuthRole is cleared so the roles are loaded
            // again.
            UserActivePresenter.resetPresenter();
            // 登录成功时判断是否是激活用户，如果不是需要先跳转激活
            if (GTConfig.instance().getAccountType() == 1) {
                UserActivePresenter.instance().checkUserActive(mContext);
                GTConfig.instance().hasLoadAuthRole = false;
            }

            // 登录请求返回后调帐号绑定查询
            if (mCurName.length() > 0) {

                // The bind query, the performance-monitor user id and the analytics profile all
                // run only when mCurName is non-empty.
                HttpPresenter appCheckBindPresenter = new HttpPresenter();
                appCheckBindPresenter.AppCheckBind(mCurName);

                NBSAppAgent.setUserIdentifier(mCurName);
//                神策数据
                SensorsDataAPI.sharedInstance().login(mCurName);
                SensorsEventUtils.profileSet("");
            }

        } else {
            // On failure nothing is saved; only the callback is told the server's error code.
            if (mRequestImpl != null) {
                mRequestImpl.onRequestFail(bundle.getInt("iValue"));
            }
        }
        // The subscription is disposed after the first reply, success or failure. Each later login
        // needs a new setPresenterImpl call, or its reply goes unheard.
        if (rxBusRegister != null && !rxBusRegister.isDisposed()) {
            rxBusRegister.dispose();
            rxBusRegister = null;
        }
    }

    /**
     * Copies the name and password into GTConfig and records the current account type as
     * mLastAccountType, so closeLogin can restore it. The request uses mode 0, while phoneLoginFun
     * uses 2.
     */
    public void loginFun() {
        UserActivePresenter.resetPresenter();
        GTConfig.instance().mCurName = mCurName;
        GTConfig.instance().mUserPwd = mPassword;
        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(0, GTConfig.instance().getAccountType(), mCurName, mPassword);

        AppTerminal.instance().writeLog("login", "登录界面登录loginFun，账号 = " + mCurName);

        // The log upload runs on its own thread so the calling thread, usually the UI, is not
        // blocked. It captures mCurName when the thread runs, not when it is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecoveryManager recovery = new RecoveryManager();
                recovery.LogUpload(mCurName);
            }
        }).start();
    }

    /**
     * Same as loginFun, but GTConfig's account name is cleared and the phone number plus mPassword
     * are sent with mode 2.
     */
    public void phoneLoginFun() {
        UserActivePresenter.resetPresenter();
        GTConfig.instance().mCurName = "";
        GTConfig.instance().mCurLoginPhone = mCurLoginPhone;
        GTConfig.instance().mUserPwd = mPassword;
        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(2, GTConfig.instance().getAccountType(), mCurLoginPhone, mPassword);

        AppTerminal.instance().writeLog("login", "登录界面登录phoneLoginFun，手机号码 = " + mCurLoginPhone);

        new Thread(new Runnable() {
            @Override
            public void run() {
                RecoveryManager recovery = new RecoveryManager();
                recovery.LogUpload(mCurLoginPhone);
            }
        }).start();
    }

    // 游客登录
    public void guestLogin() {

        // Forces account type 0 and sends empty credentials, so mLastAccountType also becomes 0
        // and closeLogin later treats the session as a guest one. mCurName and mPassword are left
        // untouched.
        UserActivePresenter.resetPresenter();

        // The trade connection flag is set before the request is sent.
        ServerConnnectUtil.instance().isTradeConnect = true;

        GTConfig.instance().setAccountType(0);
        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(0, GTConfig.instance().getAccountType(), "", "");

        AppTerminal.instance().writeLog("login", "游客登录 ");

        // Guests have no account name, so the performance monitor is given the analytics anonymous
        // id.
        NBSAppAgent.setUserIdentifier(SensorsDataAPI.sharedInstance().getAnonymousId());
//        神策数据
        SensorsEventUtils.profileSet("");
    }

    // 自动登录
    public void autoLogin() {

        // The app falls back to a guest login when the user has explicitly exited ("accountExit")
        // or turned the auto-login switch off; the switch defaults to on.
        Logger.i("mCurName:::::" + mCurName);
        AppTerminal.instance().writeLog("login", "自动登录autoLogin");

        boolean accountExit = GTConfig.instance().getBooleanValue("accountExit", false);

        boolean isOpen = GTConfig.instance().getBooleanValue("openAutoLoginisopen2", true); //开关是否是打开
        if (accountExit || !isOpen) {
            guestLogin();
        } else {

            // For a stored phone number, the last account type used with that phone is restored,
            // and mCurName is replaced by the account name saved for that phone and type. For
            // example, phone P with type 1 whose saved account is "800123" goes on to loginFun
            // with "800123".
            if (DeviceUtil.instance().isPhone(mCurName)) {

                GTConfig.instance().isPhoneLogin = true;
                GTConfig.instance().mCurLoginPhone = mCurName;
                mCurLoginPhone = mCurName;
                int type = GTConfig.instance().getLastPhoneLoginType(mCurName);
                GTConfig.instance().setAccountType(type);
                String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, type);
                Logger.i("loginName::" + loginName + "..lastAccountType:::" + type);
                mCurName = loginName;
            } else {
                // For a stored account name, the demo prefix string resource decides the type: 2
                // if the name starts with it, 1 otherwise.
                if (mCurName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                    Logger.i("自动登录功能，demo登录");
                    GTConfig.instance().setAccountType(2);
                } else {
                    Logger.i("自动登录功能,real登录");
                    GTConfig.instance().setAccountType(1);
                }
            }

            // 有登录账号密码，直接进行登录
            if (mCurName.length() > 0 && mPassword.length() > 0) {

                // The phone check runs on the name as it stands after the lookup above. If the
                // phone lookup returned an empty name, the length test before this line sends the
                // user to a guest login instead.
                if (DeviceUtil.instance().isPhone(mCurName)) {
                    phoneLoginFun();
                } else {
                    loginFun();
                }

            } else {
                // 没有账号密码时游客登录
                guestLogin();
            }
        }
    }

    /**
     * 登录成功后保存登录信息
     */
    private void saveLoginName() {
        // Guests (type 0) store nothing. The first success after a login from the login screen
        // stores the name and password and clears isFromLogin. Later successes store only the last
        // account type, and for phone logins the phone-to-account link, keyed by the phone number.
        if (GTConfig.instance().getAccountType() != 0) {  // 游客登录成功后不记录名字
            if (GTConfig.instance().isFromLogin) {  // 第一次登录，保存账号密码
                if (GTConfig.instance().isPhoneLogin) {
                    GTConfig.instance().saveLoginInfo(GTConfig.instance().mCurLoginPhone, mPassword);
                    Logger.i("mCurLoginPhone:::" + GTConfig.instance().mCurLoginPhone + "...mCurName:::" + mCurName);
                    GTConfig.instance().savePhoneLoginInfo(GTConfig.instance().mCurLoginPhone, mCurName);
                } else {
                    GTConfig.instance().saveLoginInfo(mCurName, mPassword);
                }
                GTConfig.instance().isFromLogin = false;

            } else { // 再次登录，保存登录最后账户类型和最后用户名
                if (GTConfig.instance().isPhoneLogin) {
                    GTConfig.instance().saveLoginType(GTConfig.instance().mCurLoginPhone);
                    GTConfig.instance().savePhoneLoginInfo(GTConfig.instance().mCurLoginPhone, mCurName);
                } else {
                    GTConfig.instance().saveLoginType(mCurName);
                }
            }

            // Crash reports are tagged with the account name, not the phone number.
            CrashReport.setUserId(mCurName);

        }
    }

    /**
     * Expects a decrypted string of the form "uid=NAME&pw=PASS&type=T" and logs in with it.
     * Nothing happens without a network connection. The loading indicator shown here is hidden on
     * a parse failure or in the callbacks below.
     */
    public void autoLogin(String encryString, final BaseActivity activity) {

        if (!NetworkMonitor.hasNetWork()) return;
        if (activity != null) activity.showLoading();

        String decryString = "";
        try {

            // If decryption throws, decryString stays "", fails the "uid=" check below, and the
            // method returns.
            decryString = AESCrypto.Decrypt(encryString); //使用对应key解密
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each marker must come after the previous one plus its length. For example,
        // "uid=a&pw=b&type=1" has uid at 0, &pw at 5 (≥4) and &type at 10 (≥9), so it passes. An
        // empty name or password, as in "uid=&pw=&type=1", also passes.
        if (decryString == null || decryString.indexOf("uid=") < 0
                || decryString.indexOf("&pw=") < decryString.indexOf("uid=") + 4
                || decryString.indexOf("&type=") < decryString.indexOf("&pw=") + 4) {
            Logger.e(TAG, "automatic 登录信息解析失败");
            if (activity != null) activity.hideLoading();
            return;
        }

        final String name = decryString.substring(decryString.indexOf("uid=") + 4, decryString.indexOf("&pw="));   //用户名
        final String pwd = decryString.substring(decryString.indexOf("&pw=") + 4, decryString.indexOf("&type="));   //密码
        // Everything after "&type=" is taken as the type. Only "1" selects a real account; any
        // other value selects demo and sets isDemoAutoLogin.
        String accountType = decryString.substring(decryString.indexOf("&type=") + 6);  //真实 1 || 模拟 2

        Logger.i("automatic 用户名-=-=" + name + "-=-=account_type-===" + accountType);

        // isFromLogin makes saveLoginName store these credentials on success, and the password
        // flag marks the password as saved.
        GTConfig.instance().isFromLogin = true;
        GTConfig.instance().savePasswordFlag(true);

        // 第三方应用程序登录的账号密码
        mCurName = name;
        mPassword = pwd;
        if (accountType.equals("1")) {
            GTConfig.instance().setAccountType(1);
        } else {
            GTConfig.instance().setAccountType(2);
            GTConfig.instance().isDemoAutoLogin = true;
        }

        // Cached data is reset before the request so nothing from the previous account remains.
        // The reply is handled through the subscription made by setPresenterImpl further down.
        DataManager.instance().reset();
        loginFun();

        // When the caller is not the main screen, the existing main activity, looked up under its
        // class name plus mainNum, is finished so a fresh one can be opened on success.
        if (!(activity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(
                    MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.finish();
            }
        }
        setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object obj) {
                // From any other screen the home tab is opened and every activity except the main
                // one is popped. From the main screen it is refreshed in place and the login view
                // state is set back to 0.
                activity.hideLoading();

                if (!(activity instanceof MainActivity)) {
                    ActivityManager.showMainTab(activity, ConfigType.TAB_HOME_TAG, 17);

                    AppActivities.getSingleton().popAllActivityExceptOne(
                            MainActivity.class.getSimpleName());
                } else {
                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(
                            MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                    if (mainActivity != null) {
                        mainActivity.hideLoading();
                        mainActivity.removeFragment(); // 移除所有fragment
                        mainActivity.refreshHomeWeb();
                    } else {
                        Logger.e("切换账号 getActivity() is null");
                    }

                    AppTerminal.instance().setLoginView(0);
                }
            }

            @Override
            public void onRequestFail(int code) {
                if (activity != null) {
                    activity.hideLoading();
                    String errors;
                    // Codes 1100–1199 share one message with the code appended; for example 1105
                    // shows the SERVER_ERROR_1100 text followed by "1105". Any other code looks up
                    // its own message by its decimal string.
                    if (code >= 1100 && code < 1200) {
                        errors = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1100) + code;
                    } else {
                        errors = ConfigUtil.instance().getErrorConfigObject().optString(code + "");
                    }
                    // Confirming drops both the quote and trade connection states and returns the
                    // user to the login screen.
                    BtnClickListener btnClickListener = new BtnClickListener() {
                        @Override
                        public void onBtnClick(int index) {
                            ServerConnnectUtil.instance().setQuoteState(false);
                            ServerConnnectUtil.instance().setTradeState(false);
                            ActivityManager.backLogin(activity, true, ConfigType.TAB_HOME_TAG);
                        }
                    };
                    PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(activity, errors, btnClickListener);
                    // The dialog cannot be cancelled, so the only way out is the confirm button
                    // above.
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Clears the switching flag and the callback; the subscription itself was already
                // disposed in onResultPresenter.
                isLoading = false;
                setPresenterImpl(null);
            }
        });
    }

    /**
     * Returning from the login screen takes one of three paths. After a started account switch it
     * becomes a guest login. With a non-guest last type, that type is restored, and the app logs
     * in as guest if no password is held or reconnects otherwise. With a guest last type, only the
     * quote connection is reconnected.
     */
    public void closeLogin(Activity loginActivity, String tabTag) {
        if (isClickLogin) {
            Logger.e("从登录界面返回，isClickLogin变成游客登录");
            GTConfig.instance().setAccountType(0);
            AppActivities.getSingleton().popAllActivityExceptOne(loginActivity.getClass().getSimpleName());

            DataManager.instance().reset();
            guestLogin();
        } else {
            if (GTConfig.instance().mLastAccountType != 0) {
                GTConfig.instance().setAccountType(GTConfig.instance().mLastAccountType);
                if (GTConfig.instance().mUserPwd == null || GTConfig.instance().mUserPwd.length() < 1) {
                    AppActivities.getSingleton().popAllActivityExceptOne(loginActivity.getClass().getSimpleName());
                    DataManager.instance().reset();
                    guestLogin();
                } else {
                    NetworkMonitor.hasNetWork();
                    ServerConnnectUtil.instance().hasReConnectServer();
                }

            } else {
                GTConfig.instance().setAccountType(0); // mLastAccountType为0 就是游客
                NetworkMonitor.hasNetWork();
                ServerConnnectUtil.instance().hasReConnectQuote();
            }
        }
        // Whatever path was taken, the main screen is opened if no instance is stored, and then
        // the login activity is finished.
        MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName()
                + GTSDataListener.mainNum);
        if (mainActivity == null) { // 主界面不存在时打开主界面
            ActivityManager.showMainTab(loginActivity, tabTag, 17);
        }
        loginActivity.finish();
    }

    /**
     * 切换账号 对话框
     */
    public void showChangePop(final Activity activity, final PresenterImpl requestImpl) {

        // The activity is cast to BaseActivity for the loading indicator. The dialog shows the
        // phone number for phone logins and the account name otherwise.
        final BaseActivity mActivity = (BaseActivity) activity;
        String name = "";
        if(GTConfig.instance().isPhoneLogin){
            name = GTConfig.instance().mCurLoginPhone;
        }else{
            name = GTConfig.instance().mCurName;
        }
        BottomChangeAccountDialog.showBottomChangeAccountDialog(activity, name,
                new RecyclerClickListener() {
                    @Override
                    public void onClick(int index, DataItemDetail detailItem) {

                        // 切换账号处理
                        if (!NetworkMonitor.hasNetWork()) return;
                        // Further taps are ignored while a switch is in progress. This method sets
                        // isLoading but never clears it.
                        if (isLoading) return;

                        AppTerminal.instance().setLoginView(1);
                        isClickLogin = true;
                        isLoading = true;
                        mActivity.showLoading();

                        // The chosen entry's name and password replace the presenter's credentials
                        // before the login method is picked.
                        mCurName = detailItem.getString("name");
                        mPassword = detailItem.getString("password");
                        DataManager.instance().reset();

                        // The callback, and with it the reply subscription, is set before the
                        // request is sent. isFromLogin then makes the new credentials get stored
                        // on success.
                        setPresenterImpl(requestImpl);

                        GTConfig.instance().isFromLogin = true;

                        // 手机号码登录
                        if (DeviceUtil.instance().isPhone(mCurName)) {

                            GTConfig.instance().isPhoneLogin = true;
                            GTConfig.instance().mCurLoginPhone = mCurName;
                            mCurLoginPhone = mCurName;
                            // For a phone entry, type 2 uses the demo account saved for the phone
                            // and anything else uses the real one. If no account is saved, the
                            // phone number stays as mCurName.
                            int type = GTConfig.instance().getLastPhoneLoginType(mCurName);
                            if (type == 2) {
                                String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, 2);
                                if (!"".equals(loginName)) {
                                    mCurName = loginName;
                                }
                                GTConfig.instance().setAccountType(2);
                            } else {
                                String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, 1);
                                if (!"".equals(loginName)) {
                                    mCurName = loginName;
                                }
                                GTConfig.instance().setAccountType(1);
                            }

                        } else {
                            // For a non-phone entry, the phone state is cleared and the demo
                            // prefix picks type 2 or 1.
                            GTConfig.instance().isPhoneLogin = false;
                            GTConfig.instance().mCurLoginPhone = "";
                            if (mCurName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                                GTConfig.instance().setAccountType(2);
                            } else {
                                GTConfig.instance().setAccountType(1);
                            }
                        }

                        // 登录请求
                        if (DeviceUtil.instance().isPhone(mCurName)) {

                            // This is reached only when the phone lookup above found no account,
                            // so the phone number itself is used for the login.
                            phoneLoginFun();

                        } else {
                            loginFun();
                        }
                    }
                }
        );
    }


    /**
     * @param from 真实=1，模拟=2
     */
    public void accSwitchAccount(final String customerNumber, DataItemResult subbrokerInfo,
                                 final boolean isBinded, final int from, final Activity activity,
                                 BindEnterPasswordDialog.BtnConfirmListener btnConfirmListener) {

        // With more than one sub-broker entry, the choose dialog is shown only when the account is
        // not yet bound. With exactly one, a password dialog is shown. With zero, nothing happens.
        if (subbrokerInfo.getDataCount() > 1) {

            if (!isBinded) {
                BindCustomerDialog.showBindCustomerDialog(activity, isBinded,
                        from == 2
                                ? AppMain.getAppString(R.string.title_bind_demo_account)
                                : AppMain.getAppString(R.string.title_bind_real_account),
                        2, subbrokerInfo, btnConfirmListener);
            }

        } else if (subbrokerInfo.getDataCount() == 1) {

            DataItemDetail subbrokerItem = subbrokerInfo.getItem(0);
            String showName = "";

            String real = "";
            String demo = "";

            // When from is 2, the listed customer number is the demo account and the passed
            // customerNumber is the real one. When from is 1, the roles are reversed.
            if (from == 2) {
                showName = AppMain.getAppString(R.string.demo_bind_enter_password_account, subbrokerItem.getString("customerNumber"));
                demo = subbrokerItem.getString("customerNumber");
                real = customerNumber;
            } else {
                showName = AppMain.getAppString(R.string.real_bind_enter_password_account, subbrokerItem.getString("customerNumber"));
                real = subbrokerItem.getString("customerNumber");
                demo = customerNumber;

            }

            // When the account is bound, or this is a phone login, and both numbers are known, the
            // text names the real/demo pair instead of a single account.
            if ((isBinded || GTConfig.instance().isPhoneLogin) && !StringUtils.isEmpty(real) && !StringUtils.isEmpty(demo)) {
                showName = AppMain.getAppString(R.string.title_real_bind_demo_tips, real, demo);
            }

            BindEnterPasswordDialog.showBindEnterPasswordDialog(activity, isBinded, showName, subbrokerItem,
                    btnConfirmListener);
        }
    }

    /**
     * 手机登录 账号中切换时的文本显示
     */
    public void accSwitchAccount2(String demoNum, String realNum, int from, final Activity activity,
                                  BindEnterPasswordDialog.BtnConfirmListener btnConfirmListener) {
        // The dialog's item always carries realNum as passed in, because it is set before the swap
        // below.
        DataItemDetail subbrokerItem = new DataItemDetail();
        subbrokerItem.setStringValue("customerNumber", realNum);

        // Swapping when from is 2 changes which number each label gets. With demo "D" and real
        // "R", from 2 gives realNum "D" and demoNum "R".
        if (from == 2) {
            String tmp = realNum;
            realNum = demoNum;
            demoNum = tmp;
        }

        String showName = "";
        // A phone login gets the pair text in (demoNum, realNum) order after any swap: ("R","D")
        // when from is 2 and ("D","R") when from is 1. Otherwise both branches pass the original
        // demo number, "D".
        if (GTConfig.instance().isPhoneLogin) {
            showName = AppMain.getAppString(R.string.title_real_bind_demo_tips, demoNum, realNum);
        } else {
            if (from == 2) {
                showName = AppMain.getAppString(R.string.demo_bind_enter_password_account, realNum);
            } else {
                showName = AppMain.getAppString(R.string.real_bind_enter_password_account, demoNum);
            }
        }

        // The dialog is always shown as not bound here, unlike accSwitchAccount, which passes
        // isBinded through.
        BindEnterPasswordDialog.showBindEnterPasswordDialog(activity, false, showName, subbrokerItem, btnConfirmListener);
    }

}
