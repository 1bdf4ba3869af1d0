/*
 * Tests the user guide pages reached from the me tab: MeSteps.openMe opens MainActivity, openGuide
 * taps through the settings screen to UserHelpActivity, and pages collects the bitmap shown on
 * each pager page. The first test expects three non-null built-in pages. The second preloads an
 * ads list with two seat_16 entries whose covers are images on the local server, waits until the
 * presenter has data, and compares the size of each shown page with the size decoded from the
 * presenter's downloaded file for the same index.
 */
package gw.com.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fxmj01.fx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import gw.com.android.AppHost;
import gw.com.android.presenter.UserHelpPresenter;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.android.ui.system.MeSteps;

import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user guide pages (UserHelpActivity with UserHelpPresenter). */
@RunWith(RobolectricTestRunner.class)
public class UserHelpActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    private UserHelpActivity openGuide(MainActivity main) {
        // tapText finds a view by its visible text and taps it; waitTop waits until the named
        // activity is on top.
        tapText(main, "关于我们");
        tapText(host.waitTop(AppSettingActivity.class), "新手指南");
        return host.waitTop(UserHelpActivity.class);
    }

    /** The bitmaps of all guide pages, each page brought into the pager in turn. */
    private static List<Bitmap> pages(UserHelpActivity help) {
        ViewPager pager = (ViewPager) help.findViewById(R.id.userhelp_page);
        // An identity set counts each page view object once, because the pager keeps neighbouring
        // pages attached and they are seen again on the next position.
        Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
        List<Bitmap> out = new ArrayList<>();
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            // Jumping without smooth scrolling and running the looper once lets the pager attach
            // the views for that position.
            pager.setCurrentItem(p, false);
            AppHost.idle(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (seen.add(pager.getChildAt(i))) {
                    // Each page is expected to hold an ImageView with id imageview showing a
                    // BitmapDrawable.
                    out.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.imageview)).getDrawable()).getBitmap());
                }
            }
        }
        return out;
    }

    /** Without guide adverts the guide shows its three built-in pages, titled and without start buttons. */
    @Test
    public void builtInGuideFromAboutUs() {
        UserHelpActivity help = openGuide(MeSteps.openMe(host, null, null));
        // The visible text must be exactly these two strings, the title and the entry that was
        // tapped, with nothing else.
        assertTrue(visibleText(help).toString(), visibleText(help).equals(Arrays.asList("关于我们", "新手指南")));
        List<Bitmap> pages = pages(help);
        assertEquals(3, pages.size());
        assertFalse(pages.contains(null));
    }

    /** Guide adverts (seat_16) in the ads list are downloaded and then replace the built-in pages, decoded as the start does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedGuidePages() {
        MainActivity main = MeSteps.openMe(host, null, null);
        String img = "http://127.0.0.1:" + System.getProperty("standin.http.port", "18080") + "/fApi/img/";
        // A template for one advert: %d fills the id and %s the cover image's file name under the
        // local image path.
        String unit = "{\"id\":\"g%d\",\"advType\":\"link\",\"title\":\"指南\",\"url\":\"\",\"cover\":\"" + img + "%s\",\"accType\":\"guest\","
                + "\"platform\":\"android\",\"seat\":\"seat_16\",\"channel\":\"default\",\"startDate\":\"2020-01-01 00:00:00\",\"endDate\":\"2099-12-31 23:59:59\"}";
        // Two adverts, g1 and g2, are handed to the presenter as list JSON, which starts
        // downloading their covers.
        UserHelpPresenter.preload("{\"list\":[" + String.format(unit, 1, "news.png") + "," + String.format(unit, 2, "ad_order.png") + "]}");
        // Waits up to 10000 ms of real time for the downloads to finish.
        AppHost.waitFor("guide images", 10000, () -> UserHelpPresenter.getData() != null);

        UserHelpActivity help = openGuide(main);
        List<String> shown = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (Bitmap page : pages(help)) {
            shown.add(page.getWidth() + "x" + page.getHeight());
        }
        // Sizes are compared as "WxH" strings in order, so page i has to show the decoding of
        // downloaded file i.
        for (int i = 0; i < 2; i++) {
            Bitmap file = BitmapFactory.decodeFile(UserHelpPresenter.getImageFile(i).getPath());
            files.add(file.getWidth() + "x" + file.getHeight());
        }
        assertEquals(files, shown);
    }
}
