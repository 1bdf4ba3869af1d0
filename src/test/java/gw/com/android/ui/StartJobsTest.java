/*
 * Drives the app's start-up screens under Robolectric through an AppHost, which launches intents,
 * follows the activities the app starts and advances the looper's clock. Each test begins from the
 * package's launch intent, or from an intent the app itself sends, and then checks which activity
 * ends up on top, what MainActivity chose and what was stored. Some tests read the static counter
 * GTSDataListener.mainNum before launching and compare it afterwards to count how many times the
 * start forwarded. Others change shared inputs before the app reads them: the served switch file,
 * the cached function config or GTConfig flags.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.bulletin.BulletinDetailActivity;
import gw.com.android.ui.home.HomeFragment;
import gw.com.android.ui.positions.TradeLoginFragment;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.system.AppSystemFragment;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.CacheUtils;
import gw.com.android.utils.SharedPreferencesUtils;

import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: each job runs from the launcher (or the intent the app itself sends) through
 * the app's own screens, with the stand-in servers answering.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppHost host;
    private Application app;

    @Before
    public void setUp() {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launcher() {
        // Resolves the launch intent from the manifest, so the tests start the same activity the
        // home screen would; the tests cast its result to WelcomeActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void startRoutesFromWelcomeThroughAdvertToHomeTab() {
        WelcomeActivity welcome = host.launch(launcher());
        AdvertiseActivity advert = host.waitTop(AdvertiseActivity.class);
        assertTrue(welcome.isFinishing());
        // 3000 ms of looper time lets the advert's countdown run out; it shows 3 at first and 2
        // after 1000 ms, as the countdown test checks, and then forwards to MainActivity.
        AppHost.idle(3000);
        MainActivity main = host.waitTop(MainActivity.class);
        assertTrue(advert.isFinishing());
        // A "where" of 0, rather than the default -1, shows that the advert forwarded a plain
        // start with no push target.
        assertEquals(0, main.getIntent().getIntExtra("where", -1));
        assertEquals(ConfigType.TAB_HOME_TAG, main.mCurrentTag);
        assertTrue(main.mCurrentFragment instanceof HomeFragment);
        // The first tab view must be the selected one, matching the home tag chosen above.
        assertTrue(main.mHomeTabView.getChildAt(0).isSelected());
        // the welcome worker's start-up steps ran too
        assertTrue(new File(app.getFilesDir(), AppMain.FORMULAR_FILE).exists());
    }

    @Test
    public void openSwitchTurnsTheAppIntoTheH5Shell() throws Exception {
        // The page address points at the local HTTP server, whose port comes from a system
        // property and is 18080 when the property is unset.
        String url = "http://127.0.0.1:" + Integer.getInteger("standin.http.port", 18080) + "/h5/activity.html";
        // the switch file the stand-in serves for img.example/appconfig/ychq_android.json
        File served = new File(getClass().getClassLoader().getResource("standin/http/data/appconfig/ychq_android.json").toURI());
        // The served file's bytes are kept so that the finally block can write them back whatever
        // the assertions do.
        byte[] closed = Files.readAllBytes(served.toPath());
        try {
            // An open switch with this URL makes the welcome screen forward to WebPageActivity2,
            // passing the address as the "url" extra.
            Files.write(served.toPath(), ("{\"content\":{\"open\":true,\"url\":\"" + url + "\"}}").getBytes(StandardCharsets.UTF_8));
            served.setLastModified(0); // a run stopped half-way is copied over by the next build
            WelcomeActivity welcome = host.launch(launcher());
            WebPageActivity2 shell = host.waitTop(WebPageActivity2.class);
            AppHost.idle(100);
            assertTrue(welcome.isFinishing());
            assertEquals(url, shell.getIntent().getStringExtra("url"));
            WebFragment2 page = (WebFragment2) shell.mCurrentFragment;
            // The fragment's WebView loaded the same address, and the switch and URL were saved,
            // so later starts can read them back.
            assertEquals(url, page.mWebView.getUrl());
            SharedPreferencesUtils stored = new SharedPreferencesUtils(app);
            assertTrue(stored.getSwitchStatus());
            assertEquals(url, stored.getH5Url());
            // Every activity left on the host's stack is the shell, so no normal screen was opened
            // beside it.
            for (Activity a : host.stack()) {
                assertTrue(a instanceof WebPageActivity2);
            }
        } finally {
            Files.write(served.toPath(), closed);
        }
    }

    @Test
    public void changedSwitchForwardsOnlyOnce() throws Exception {
        // an earlier run stored the switch on without a page; the served switch is off, so its
        // reply forwards at once, and the welcome screen's own wait must not forward again
        SharedPreferencesUtils stored = new SharedPreferencesUtils(app);
        stored.setSwitchStatus(true);
        // The counter is read before the launch; exactly one increment afterwards means the start
        // forwarded only once.
        int mains = GTSDataListener.mainNum;
        host.launch(launcher());
        // Waits up to 10000 ms of real time for the stored switch to turn false, which the test
        // treats as the served switch reply having been handled.
        AppHost.waitFor("the switch reply", 10000, () -> !stored.getSwitchStatus());
        // settle then lets the welcome screen's own timer run out, so a second forward would show
        // up in the counter.
        settle();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(mains + 1, GTSDataListener.mainNum);
    }

    @Test
    public void backOnTheWelcomeScreenOpensNothingLater() throws Exception {
        int mains = GTSDataListener.mainNum;
        // the user leaves while the welcome worker still waits for the app's assets
        synchronized (app.getAssets()) {
            host.launch(launcher()).onBackPressed();
            host.followStarts();
        }
        // The released worker gets ten seconds of app time; the test expects no activity left on
        // the stack and the counter unchanged.
        settle();
        assertEquals(Collections.emptyList(), host.stack());
        assertEquals(mains, GTSDataListener.mainNum);
    }

    /** Lets a second of real time and ten of the app's pass, following what the app starts. */
    private void settle() throws InterruptedException {
        // Each round sleeps 100 ms so background threads can post their results, then runs 1000 ms
        // of looper time and follows new starts, so timers and worker replies interleave as they
        // would in a running app.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppHost.idle(1000);
            host.followStarts();
        }
    }

    @Test
    public void advertCountsDownAndItsTapOpensTheAdvertPage() {
        host.launch(launcher());
        AdvertiseActivity advert = host.waitTop(AdvertiseActivity.class);
        // The skip label starts at 3 and drops by one for each 1000 ms of looper time.
        assertEquals("3 跳过", advert.skip.getText().toString());
        AppHost.idle(1000);
        assertEquals("2 跳过", advert.skip.getText().toString());
        // Tapping the image finishes the advert and opens WebPageActivity with the advert's item.
        advert.adImage.performClick();
        WebPageActivity page = host.waitTop(WebPageActivity.class);
        assertTrue(advert.isFinishing());
        DataItemDetail item = page.getIntent().getParcelableExtra("mItem");
        // The expected address is the first full-screen seat advert in HttpPresenter.mAdsJson, the
        // ads JSON loaded during the start.
        String adUrl = AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, AppContances.ADS_SEAT_FULL_SCREEN).get(0).getUrl();
        assertEquals(adUrl, item.getString(ConfigType.CONFIG_TYPE_TYPE_URL_TAG));
        assertEquals(ConfigType.ADS_DETAIL_TAG, item.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        assertTrue(page.getIntent().getBooleanExtra("fromAd", false));
    }

    @Test
    public void eachBottomTabShowsItsPage() {
        // startMain brings up MainActivity directly, without the welcome and advert screens.
        MainActivity main = host.startMain();
        // Each click removes the entry for the tag now shown, so a tag reached twice returns null
        // and fails the assertNotNull below.
        Map<String, Class<?>> pages = new HashMap<>();
        pages.put(ConfigType.TAB_HOME_TAG, HomeFragment.class);
        pages.put(ConfigType.TAB_QUOTE_TAG, NewQuoteFragment.class);
        pages.put(ConfigType.TAB_TRADE_LOGIN_TAG, TradeLoginFragment.class); // a guest gets the trade login
        pages.put(ConfigType.TAB_ONLIVE_TAG, LoginWebFragment.class);
        pages.put(ConfigType.TAB_MYSELF_TAG, AppSystemFragment.class);
        int tabs = main.mHomeTabView.getChildCount();
        assertEquals(5, tabs);
        // Going from the last tab down to tab 0 means each click moves away from the tab selected
        // just before it.
        for (int i = tabs - 1; i >= 0; i--) {
            main.mHomeTabView.getChildAt(i).performClick();
            AppHost.idle(100);
            Class<?> page = pages.remove(main.mCurrentTag);
            assertNotNull("tab " + i + " showed " + main.mCurrentTag, page);
            assertTrue(page.isInstance(main.mCurrentFragment));
            assertTrue(main.mCurrentFragment.isVisible());
            // Exactly one tab view is selected, and it is the one just clicked.
            for (int j = 0; j < tabs; j++) {
                assertEquals(i == j, main.mHomeTabView.getChildAt(j).isSelected());
            }
        }
    }

    @Test
    public void pushTagSwitchesTheMainTab() {
        MainActivity main = host.startMain();
        // The call only records an activity start in the shadow application; the test fetches that
        // intent and launches it itself.
        ActivityManager.showSplashActivity(main, ConfigType.TAB_MYSELF_TAG);
        Activity splash = host.launch(shadowOf(app).getNextStartedActivity());
        AppHost.idle(100);
        // The router activity finishes, while the existing MainActivity stays open and switches to
        // the pushed tag.
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(ConfigType.TAB_MYSELF_TAG, main.mCurrentTag);
        assertTrue(main.mCurrentFragment instanceof AppSystemFragment);
    }

    @Test
    public void pushTagRules() {
        MainActivity main = host.startMain();
        // no tag falls back to the quote tab
        main.setTabFragment(null, "");
        assertTrue(main.mCurrentFragment instanceof NewQuoteFragment);
        // The tab is reset to home so the next step can show that a plain notification leaves it
        // unchanged.
        main.setTabFragment(ConfigType.TAB_HOME_TAG, "");
        // a plain notification only closes the router
        ActivityManager.showSplashActivity(main, "notification_tag");
        assertTrue(host.launch(shadowOf(app).getNextStartedActivity()).isFinishing());
        assertEquals(ConfigType.TAB_HOME_TAG, main.mCurrentTag);
        // the trade tag gives a guest the trade login
        ActivityManager.showSplashActivity(main, ConfigType.TAB_TRADE_TAG);
        // For a guest, the trade tag maps to the trade login tab instead of the trade tab.
        host.launch(shadowOf(app).getNextStartedActivity());
        AppHost.idle(100);
        assertEquals(ConfigType.TAB_TRADE_LOGIN_TAG, main.mCurrentTag);
        assertTrue(main.mCurrentFragment instanceof TradeLoginFragment);
        // a logged-in type whose account has not loaded yet is told to wait, and the tab stays
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        ActivityManager.showSplashActivity(main, ConfigType.TAB_TRADE_TAG);
        host.launch(shadowOf(app).getNextStartedActivity());
        AppHost.idle(100);
        assertEquals(ConfigType.TAB_TRADE_LOGIN_TAG, main.mCurrentTag);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(AppMain.getAppString(R.string.error_data_loading)));
    }

    @Test
    public void restoredScreenGoesThroughWelcomeFirst() {
        // the system re-creates a screen in a new process: it hands over to the welcome screen
        MainActivity restored = host.launch(new Intent(app, MainActivity.class));
        assertTrue(restored.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppMain.getApp().startFlag);
        host.launch(next);
        assertFalse(AppMain.getApp().startFlag);
        // later screens start normally, with the shared keep-screen-on setting applied
        GTConfig.instance().setBooleanValue("keepscreenonopen", true);
        MainActivity main = host.launch(new Intent(app, MainActivity.class));
        assertFalse(main.isFinishing());
        assertNotNull(main.mCurrentFragment);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void backAsksThenExitEndsTheApp() {
        MainActivity main = host.startMain();
        // A back key-down on the main screen only opens the exit dialog; the activity keeps
        // running until the user confirms.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.visibleText(dialog.getWindow().getDecorView()).contains(AppMain.getAppString(R.string.exit_dialog_content)));
        assertFalse(main.isFinishing());
        // with hasNotify set the exit ends in System.exit, which would end the test JVM
        GTConfig.instance().hasNotify = false;
        // The positive button ends the app; the test waits up to 5000 ms for ShadowProcess to
        // record that this process's pid was killed.
        dialog.findViewById(R.id.action_btn_pos).performClick();
        AppHost.waitFor("process killed", 5000, () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void auditModeGoesStraightToMainWithoutAdverts() throws Exception {
        // a function config downloaded earlier, with the audit switch on and the web home switched off
        JSONObject config = new JSONObject(ConfigUtil.instance().getFromAssets(ConfigUtil.instance().mFileName));
        JSONObject choose = config.getJSONObject(ConfigType.FUNCTION_CHOOSE_TAG);
        choose.getJSONObject(ConfigType.OPEN_AUDIT_FUNC_TAG).put(ConfigType.CONFIG_TYPE_TITLE_TAG, 1);
        choose.getJSONObject(ConfigType.HOME_FUNCTION_TAG).put(ConfigType.CONFIG_TYPE_TITLE_TAG, 0);
        CacheUtils.writeFile(ConfigUtil.instance().mFileName + DeviceUtil.instance().appVersionCode(app), config.toString());
        // Clearing the loaded object makes ConfigUtil read the cached file again; the assertion
        // confirms it now reports audit mode.
        ConfigUtil.instance().mConfigObject = null;
        assertTrue(ConfigUtil.instance().hasopenAuditFunction());
        MainActivity main = host.startMain();
        assertEquals(0, main.getIntent().getIntExtra("where", -1));
        // An empty ads JSON shows that no adverts were fetched in audit mode.
        assertEquals("", HttpPresenter.mAdsJson);
        // the audit tab list (home, quote, me), opened on quote as the home page is off
        assertEquals(3, main.mHomeTabView.getChildCount());
        assertEquals(ConfigType.TAB_QUOTE_TAG, main.mCurrentTag);
        for (Activity a : host.stack()) {
            assertFalse(a instanceof AdvertiseActivity);
        }
    }

    @Test
    public void pushLaunchExtrasReachMainThroughTheAdvert() {
        // the launch intent a push receiver sends on a cold start
        Intent push = launcher();
        // Extras as sent on a cold start from a push: the "where" value 15, the home tab tag and
        // bulletin id 7.
        push.putExtra("where", 15);
        push.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
        push.putExtra("mDataId", 7);
        host.launch(push);
        AdvertiseActivity advert = host.waitTop(AdvertiseActivity.class);
        // Skipping the advert forwards these extras to MainActivity, which then opens the
        // bulletin.
        advert.skip.performClick();
        // the main screen opens the pushed bulletin over itself
        BulletinDetailActivity bulletin = host.waitTop(BulletinDetailActivity.class);
        assertEquals(7, bulletin.getIntent().getIntExtra("mDataId", 0));
        // The activity just below the bulletin on the stack is the main screen, still holding the
        // pushed "where" value.
        Activity main = host.stack().get(host.stack().size() - 2);
        assertTrue(main instanceof MainActivity);
        assertEquals(15, main.getIntent().getIntExtra("where", -1));
    }
}
