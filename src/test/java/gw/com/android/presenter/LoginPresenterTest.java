package gw.com.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.dialog.BottomChangeAccountDialog;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.dialog.SwitchAccountDialog;
import www.com.library.util.AESCrypto;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.account.AccountSteps.*;
import static org.junit.Assert.*;

/** Logging in at start, the work after a login, switching to another saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private static String text(int id, Object... args) {
        return AppMain.getAppString(id, args);
    }

    private static boolean guestSession() {
        return DataManager.instance().mTickMap.size() > 0 && !DataManager.instance().hasAccount();
    }

    /**
     * The last saved account and its remembered password log in by themselves at start
     * (the password is kept in the preferences as typed, the AES classes are not on this path).
     */
    @Test
    public void logsInTheSavedAccountAtStart() {
        AppHost host = new AppHost();
        host.startLoggedIn("60000001", "demo123");
        assertEquals(GTConfig.ACC_TYPE_DEMO, GTConfig.instance().getAccountType());
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, host.stack().size());
    }

    /** The start falls back to a guest login: no remembered password, the auto-login switch off, after logging out. */
    @Test
    public void startFallsBackToGuest() {
        AppHost host = new AppHost();
        GTConfig.instance().savePasswordFlag(false);
        GTConfig.instance().saveLoginInfo("80000001", "abc123");
        assertEquals("", GTConfig.instance().getLoginPass("80000001"));
        Activity main = host.startMain();
        AppHost.waitFor("a guest session", 5000, LoginPresenterTest::guestSession);
        assertEquals(GTConfig.ACC_TYPE_GUEST, GTConfig.instance().getAccountType());

        GTConfig.instance().savePasswordFlag(true);
        GTConfig.instance().saveLoginInfo("80000001", "abc123");
        for (String off : new String[]{GTConfig.PREF_AUTO_LOGIN, GTConfig.PREF_ACCOUNT_EXIT}) {
            GTConfig.instance().setBooleanValue(GTConfig.PREF_AUTO_LOGIN, !off.equals(GTConfig.PREF_AUTO_LOGIN));
            GTConfig.instance().setBooleanValue(GTConfig.PREF_ACCOUNT_EXIT, off.equals(GTConfig.PREF_ACCOUNT_EXIT));
            DataManager.instance().reset();
            new LoginPresenter(main).autoLogin();
            AppHost.waitFor("a guest session (" + off + ")", 5000, LoginPresenterTest::guestSession);
            assertEquals(GTConfig.ACC_TYPE_GUEST, GTConfig.instance().getAccountType());
        }
        // both allow it: the saved account logs in
        GTConfig.instance().setBooleanValue(GTConfig.PREF_ACCOUNT_EXIT, false);
        new LoginPresenter(main).autoLogin();
        waitAccount("80000001");
    }

    /** The stand-in's answer to a coupon action for 80000001 (its name encrypted as key). */
    private static String coupon(String action) throws Exception {
        return AppHost.standInGet("/fApi/coupon/" + action + "?activityPeriods=fx201806011001&key="
                + URLEncoder.encode(AESCrypto.Encrypt("80000001"), "UTF-8"));
    }

    /**
     * After a login the credentials, the session id, the user's settings file and the device-binding answer are kept;
     * the coupon check asks for the account (its encrypted name): with enough funds and no positions it claims none,
     * a coupon it holds has the day's message sent.
     */
    @Test
    public void workAfterALogin() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startLoggedIn("80000001", "abc123");
        AppHost.waitFor("the login's session id", 5000, () -> GTConfig.instance().accountSessionID.length() == 32);
        assertEquals(GTConfig.ACC_TYPE_REAL, AppMain.getApp().getSharedPreferences("GTS2", Context.MODE_PRIVATE).getInt("AccType", 0));
        GTConfig.instance().saveProductOrderLot(3225001, "0.30");
        assertEquals("0.30", AppMain.getApp().getSharedPreferences("GTS280000001", Context.MODE_PRIVATE).getString("3225001CurLot", ""));
        AppHost.waitFor("the device-binding answer", 5000,
                () -> AppMain.getApp().getSharedPreferences("GTS2", Context.MODE_PRIVATE).contains("app_isBind80000001"));
        // 10000.00 USD and no positions (Occupy 0): neither rule asks for a claim
        AppHost.waitFor("the coupon check's end", 5000, () -> !(Boolean) ReflectionHelpers.getStaticField(UserActivePresenter.class, "isLoading"));
        assertFalse(coupon("my"), coupon("my").contains("issuedTime"));
        assertEquals("", GTConfig.instance().getRecordTime("callUserActiveTime80000001"));

        coupon("get");
        UserActivePresenter.resetPresenter();
        UserActivePresenter.instance().checkUserActive(main);
        AppHost.waitFor("the coupon message", 5000, () -> !GTConfig.instance().getRecordTime("callUserActiveTime80000001").isEmpty());
    }

    /**
     * The me tab's account row lists the other saved accounts that have a password; picking
     * one logs it in. The quote tab's real/demo bar switches back to the saved real account.
     */
    @Test
    public void switchesToAnotherSavedAccount() {
        AppHost host = new AppHost();
        GTConfig.instance().saveLoginInfo("60000001", "demo123");
        GTConfig.instance().saveLoginInfo("80000002", "");
        Activity main = host.startLoggedIn("80000001", "abc123");
        tapText(main, text(R.string.main_menu_item_my));
        tap(main, R.id.account_layout);
        View sheet = BottomChangeAccountDialog.mInstance.getWindow().getDecorView();
        AppHost.idle(0);
        assertEquals("[" + text(R.string.system_account_change_demo, "60000001") + ", " + text(R.string.btn_cancel) + "]",
                AppHost.visibleText(sheet).toString());
        tapText(sheet, text(R.string.system_account_change_demo, "60000001"));
        waitAccount("60000001");
        assertEquals(GTConfig.ACC_TYPE_DEMO, GTConfig.instance().getAccountType());
        AppHost.waitFor("the me tab showing the demo account", 5000,
                () -> AppHost.visibleText(main.getWindow().getDecorView()).contains("60000001"));

        tapText(main, text(R.string.main_menu_item_quote));
        AppHost.idle(0);
        tap(main, R.id.two_layout);
        tap(main, R.id.one_layout);
        waitAccount("80000001");
        assertEquals(GTConfig.ACC_TYPE_REAL, GTConfig.instance().getAccountType());
    }

    /** Switching to a type with no saved account asks to log in (real: the login dialog; demo: the switch dialog). */
    @Test
    public void switchWithoutASavedAccountAsksToLogIn() {
        AppHost host = new AppHost();
        Activity main = host.startLoggedIn("80000001", "abc123");
        new SwitchAccountPresenter(main, null, "quote").AccAccountSwitch(GTConfig.ACC_TYPE_DEMO, GTConfig.FROM_QUOTE);
        AppHost.idle(0);
        assertNotNull(dialog(SwitchAccountDialog.class));
        dialog(SwitchAccountDialog.class).dismiss();
        GTConfig.instance().saveLoginInfo("60000001", "demo123");
        GTConfig.instance().clearPassword("60000001");
        new SwitchAccountPresenter(main, null, "quote").AccAccountSwitch(GTConfig.ACC_TYPE_REAL, GTConfig.FROM_QUOTE);
        AppHost.idle(0);
        assertNotNull(dialog(LoginDialog.class));
        assertTrue(dialogText(), dialogText().contains(text(R.string.error_not_real)));
        assertEquals("80000001", DataManager.instance().mAccount.getString("Name"));
    }
}
