/*
 * Robolectric tests that drive the login screen end to end through AppHost: each test builds a
 * fresh AppHost, reaches LoginActivity from the me tab, from openLogin or from
 * ActivityManager.backLogin, types and taps, then waits for the terminal's replies. The results
 * are read back from GTConfig (account type, saved login list, saved passwords, phone-to-account
 * map) and DataManager (account held, ticks present). The helpers text and error turn resource ids
 * and error-config codes into the strings the screen shows, so the assertions follow the app's own
 * wording. closingTheLoginScreen runs two backLogin rounds on the same main screen, so its second
 * half starts from the state the first half leaves.
 */
package gw.com.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.dialog.BindEnterPasswordDialog;
import gw.com.android.utils.ServerConnnectUtil;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.account.AccountSteps.*;
import static org.junit.Assert.*;

/** Logging in by account or phone, binding by phone, the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Formats a string resource with arguments through AppMain.getAppString, so an expectation
     * such as demo_bind_enter_password_account with "60000002" matches the text the screen builds.
     */
    private static String text(int id, Object... args) {
        return AppMain.getAppString(id, args);
    }

    /**
     * Looks the message up in the error config under the code turned into a string key, so 1 reads
     * key "1"; optString gives an empty string when the key has no entry.
     */
    private static String error(int code) {
        return ConfigUtil.instance().getErrorConfigObject().optString(code + "");
    }

    /** Starts the app and waits for its guest session, then opens the login screen as ActivityManager.backLogin does. */
    private static LoginActivity openLogin(AppHost host) {
        host.startMain();
        // The guest session counts as ready once DataManager.mTickMap holds at least one tick;
        // launching login only after that keeps the guest login out of the way of the test's own
        // login.
        AppHost.waitFor("the guest session", 5000, () -> DataManager.instance().mTickMap.size() > 0);
        // Launched straight by Intent with no extras, unlike the me tab path used in
        // logsInByAccountFromTheMeTab.
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** From the me tab's login button, a real account and its password log in. */
    @Test
    public void logsInByAccountFromTheMeTab() {
        AppHost host = new AppHost();
        Activity main = host.startMain();
        // Checks the start state, so the REAL type asserted after login shows the login changed
        // it.
        assertEquals(GTConfig.ACC_TYPE_GUEST, GTConfig.instance().getAccountType());
        tapText(main, text(R.string.main_menu_item_my));
        tap(main, R.id.login_btn);
        LoginActivity login = host.waitTop(LoginActivity.class);
        signIn(login, "80000001", "abc123");
        waitAccount("80000001");
        final MainActivity next = host.waitTop(MainActivity.class);
        // A successful login finishes the login screen, leaving MainActivity on top.
        assertTrue(login.isFinishing());
        assertEquals(GTConfig.ACC_TYPE_REAL, GTConfig.instance().getAccountType());
        // The saved list holds exactly one name, printed by the list's toString as "[80000001]".
        assertEquals("[80000001]", GTConfig.instance().getLoginList().toString());
        assertEquals("abc123", GTConfig.instance().getLoginPass("80000001"));
        // The me tab refreshes after the login reply, so the account number is waited for rather
        // than asserted at once.
        AppHost.waitFor("the me tab showing the account", 5000,
                () -> AppHost.visibleText(next.getWindow().getDecorView()).contains("80000001"));
    }

    /** Input checks of the login form; a wrong password or an unknown account or phone is refused. */
    @Test
    public void loginFormChecksAndRefusals() {
        AppHost host = new AppHost();
        LoginActivity login = openLogin(host);
        // An account of only spaces is refused with no wait, since the check runs on the screen
        // before any request is sent.
        signIn(login, "   ", "abc123");
        assertTrue(dialogText(), dialogText().contains(text(R.string.login_account_null)));
        confirmDialog();
        // A password of one space counts as empty as well.
        signIn(login, "80000001", " ");
        assertTrue(dialogText(), dialogText().contains(text(R.string.login_password_null)));
        confirmDialog();
        // Wrong password for a known account: the refusal carries error code 1 and arrives after a
        // round trip, hence the wait.
        signIn(login, "80000001", "abc124");
        AppHost.waitFor("refusal", 5000, () -> dialogText().contains(error(1)));
        confirmDialog();
        // After a refusal the error line shows, worded as the customer service title; it is the
        // link tapped at the end of this test.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_error).getVisibility());
        assertEquals(text(R.string.system_custom_service_title), AppHost.text(login.getWindow().getDecorView(), R.id.tv_login_error));
        assertFalse(login.isFinishing());
        // A refused login leaves DataManager without an account and isFromLogin unset.
        assertFalse(DataManager.instance().hasAccount());
        assertFalse(GTConfig.instance().isFromLogin);
        signIn(login, "80009999", "abc123");
        // An unknown account number is refused with error code 2.
        AppHost.waitFor("unknown account", 5000, () -> dialogText().contains(error(2)));
        confirmDialog();
        // A bound phone with a wrong password gets the same code 1 as an account login.
        signIn(login, "13800000001", "abc124");
        AppHost.waitFor("phone refusal", 5000, () -> dialogText().contains(error(1)));
        confirmDialog();
        signIn(login, "13900000000", "abc123");
        // The unknown-phone refusal is matched on its literal wording rather than an error code.
        AppHost.waitFor("unknown phone", 5000, () -> dialogText().contains("该手机号对应的账户不存在"));
        confirmDialog();
        // None of the refused tries reached the saved-account list.
        assertTrue(GTConfig.instance().getLoginList().isEmpty());
        // the error line opens the contact page
        tap(login, R.id.tv_login_error);
        WebPageActivity contact = host.waitTop(WebPageActivity.class);
        // The contact page is told apart by the path in the URL its web view loaded.
        assertTrue(loadedUrl(contact), loadedUrl(contact).contains("/h5/serviceCenter.html"));
    }

    /** By phone: a phone bound to a real and a demo account logs in with the real one. */
    @Test
    public void logsInByPhoneNumber() {
        AppHost host = new AppHost();
        signIn(openLogin(host), "13800000001", "abc123");
        // The session is held under the account number, not under the phone that was typed.
        waitAccount("80000001");
        host.waitTop(MainActivity.class);
        assertTrue(GTConfig.instance().isPhoneLogin);
        assertEquals(GTConfig.ACC_TYPE_REAL, GTConfig.instance().getAccountType());
        // The saved list keeps the phone as typed rather than the account it resolved to.
        assertEquals("[13800000001]", GTConfig.instance().getLoginList().toString());
        // getPhoneLoginInfo maps the phone and account type back to the account the login used.
        assertEquals("80000001", GTConfig.instance().getPhoneLoginInfo("13800000001", GTConfig.ACC_TYPE_REAL));
    }

    /** A phone with an unbound account asks for that account's password, binds it and logs in. */
    @Test
    public void phoneLoginBindsTheUnboundAccount() {
        AppHost host = new AppHost();
        signIn(openLogin(host), "13800000003", "demo123");
        // The bind dialog is reached through its static instance(), which is null until it shows.
        AppHost.waitFor("the bind dialog", 5000, () -> BindEnterPasswordDialog.instance() != null);
        BindEnterPasswordDialog bind = BindEnterPasswordDialog.instance();
        // The prompt names the unbound account, 60000002, that the password is asked for.
        assertTrue(dialogText(), dialogText().contains(text(R.string.demo_bind_enter_password_account, "60000002")));
        ((android.widget.EditText) bind.findViewById(R.id.password_et)).setText("demo124");
        // A wrong password keeps the dialog open and reveals error_msg inside it.
        bind.findViewById(R.id.action_btn_pos).performClick();
        AppHost.waitFor("the bind refusal", 5000, () -> bind.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
        assertEquals("密码错误，请重新输入", AppHost.text(bind.getWindow().getDecorView(), R.id.error_msg));
        ((android.widget.EditText) bind.findViewById(R.id.password_et)).setText("demo123");
        // The retry happens in the same dialog instance; the right password completes the bind and
        // the login.
        bind.findViewById(R.id.action_btn_pos).performClick();
        waitAccount("60000002");
        host.waitTop(MainActivity.class);
        assertFalse(bind.isShowing());
        // The bound account is a demo one, so the account type turns demo and the phone map
        // records 60000002 under the demo type.
        assertEquals(GTConfig.ACC_TYPE_DEMO, GTConfig.instance().getAccountType());
        assertEquals("60000002", GTConfig.instance().getPhoneLoginInfo("13800000003", GTConfig.ACC_TYPE_DEMO));
    }

    /** The saved-account list: the last login is filled in, a pick fills its password, a deletion forgets it. */
    @Test
    public void savedAccountList() {
        AppHost host = new AppHost();
        // Saved before the app starts and in this order, so 60000001 is the last login and is the
        // one filled in.
        GTConfig.instance().saveLoginInfo("80000001", "abc123");
        GTConfig.instance().saveLoginInfo("60000001", "demo123");
        LoginActivity login = openLogin(host);
        assertEquals("60000001", ((android.widget.EditText) login.findViewById(R.id.loginnameEditText)).getText().toString());
        assertEquals("demo123", ((android.widget.EditText) login.findViewById(R.id.password)).getText().toString());
        // The drop-down popup labels each saved account as real or demo.
        tap(login, R.id.login_drop_down);
        String shown = popupText();
        assertTrue(shown, shown.contains(text(R.string.system_account_change_real, "80000001")));
        assertTrue(shown, shown.contains(text(R.string.system_account_change_demo, "60000001")));
        ListView list = (ListView) popup().getContentView().findViewById(R.id.dialog_list);
        // Row 0 is 80000001, the first saved, so the list keeps save order; picking it fills both
        // fields.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.idle(0);
        assertEquals("80000001", ((android.widget.EditText) login.findViewById(R.id.loginnameEditText)).getText().toString());
        assertEquals("abc123", ((android.widget.EditText) login.findViewById(R.id.password)).getText().toString());
        tap(login, R.id.login_drop_down);
        // Row 1 is 60000001; its delete image drops the name and its saved password, which then
        // reads as empty.
        list.getChildAt(1).findViewById(R.id.delete_item_image).performClick();
        AppHost.idle(0);
        assertEquals("[80000001]", GTConfig.instance().getLoginList().toString());
        assertEquals("", GTConfig.instance().getLoginPass("60000001"));
        // typing a saved name fills its password, any other name clears it
        type(login, R.id.loginnameEditText, "8000000");
        // "8000000" is a prefix of a saved name but not a match, so the password field is cleared.
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.password)).getText().toString());
        type(login, R.id.loginnameEditText, "80000001");
        assertEquals("abc123", ((android.widget.EditText) login.findViewById(R.id.password)).getText().toString());
        // forgot password opens its page
        tap(login, R.id.login_forgot_password);
        WebPageActivity forgot = host.waitTop(WebPageActivity.class);
        assertTrue(loadedUrl(forgot), loadedUrl(forgot).contains("/h5/forgetPwd.html"));
    }

    /** An older version kept demo and real accounts in lists of their own: at start they join the saved-account list. */
    @Test
    public void olderAccountListsJoinTheList() {
        new AppHost();
        // Writes the three older keys into GTConfig's preference file, then clears the cached
        // mOwnConfig so the next instance() reads them afresh.
        RuntimeEnvironment.getApplication().getSharedPreferences(GTConfig.PREFERENCE_NAME, 0).edit().putString("NameListdemo", "60000001")
                .putString("NameListreal", "80000002").putString("NameList", "80000003").commit();
        ReflectionHelpers.setStaticField(GTConfig.class, "mOwnConfig", null);
        // Merged order: the demo list, then the real list, then the plain list.
        assertEquals("[60000001, 80000002, 80000003]", GTConfig.instance().getLoginList().toString());
    }

    /** The open-account link shows the real account page, its other tab the demo page. */
    @Test
    public void opensRealOrDemoAccountPages() {
        AppHost host = new AppHost();
        LoginActivity login = openLogin(host);
        tap(login, R.id.open_account_button);
        OpenAccountActivity open = host.waitTop(OpenAccountActivity.class);
        // The page URL is null until the web view starts loading.
        AppHost.waitFor("the real page", 5000, () -> loadedUrl(open) != null);
        assertTrue(loadedUrl(open), loadedUrl(open).contains("/h5/openReal.html"));
        tap(open, R.id.main_top_right_tab);
        // String.valueOf turns a null URL during the tab switch into "null", so the wait keeps
        // polling instead of throwing.
        AppHost.waitFor("the demo page", 5000, () -> String.valueOf(loadedUrl(open)).contains("/h5/openDemo.html"));
    }

    /**
     * Closing the login screen: untried, the previous account's session comes back; after a
     * refused try, the app falls back to a guest login.
     */
    @Test
    public void closingTheLoginScreen() {
        AppHost host = new AppHost();
        // Starts from an active real session for 80000001.
        Activity main = host.startLoggedIn("80000001", "abc123");
        ActivityManager.backLogin(main, false, ConfigType.TAB_MYSELF_TAG);
        LoginActivity login = host.waitTop(LoginActivity.class);
        // Opening login takes the trade link down; the close is tapped only once that is seen, so
        // its return proves the close restored it.
        AppHost.waitFor("the trade link down", 5000, () -> !ServerConnnectUtil.instance().isTradeConnect);
        tap(login, R.id.title_right_btn);
        assertTrue(login.isFinishing());
        AppHost.waitFor("the trade link back", 5000, () -> ServerConnnectUtil.instance().isTradeConnect);
        assertEquals(GTConfig.ACC_TYPE_REAL, GTConfig.instance().getAccountType());
        assertTrue(DataManager.instance().hasAccount());

        // Second round on the same main screen, this time with a refused try before closing.
        ActivityManager.backLogin(main, false, ConfigType.TAB_MYSELF_TAG);
        login = host.waitTop(LoginActivity.class);
        signIn(login, "80000001", "abc124");
        AppHost.waitFor("refusal", 5000, () -> dialogText().contains(error(1)));
        confirmDialog();
        tap(login, R.id.title_right_btn);
        assertTrue(login.isFinishing());
        // A guest session is recognised by ticks being present while no account is held.
        AppHost.waitFor("a guest session", 5000,
                () -> DataManager.instance().mTickMap.size() > 0 && !DataManager.instance().hasAccount());
        assertEquals(GTConfig.ACC_TYPE_GUEST, GTConfig.instance().getAccountType());
    }
}
