/*
 * Robolectric tests of the change-password screen, both starting logged in as 80000001 with
 * abc123. One walks from the me tab through settings into ModifyPassActivity, changes the password
 * and proves only the new one logs in; the other launches the screen directly and checks each
 * refusal the form gives. submit types the three fields in order and then taps the submit button.
 */
package gw.com.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.system.AppSettingActivity;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.account.AccountSteps.*;
import static org.junit.Assert.*;

/** Changing the password from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPassActivityTest {

    private static String text(int id) {
        return AppMain.getAppString(id);
    }

    /**
     * Each field goes through AccountSteps.type, which focuses it, sets the text and idles the
     * looper before the next one.
     */
    private static void submit(ModifyPassActivity screen, String old, String pwd, String confirm) {
        type(screen, R.id.password_orgianl, old);
        type(screen, R.id.password_new, pwd);
        type(screen, R.id.password_confirm, confirm);
        tap(screen, R.id.submit_btn);
    }

    /** Settings → change password: the terminal takes the new password and the app returns to login. */
    @Test
    public void changesThePasswordFromSettings() {
        AppHost host = new AppHost();
        Activity main = host.startLoggedIn("80000001", "abc123");
        tapText(main, text(R.string.main_menu_item_my));
        tap(main, R.id.set_btn);
        AppSettingActivity settings = host.waitTop(AppSettingActivity.class);
        tapText(settings, text(R.string.system_update_password_title));
        ModifyPassActivity screen = host.waitTop(ModifyPassActivity.class);
        submit(screen, "abc123", "abc456", "abc456");
        // A successful change shows a notice whose confirmation sends the app to the login screen.
        AppHost.waitFor("the success notice", 5000, () -> dialogText().contains(text(R.string.password_modify_suc)));
        confirmDialog();
        LoginActivity login = host.waitTop(LoginActivity.class);
        // The saved password is wiped while the account name stays filled in.
        assertEquals("", GTConfig.instance().getLoginPass("80000001"));
        assertEquals("80000001", ((EditText) login.findViewById(R.id.loginnameEditText)).getText().toString());
        type(login, R.id.password, "abc123");
        tap(login, R.id.sign_in_button);
        // The old password is now refused with error code 1.
        AppHost.waitFor("the old password refused", 5000,
                () -> dialogText().contains(ConfigUtil.instance().getErrorConfigObject().optString("1")));
        confirmDialog();
        type(login, R.id.password, "abc456");
        tap(login, R.id.sign_in_button);
        waitAccount("80000001");
        host.waitTop(MainActivity.class);
        // Only the successful login with abc456 saves a password again.
        assertEquals("abc456", GTConfig.instance().getLoginPass("80000001"));
    }

    /** The password form's checks: the old password, the new one's rule (6-16 letters and digits, both), the repeat. */
    @Test
    public void passwordFormChecks() {
        AppHost host = new AppHost();
        host.startLoggedIn("80000001", "abc123");
        // mBack carries the back-button label the screen shows when opened from settings.
        ModifyPassActivity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPassActivity.class)
                .putExtra("mBack", text(R.string.system_set_up)));
        submit(screen, "", "abc456", "abc456");
        // Refusals show in a popup; the bracketed form asserts it holds exactly the one message.
        assertEquals("[" + text(R.string.password_not_null) + "]", popupText());
        submit(screen, "abc124", "abc456", "abc456");
        assertEquals("[" + text(R.string.password_orgianl_wrong) + "]", popupText());
        // Each weak case breaks one part of the rule: letters only, digits only, 4 characters, 17
        // characters, and a symbol.
        for (String weak : new String[]{"abcdef", "123456", "ab12", "abc123abc123abc12", "abc12!"}) {
            submit(screen, "abc123", weak, weak);
            assertEquals(weak, "[" + text(R.string.password_rule_tips) + "]", popupText());
        }
        submit(screen, "abc123", "abc456", "abc457");
        assertEquals("[" + text(R.string.password_wrong) + "]", popupText());
        // An empty repeat is treated as a mismatch, not as an empty field.
        submit(screen, "abc123", "abc456", "");
        assertEquals("[" + text(R.string.password_wrong) + "]", popupText());
    }
}
