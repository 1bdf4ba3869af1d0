/*
 * Checks the quote-news bottom tab, which only appears when the function config lists it. The test
 * loads the bundled config from assets, adds a "quotenews" page tab to `buttomTabList`, and writes
 * the result to the cache file. It then clears `ConfigUtil`'s in-memory object so the app reads
 * the cached copy. After login through the Me steps, the tab shows four items on one page, the
 * footer reports no more, and tapping an item opens its detail in `WebPageActivity`.
 */
package gw.com.android.ui.news;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.utils.CacheUtils;
import www.com.library.view.XRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The quote-news tab (QuoteNewsFragment over HomeNewsRequest), when the function config has it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteNewsTabTest {
    /**
     * Title of the first item, used to detect that the list has loaded.
     */
    static final String FIRST = "交易提示：本周五非农数据公布前后注意风险";

    @Test
    public void quoteNewsTabListsAndOpensNews() throws Exception {
        AppHost host = new AppHost();
        // a function config downloaded earlier (cached as HttpPresenter.getFuncContent does) with a quotenews tab
        ConfigUtil config = ConfigUtil.instance();
        // Starts from the bundled asset config, so the cached copy differs from it only by the
        // added tab.
        JSONObject func = new JSONObject(config.getFromAssets(config.mFileName));
        func.getJSONArray("buttomTabList").put(new JSONObject()
                .put("title", "quotenews").put("des", "快讯").put("twDes", "快訊").put("type", "page").put("hasNeed", true));
        // The cache file name is the config file name with "120" appended, and the app's next
        // config read uses this file.
        CacheUtils.writeFile(config.mFileName + "120", func.toString());
        // Without this reset, the already-parsed config would still be used and the added tab
        // would not appear.
        config.mConfigObject = null;

        final MainActivity main = MeSteps.openMe(host, null, null);
        // The text search is limited to the bottom tab view, so only the tab labelled "快讯" is
        // tapped.
        AppHost.tapText(main.findViewById(R.id.bottom_tab), "快讯");
        AppHost.waitFor("quote news", 10000, () -> AppHost.findText(main.getWindow().getDecorView(), FIRST) != null);
        assertTrue(AppHost.visibleText(main).toString(), AppHost.visibleText(main).containsAll(Arrays.asList("产品资讯", "来源:平台公告", "2026-12-16 10:00")));
        // the one page the server has: four items, then no more
        XRecyclerView list = NewsJobTest.listOf(AppHost.findText(main.getWindow().getDecorView(), FIRST));
        // `rows` subtracts the refresh header and the load-more footer from the adapter count.
        assertEquals(4, NewsJobTest.rows(list));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // After scrolling to the end the list asks for more and gets nothing back, so the count
        // stays at four.
        AppHost.idle(1000);
        assertTrue(AppHost.visibleText(main).toString(), AppHost.visibleText(main).containsAll(Arrays.asList("新手入门：如何设置价格预警", "没有更多了")));

        AppHost.tapText(main, "新手入门：如何设置价格预警");
        Activity page = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("news page", 5000, () -> AppHost.loadedUrl(page) != null);
        // The detail URL points at item n136-04 on the local server and must carry a query string.
        assertTrue(AppHost.loadedUrl(page), AppHost.loadedUrl(page).matches("http://127\\.0\\.0\\.1:\\d+/fApi/news/detail/n136-04\\.html\\?.*"));
    }
}
