/*
 * Switches to the real or demo account saved on this device, reusing the login flow of
 * LoginPresenter. AccAccountSwitch picks the credentials. With phone login, it takes the account
 * of the requested type linked to the current phone; otherwise it takes the most recent saved
 * non-phone login of that type. startSwitch resets the data, wraps the caller's callback and runs
 * the phone or account login. Guests, or users with no matching saved account and password, get a
 * dialog offering login instead.
 */
package gw.com.android.presenter;

import android.app.Activity;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.dialog.SwitchAccountDialog;

import java.util.ArrayList;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;

/**
 * 真实/模拟账户一键切换：用本机保存的对应类型账户登录，结果通过 PresenterImpl 返回；
 * 没有保存的对应账户时提示去登录（真实账户还可去开户）
 */
public class SwitchAccountPresenter extends LoginPresenter {

    /**
     * Passed on to the login dialog and to the return-to-login call, so those know which tab
     * started the switch.
     */
    private final String mTabTag;
    private PresenterImpl mImpl;

    public SwitchAccountPresenter(Activity activity, PresenterImpl impl, String tabTag) {
        super(activity);
        mImpl = impl;
        mTabTag = tabTag;
    }

    /**
     * @param type   目标账户类型：1 真实，2 模拟
     * @param source 来源：GTConfig.FROM_QUOTE 或 GTConfig.FROM_NEEDLOGIN
     */
    public void AccAccountSwitch(final int type, String source) {
        Logger.i("SwitchAccountPresenter", "AccAccountSwitch type = " + type + ", source = " + source);
        // Returns silently with no context, while a switch or login is running, or without
        // network, so repeated taps do not start a second login.
        if (mContext == null || isLoading || !NetworkMonitor.hasNetWork()) {
            return;
        }
        // The phone path applies only to non-guest users logged in by phone; it needs both a saved
        // account of the requested type for that phone and the phone's saved password. If either
        // is empty, it falls through to the dialog.
        if (GTConfig.instance().isPhoneLogin && GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST) {
            String phone = GTConfig.instance().mCurLoginPhone;
            String loginName = GTConfig.instance().getPhoneLoginInfo(phone, type);
            String password = GTConfig.instance().getLoginPass(phone);
            if (loginName.length() > 0 && password.length() > 0) {
                GTConfig.instance().isPhoneLogin = true;
                mCurLoginPhone = phone;
                startSwitch(type, loginName, password, true);
                return;
            }
        } else if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST) {
            ArrayList<String> names = GTConfig.instance().getLoginList();
            // 列表后面的是最近登录的
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = names.get(i);
                if (DeviceUtil.instance().isPhone(name) || getAccountType(name) != type) {
                    continue;
                }
                String password = GTConfig.instance().getLoginPass(name);
                if (password.length() > 0) {
                    // Clears the phone-login state so the switched session is recorded as an
                    // account login.
                    GTConfig.instance().isPhoneLogin = false;
                    GTConfig.instance().mCurLoginPhone = "";
                    startSwitch(type, name, password, false);
                    return;
                }
            }
        }
        // Reached by guests and by any user for whom no matching credentials were found.
        showLoginTips(type);
    }

    private int getAccountType(String name) {
        // Names that start with the localized demo prefix count as demo accounts; every other name
        // counts as real.
        return name.startsWith(AppMain.getAppString(R.string.prefix_demo_account)) ? GTConfig.ACC_TYPE_DEMO : GTConfig.ACC_TYPE_REAL;
    }

    private void startSwitch(int type, String name, String password, boolean isPhone) {
        // The login view is set to 1 for the switch and put back to 0 only on failure.
        AppTerminal.instance().setLoginView(1);
        isClickLogin = true;
        isLoading = true;
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoading();
        }
        mCurName = name;
        mPassword = password;
        // Data is reset before logging in, so nothing from the old account is left when the new
        // one connects.
        DataManager.instance().reset();
        // The wrapper clears isLoading first, so a new switch can start after either outcome. On
        // success it posts a sticky REPLY_SWITCH_ACCOUNT event before calling the caller, and on
        // failure it restores the login view.
        setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object obj) {
                isLoading = false;
                RxBus.getInstance().postSticky("REPLY_SWITCH_ACCOUNT", true);
                if (mImpl != null) {
                    mImpl.onRequestSuc(obj);
                }
            }

            @Override
            public void onRequestFail(int code) {
                isLoading = false;
                AppTerminal.instance().setLoginView(0);
                if (mImpl != null) {
                    mImpl.onRequestFail(code);
                }
            }
        });
        GTConfig.instance().isFromLogin = true;
        // The target type is stored before the login starts, so the login runs as the account type
        // being switched to.
        GTConfig.instance().setAccountType(type);
        if (isPhone) {
            phoneLoginFun();
        } else {
            loginFun();
        }
    }

    /**
     * 没有保存的对应账户：真实账户提示登录或开户，模拟账户提示去登录
     */
    private void showLoginTips(final int type) {
        final Activity activity = mContext;
        // No dialog is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any type other than real takes the demo branch.
        if (type == GTConfig.ACC_TYPE_REAL) {
            LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real), mTabTag);
        } else {
            SwitchAccountDialog.showSwitchAccountDialog(activity, "", new BtnClickListener() {
                @Override
                public void onBtnClick(int viewId) {
                    // The type is stored only when the user confirms, and then the user is sent
                    // back to the login screen.
                    GTConfig.instance().setAccountType(type);
                    ActivityManager.backLogin(activity, false, mTabTag);
                }
            });
        }
    }

    public void clearData() {
        // With mImpl null, the wrapper still clears isLoading but the caller's callback is not
        // called for a result that arrives later.
        mImpl = null;
        setPresenterImpl(null);
        clear();
    }
}
