/*
 * Checks the home screen's pop-up advert. Starting the main screen shows an AdsPopWindow, and
 * fetching the ad list again in the same run does not show it a second time. When
 * GTConfig.hasLoadAds is false, a pull-down on the home page fetches the ads again and shows the
 * same dialog once more. Tapping its image closes the dialog and opens the ad in a
 * WebPageActivity.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.dialog.AdsPopWindow;
import gw.com.android.ui.home.HomeFragmentTest;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pop-up advert (ad seat_04), shown once a run, again after a pull-down that reloads the ads. */
@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {

    @Test
    public void popUpShowsOnceAndItsImageOpensTheAd() {
        AppHost host = new AppHost();
        // Starting the main screen fetches the ad list, and the pop-up appears as the latest
        // dialog.
        final Activity main = host.startMain();
        final Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof AdsPopWindow);
        assertTrue(pop.isShowing());
        // The cancel button only hides the dialog; the same instance is checked again below.
        pop.findViewById(R.id.btn_cancel).performClick();
        assertFalse(pop.isShowing());

        // 再次拿到广告列表：本次运行已弹过，不再弹出
        new HttpPresenter().getFuncAdsList(main);
        // hasLoadAds turns true once the ad list has been read.
        AppHost.waitFor("ads", 5000, () -> GTConfig.instance().hasLoadAds);
        // Gives a pop-up triggered by the new list 500 ms to show, so its absence means it was
        // held back.
        AppHost.idle(500);
        assertFalse(pop.isShowing());

        // 广告未取到时下拉刷新：重新取广告并再次弹出
        GTConfig.instance().hasLoadAds = false;
        // Drags the refresh root down 300 px, which reloads the ads because hasLoadAds was set to
        // false.
        HomeFragmentTest.drag(main.findViewById(R.id.refresh_root), 0, 300);
        AppHost.waitFor("pop again", 5000, () -> pop.isShowing());
        // The refresh shows the same dialog instance again rather than a new one.
        assertSame(pop, ShadowDialog.getLatestDialog());

        // 点图片：关闭弹窗，打开广告链接
        pop.findViewById(R.id.ads_imageview).performClick();
        assertFalse(pop.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        DataItemDetail item = web.getParcelableExtra("mItem");
        // The ad's link arrives with ?id=ad-1005 added, on whatever port the local server uses.
        assertTrue(item.getString("url"), item.getString("url").matches("http://127\\.0\\.0\\.1:\\d+/h5/activity\\.html\\?id=ad-1005"));
        assertEquals("模拟交易大赛", item.getString("title"));
    }
}
