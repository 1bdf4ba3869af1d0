/*
 * Checks two home page requests against the local HTTP server. The ad list is fetched into the
 * static HttpPresenter.mAdsJson and written to the ads cache file, and AppJsonUtil then picks each
 * seat's ads from that text. News pages are fetched through HomeNewsRequest and parsed into
 * NewsBean; only a request made for the home page writes the file cache that fetchLocal reads.
 * Each test creates an AppHost first and waits for the asynchronous answers.
 */
package gw.com.android.presenter;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.AppContances;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.ui.news.model.NewsBean;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.CacheUtils;
import www.com.library.interfaces.ReqCallBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page's requests against the HTTP stand-in: the ad list and the news lists with their file cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeRequestsTest {

    @Test
    public void adListIsFetchedKeptAndCached() {
        new AppHost();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mAdsJson is static, so it is cleared first; otherwise the wait could pass on an answer
        // from an earlier test.
        HttpPresenter.mAdsJson = null;
        new HttpPresenter().getFuncAdsList(activity);
        AppHost.waitFor("ads", 5000, () -> HttpPresenter.mAdsJson != null);
        // The cache file holds the same text as mAdsJson.
        assertEquals(HttpPresenter.mAdsJson, CacheUtils.readFile(CacheUtils.CACHE_ADS_LIST_FILE));
        // 首页弹窗位：一条，封面与链接是本机地址
        ArrayList<AdsResp.AdsUnit> pop = AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, AppContances.ADS_SEAT_HOME_POP);
        // The home pop-up seat holds one ad, ad-1005, whose cover is a PNG on the local server.
        assertEquals(1, pop.size());
        assertEquals("ad-1005", pop.get(0).getId());
        assertTrue(pop.get(0).getCover().matches("http://127\\.0\\.0\\.1:\\d+/fApi/img/\\w+\\.png"));
        // 开屏位：过期的一条不在其中；游客看不到下单页广告
        assertEquals(1, AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, AppContances.ADS_SEAT_FULL_SCREEN).size());
        // The full-screen seat keeps one ad because its expired ad is filtered out; a guest gets
        // no ads for the order page seat.
        assertEquals(0, AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, AppContances.ADS_SEAT_OPEN_PRE).size());
    }

    @Test
    public void newsPagesAreParsedAndOnlyTheHomePageCachesThem() {
        new AppHost();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> got = new ArrayList<>();
        HomeNewsRequest home = new HomeNewsRequest(activity, HomeNewsRequest.FROM_HOME_PAGE);
        // Nothing is cached for id 135 before the first request.
        assertNull(home.fetchLocal(135));
        // The answer is read below as page2: two pages in total, with one item on this page.
        home.call(callback(got), 135, 2, 10);
        AppHost.waitFor("news", 5000, () -> got.size() == 1);
        new HomeNewsRequest(activity, HomeNewsRequest.FROM_QUOTENEWS_PAGE).call(callback(got), 136, 1, 2);
        // Each wait checks the list's size, so the home page's answer is at index 0 and the quote
        // news answer at index 1.
        AppHost.waitFor("news", 5000, () -> got.size() == 2);

        NewsBean page2 = (NewsBean) got.get(0);
        assertEquals(2, (int) page2.getTotalPage());
        assertEquals(1, page2.getList().size());
        // News links come without a scheme, starting with //.
        assertTrue(page2.getList().get(0).getUrl().matches("//127\\.0\\.0\\.1:\\d+/fApi/news/detail/n135-\\d+\\.html"));
        // 首页的请求写缓存，行情资讯页的不写
        assertEquals(page2.getList().get(0).getTitle(), home.fetchLocal(135).getList().get(0).getTitle());
        assertEquals(2, ((NewsBean) got.get(1)).getList().size());
        // The quote news request for 136 wrote no cache.
        assertNull(home.fetchLocal(136));
    }

    /**
     * A failure also adds an entry, its message, so the waits end and the NewsBean casts then fail
     * instead of timing out.
     */
    static ReqCallBack<NewsBean> callback(final List<Object> got) {
        return new ReqCallBack<NewsBean>() {
            @Override
            public void onReqSuccess(NewsBean result) {
                got.add(result);
            }

            @Override
            public void onReqFailed(String errMsg) {
                got.add(errMsg);
            }
        };
    }
}
