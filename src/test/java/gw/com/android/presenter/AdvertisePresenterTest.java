/*
 * Checks how the launch advert is chosen and preloaded. Ads in the list are filtered by seat,
 * platform, channel, account type and date window, and the cover of the one that matches is
 * downloaded into the cache's advertise folder. The presenter is a singleton that counts as
 * completed once that download ends, calls its listener once per load, and clears the completed
 * state when onAdvertiseShowed is called. The account type comes from the "GTS2" shared
 * preferences, so changing AccType between two preloads changes which advert is picked.
 */
package gw.com.android.presenter;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import gw.com.android.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The launch advert is chosen from the ads list by seat, platform, channel, account type and
 * date window, and counts as loaded only once its cover is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisePresenterTest {
    /**
     * Covers and links point at a local HTTP server whose port comes from a system property, with
     * 18080 used when the property is not set.
     */
    private static final String BASE = "http://127.0.0.1:" + Integer.getInteger("standin.http.port", 18080);

    /**
     * Every ad lists platform "android,ios", so platform never rules one out here; the cover is
     * resolved against BASE, which the file-name check relies on.
     */
    private static JSONObject ad(String seat, String channel, String accType, String start, String end, String cover) throws Exception {
        return new JSONObject().put("seat", seat).put("platform", "android,ios").put("channel", channel)
                .put("accType", accType).put("startDate", start).put("endDate", end)
                .put("cover", BASE + cover).put("url", BASE + "/h5/activity.html").put("title", "t");
    }

    private static JSONObject list(JSONObject... ads) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads) {
            list.put(ad);
        }
        return new JSONObject().put("list", list);
    }

    @Test
    public void theCurrentLaunchAdvertForThisAccountIsLoaded() throws Exception {
        new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        final AdvertisePresenter presenter = AdvertisePresenter.getInstance();
        // A one-element array lets the lambda count calls, because a local captured by a lambda
        // must be effectively final.
        final int[] completed = {0};
        presenter.setOnCompletedListener(() -> completed[0]++);
        String cover = "/fApi/img/ad_splash.png";
        String from = "2020-01-01 00:00:00";
        String to = "2099-12-31 23:59:59";
        // another seat, another channel, ended, not begun, demo accounts only, and the one for a guest
        JSONObject ads = list(ad("seat_05", "default", "guest", from, to, cover + "?seat"),
                ad("seat_03", "other", "guest", from, to, cover + "?channel"),
                ad("seat_03", "default", "guest", "2019-01-01 00:00:00", "2019-12-31 23:59:59", cover + "?ended"),
                ad("seat_03", "default", "guest", "2098-01-01 00:00:00", to, cover + "?later"),
                ad("seat_03", "default", "demo", from, to, cover + "?demo"),
                ad("seat_03", "default", "real_a,guest", from, to, cover));

        // Of the six ads, only the last one matches a guest: seat_03, channel default, inside the
        // date window, with guest in its accType list.
        presenter.preload(ads);
        // Waits up to 10000 ms for the cover download that marks the presenter completed.
        AppHost.waitFor("advert loaded", 10000, presenter::isCompleted);
        assertEquals(1, completed[0]);
        File dir = new File(app.getCacheDir(), "advertise");
        // Only the matching cover is downloaded, and its file name is the hex hash that name()
        // builds from the full URL.
        assertArrayEquals(new String[]{name(cover)}, dir.list());
        // Marking the advert as shown clears completed, so the next preload's wait has to see a
        // fresh download.
        presenter.onAdvertiseShowed();
        assertFalse(presenter.isCompleted());

        // a demo account gets the demo one
        app.getSharedPreferences("GTS2", 0).edit().putInt("AccType", 2).commit();
        // AccType 2 in the preferences is the demo account, so this preload picks the demo-only
        // ad.
        presenter.preload(ads);
        AppHost.waitFor("demo advert loaded", 10000, presenter::isCompleted);
        assertEquals(2, completed[0]);
        String[] files = dir.list();
        Arrays.sort(files);
        // The guest's cover from the first preload stays in the folder next to the demo one.
        String[] expected = {name(cover), name(cover + "?demo")};
        Arrays.sort(expected);
        assertArrayEquals(expected, files);
        // Removes the listener and clears completed, so nothing is left on the singleton for later
        // tests.
        presenter.setOnCompletedListener(null);
        presenter.onAdvertiseShowed();
    }

    /**
     * Must match the file name the presenter uses, the hex of the full cover URL's hashCode, or
     * the folder checks fail.
     */
    private static String name(String cover) {
        return Integer.toHexString((BASE + cover).hashCode());
    }
}
