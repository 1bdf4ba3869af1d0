package gw.com.android.ui.news;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebFragment;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.utils.ColorThemeUtil;
import www.com.library.view.XRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news page (MainNewsFragment → NewsFragment → NewsDetailActivity) over the terminal's news lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    static final String FIRST = "美联储维持利率不变，鲍威尔称降息需更多信心";
    static final String SECOND = "美国4月非农就业人数增加17.5万，低于预期";

    /** 我的 → 资讯: both types listed, a tapped item opens its detail page and is read, also when the page is opened again. */
    @Test
    public void newsFromMenuOpensDetailAndKeepsReadMark() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        NewsListActivity news = openNews(host, main);
        assertTrue(AppHost.visibleText(news).toString(), AppHost.visibleText(news).containsAll(Arrays.asList("返回", "资讯", "即时新闻", "专业分析",
                SECOND, "2024-05-03 20:30", "黄金技术分析：回调至2300美元附近可关注支撑")));
        assertEquals(ColorThemeUtil.instance().color_b, color(news, FIRST));

        AppHost.tapText(news, FIRST);
        NewsDetailActivity detail = host.waitTop(NewsDetailActivity.class);
        assertTrue(AppHost.visibleText(detail).contains("即时新闻"));
        assertTrue(AppHost.loadedUrl(detail), AppHost.loadedUrl(detail).endsWith("/fApi/news/detail/1008.html"));

        detail.finish();
        AppHost.backTo(news);
        assertEquals(ColorThemeUtil.instance().color_h, color(news, FIRST));
        assertEquals(ColorThemeUtil.instance().color_b, color(news, SECOND));
        // 返回 closes the page; opened again, the list reads the marks back from the terminal
        AppHost.tapText(news, "返回");
        assertTrue(news.isFinishing());
        AppHost.backTo(main);
        news = openNews(host, main);
        assertEquals(ColorThemeUtil.instance().color_h, color(news, FIRST));
        assertEquals(ColorThemeUtil.instance().color_b, color(news, SECOND));
    }

    /** Paging: scrolling to the end appends the terminal's next page, then the list has no more; a refresh starts again at page one. */
    @Test
    public void pagingAppendsUntilNoMoreAndRefreshStartsOver() {
        AppHost host = new AppHost();
        NewsListActivity news = openNews(host, MeSteps.openMe(host, null, null));
        final XRecyclerView list = listOf(AppHost.findText(news.getWindow().getDecorView(), FIRST));
        assertEquals(10, rows(list));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("page 2", 10000, () -> rows(list) == 12);
        // at the end again: the footer says there is no more, and nothing more is asked for
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(1000);
        assertEquals(12, rows(list));
        assertTrue(AppHost.visibleText(news).toString(), AppHost.visibleText(news).containsAll(Arrays.asList("人民币中间价连续第五日调升", "没有更多了")));

        list.setRefreshing(true);
        AppHost.waitFor("page 1 again", 10000, () -> rows(list) == 10);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("page 2 again", 10000, () -> rows(list) == 12);
    }

    /** A web page's native command "news" opens the news page. */
    @Test
    public void webCommandOpensNewsPage() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        AppHost.tapText(main, "直播");
        WebFragment web = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment) {
                web = (WebFragment) f;
            }
        }
        // what the page's script calls on the app's bridge
        web.pushNativePage("{\"func\":\"news\"}");
        NewsListActivity news = host.waitTop(NewsListActivity.class);
        AppHost.waitFor("news list", 10000, () -> AppHost.findText(news.getWindow().getDecorView(), FIRST) != null);
    }

    static NewsListActivity openNews(AppHost host, MainActivity main) {
        AppHost.tapText(main, "资讯");
        final NewsListActivity news = host.waitTop(NewsListActivity.class);
        AppHost.waitFor("news list", 10000, () -> AppHost.findText(news.getWindow().getDecorView(), FIRST) != null);
        return news;
    }

    static int color(NewsListActivity news, String title) {
        return ((TextView) AppHost.findText(news.getWindow().getDecorView(), title)).getCurrentTextColor();
    }

    static XRecyclerView listOf(View row) {
        while (!(row instanceof XRecyclerView)) {
            row = (View) row.getParent();
        }
        return (XRecyclerView) row;
    }

    /** Rows shown, without the list's refresh header and load-more footer. */
    static int rows(XRecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }
}
