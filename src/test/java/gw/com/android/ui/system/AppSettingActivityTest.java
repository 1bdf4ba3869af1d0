/*
 * Exercises the settings screens built by AppSettingActivity. From the me tab it changes the time
 * zone and rise colour, clears the cache and logs out. It toggles switches stored in GTConfig and
 * reads them back. It checks a first start on a Taiwan locale, and it switches the language
 * through a config menu row. Each test gets a fresh AppHost from setUp and reaches the me tab
 * through MeSteps. Every sub-page is another AppSettingActivity, so waitTop fetches the newest one
 * after each tap.
 */
package gw.com.android.ui.system;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigMenuDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.MainActivity;
import gw.com.android.utils.ColorThemeUtil;
import www.com.library.model.DataItemDetail;
import www.com.library.util.StringFormatter;

import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens (AppSettingActivity over ConfigSettingDeal). */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /**
     * Clicks the set button on the me tab, idles 600 ms and returns the settings activity that has
     * come to the top.
     */
    private AppSettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.set_btn).performClick();
        AppHost.idle(600);
        return host.waitTop(AppSettingActivity.class);
    }

    /** From the me tab: time zone and rise colour reach the terminal and the themes, cache clearing, then logout. */
    @Test
    public void settingsFromMeTab() {
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        AppSettingActivity settings = openSettings(main);
        // containsAll ignores order. GMT+8 and 绿涨红跌 are the values shown before any change.
        assertTrue(visibleText(settings).containsAll(Arrays.asList("设置", "修改密码", "自动登录", "时区设置", "GMT+8", "屏幕常亮",
                "价格放大显示", "涨跌颜色", "绿涨红跌", "声音与震动", "清除缓存", "退出登录")));

        tapText(settings, "时区设置");
        // The choice is made on the time-zone sub-page. The first screen stays open, which is why
        // later taps go to settings.
        tapText(host.waitTop(AppSettingActivity.class), "GMT+0（格林尼治时间）");
        // The zone must reach both the terminal (0) and the formatter's zone text.
        assertEquals(0, AppTerminal.instance().getZoneType());
        assertEquals("GMT+0", StringFormatter.instance().getZoneTime());
        tapText(settings, "涨跌颜色");
        tapText(host.waitTop(AppSettingActivity.class), "红涨绿跌");
        // The rise colour is stored as redGreen, and the shared theme flag turns green-rise off.
        assertEquals("redGreen", GTConfig.instance().getPrefColorConfig());
        assertFalse(ColorThemeUtil.instance().isGreenRise);
        AppHost.backTo(settings);
        // After returning, the first screen's summaries must show the new values without being
        // reopened.
        assertTrue(visibleText(settings).toString(), visibleText(settings).containsAll(Arrays.asList("GMT+0", "红涨绿跌")));

        tapText(settings, "清除缓存");
        AppHost.confirmDialog();
        // Confirming the dialog shows a popup whose only visible text is 缓存已清除.
        assertEquals("[缓存已清除]", AppHost.visibleText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).toString());

        tapText(settings, "退出登录");
        AppHost.confirmDialog();
        // Logout finishes the settings screen and sets the account type to 0. The me tab then
        // offers login and hides the asset layout.
        assertTrue(settings.isFinishing());
        assertEquals(0, GTConfig.instance().getAccountType());
        AppHost.backTo(main);
        assertTrue(visibleText(main).contains("登录"));
        assertEquals(View.GONE, main.findViewById(R.id.asset_layout).getVisibility());
    }

    /** Each switch is stored, read back by a new settings screen, and keep-screen-on reaches the window. */
    @Test
    public void switchesStoredAndReadBack() {
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        AppSettingActivity settings = openSettings(main);
        // Each of the three switch rows is tapped once, flipping it from its starting value.
        for (String row : new String[]{"自动登录", "屏幕常亮", "价格放大显示"}) {
            tapText(settings, row);
        }
        // Keep-screen-on is applied to the settings window at once, and after returning it must be
        // on the main window too.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tapText(settings, "声音与震动");
        AppSettingActivity sound = host.waitTop(AppSettingActivity.class);
        tapText(sound, "声音");
        tapText(sound, "震动");
        sound.finish();
        settings.finish();
        AppHost.backTo(main);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        GTConfig config = GTConfig.instance();
        // The second argument of each read is only the value used when the key is missing. Auto
        // login started on and is now off, keep-screen-on and big prices are now on, and sound and
        // vibration were turned off on the sub-page.
        assertEquals("[false, true, true, false, false]", Arrays.toString(new boolean[]{config.getBooleanValue("openAutoLoginisopen2", true),
                config.getBooleanValue("keepscreenonopen", false), config.getBooleanValue("priceFontBig", false),
                config.getBooleanValue("pendingOrderNoticeSoundOnisopen", true), config.getBooleanValue("pendingOrderNoticeVibratorOnisopen", true)}));
        settings = openSettings(main);
        // A new settings screen must read the same values back from storage.
        assertEquals("[false, true, true]", Arrays.toString(new boolean[]{switchOf(settings, "自动登录"), switchOf(settings, "屏幕常亮"), switchOf(settings, "价格放大显示")}));
        tapText(settings, "声音与震动");
        sound = host.waitTop(AppSettingActivity.class);
        assertFalse(switchOf(sound, "声音") || switchOf(sound, "震动"));
    }

    /**
     * Finds the row by its title through MeSteps.row and reads its item_switch.
     */
    private static boolean switchOf(Activity activity, String row) {
        return ((SwitchCompat) MeSteps.row(activity, row).findViewById(R.id.item_switch)).isChecked();
    }

    /** A first start on a device set to Traditional Chinese (Taiwan) is in Traditional Chinese. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanDeviceStartsInTraditionalChinese() {
        // With no saved choice, the first start takes zh_TW from the device locale, and the string
        // resources follow it.
        assertEquals("zh_TW", GTConfig.instance().getLanguage());
        assertEquals("設定", AppMain.getAppString(R.string.system_set_up));
    }

    /**
     * The language page, opened as a config menu row of key systemLanguage opens it: the choice
     * reaches the terminal, and the main screen comes back on settings in Traditional Chinese.
     */
    @Test
    public void languageReachesTerminalAndStrings() throws Exception {
        MainActivity main = MeSteps.openMe(host, null, null);
        // Builds the kind of menu row the me tab would pass: the language key, the type that opens
        // the next page, and a title. ConfigMenuDeal then handles it like a real tap.
        DataItemDetail row = new DataItemDetail();
        row.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.LANGUAGE_TAG);
        row.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG);
        row.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "语言");
        new ConfigMenuDeal().onViewClick(main, row, "我的");
        AppSettingActivity language = host.waitTop(AppSettingActivity.class);
        // Only the current language carries a check mark, and Simplified Chinese is the one
        // selected at the start.
        assertEquals(View.VISIBLE, MeSteps.row(language, "简体中文").findViewById(R.id.item_check).getVisibility());
        assertEquals(View.GONE, MeSteps.row(language, "繁體中文").findViewById(R.id.item_check).getVisibility());

        tapText(language, "繁體中文");
        AppSettingActivity settings = host.waitTop(AppSettingActivity.class);
        assertEquals("zh_TW", GTConfig.instance().getLanguage());
        // The choice must also be written to terminal_store.json in the app's files directory
        // under the key language.
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "terminal_store.json");
        assertEquals("zh_TW", new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8)).getString("language"));
        // Changing the language finishes both the old main screen and the language page. It leaves
        // exactly two activities: a new MainActivity at the bottom and the settings screen on top.
        assertTrue(main.isFinishing() && language.isFinishing());
        assertEquals(host.stack().toString(), 2, host.stack().size());
        MainActivity newMain = (MainActivity) host.stack().get(0);
        assertNotSame(main, newMain);
        // Both the reopened settings screen and the new main screen must show Traditional Chinese
        // strings.
        assertTrue(visibleText(settings).toString(), visibleText(settings).containsAll(Arrays.asList("設定", "時區設定", "漲跌顏色")));
        assertEquals("設定", AppMain.getAppString(R.string.system_set_up));
        assertTrue(visibleText(newMain).toString(), visibleText(newMain).containsAll(Arrays.asList("首頁", "價格預警")));
    }
}
