/*
 * Covers two ways an account leaves its session. In the first test the user logs out from settings
 * and confirms, the app falls back to guest mode, and that state is persisted. In the second a
 * second TradeTerminal logs in the same account, which triggers the kicked-out notice, and its
 * button leads to LoginActivity. Both tests check the "GTS2" preferences and the GTConfig flags
 * afterwards.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.jni.library.terminal.TradeTerminal;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.account.AccountSteps.*;
import static org.junit.Assert.*;

/** Logging out to guest, and the notice when the account logs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Labels are resolved through the app's string resources, so the taps match what the screen
     * shows.
     */
    private static String text(int id) {
        return AppMain.getAppString(id);
    }

    /** Settings → log out asks, then the app runs as a guest and the next start stays a guest. */
    @Test
    public void logsOutToGuest() {
        AppHost host = new AppHost();
        Activity main = host.startLoggedIn("80000001", "abc123");
        tapText(main, text(R.string.main_menu_item_my));
        tap(main, R.id.set_btn);
        AppSettingActivity settings = host.waitTop(AppSettingActivity.class);
        tapText(settings, text(R.string.system_exit_login_title));
        assertTrue(dialogText(), dialogText().contains(text(R.string.exit_dialog_title_quit)));
        confirmDialog();
        assertTrue(settings.isFinishing());
        // Guest mode counts as reached once quotes are loaded and no account is held.
        AppHost.waitFor("a guest session", 5000,
                () -> DataManager.instance().mTickMap.size() > 0 && !DataManager.instance().hasAccount());
        assertEquals(GTConfig.ACC_TYPE_GUEST, GTConfig.instance().getAccountType());
        // The account type is persisted as 0 in "GTS2", and the default -1 would show that no
        // value was written.
        assertEquals(0, AppMain.getApp().getSharedPreferences("GTS2", Context.MODE_PRIVATE).getInt("AccType", -1));
        assertTrue(GTConfig.instance().getBooleanValue(GTConfig.PREF_ACCOUNT_EXIT, false));
        // Logging out keeps the saved password for the account.
        assertEquals("abc123", GTConfig.instance().getLoginPass("80000001"));
        // Leaving the tab and coming back rebuilds the My page, which must now show the login
        // button.
        tapText(main, text(R.string.main_menu_item_quote));
        tapText(main, text(R.string.main_menu_item_my));
        assertTrue(main.findViewById(R.id.login_btn).isShown());
    }

    /** When the account logs in on another device, the notice shows and its button leads to the login screen. */
    @Test
    public void kickedOutNotice() {
        AppHost host = new AppHost();
        Activity main = host.startLoggedIn("80000001", "abc123");
        // The second terminal gets its own directory under the cache, so its files stay apart from
        // the app's terminal.
        File dir = new File(main.getCacheDir(), "other-device");
        dir.mkdirs();
        TradeTerminal other = new TradeTerminal(dir.getPath(), dir.getPath());
        try {
            // Logging the same account in from this terminal makes the app show the notice; the
            // terminal is closed in finally, so a timeout does not leave it connected.
            other.loginFun(0, GTConfig.ACC_TYPE_REAL, "80000001", "abc123");
            AppHost.waitFor("the notice", 5000, () -> dialogText().contains("其他设备登录"));
        } finally {
            other.close();
        }
        assertTrue(GTConfig.instance().getBooleanValue(GTConfig.PREF_ACCOUNT_EXIT, false));
        confirmDialog();
        host.waitTop(LoginActivity.class);
        // Confirming the notice clears the kick-out flag, while the exit flag set at 457 remains.
        assertFalse(GTConfig.instance().mHasKickOut);
        assertEquals(0, AppMain.getApp().getSharedPreferences("GTS2", Context.MODE_PRIVATE).getInt("AccType", -1));
    }
}
