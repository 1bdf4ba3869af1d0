/*
 * Robolectric tests for the share popup on a news detail page and on an ad web page. `open` clicks
 * the page's title-right button and takes the popup from `BasePopWindow.instance()`. `list` lays
 * the popup content out at a fixed width so that its RecyclerView rows exist. `titles` and `click`
 * work through those rows by position. `toast` reads the text of the application's latest popup
 * window. Collect state for news "1008" is checked in `AppTerminal`, and the copy-link item is
 * checked through the system clipboard.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.news.NewsDetailActivity;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    /** 资讯详情的分享：四个分享目标加收藏；收藏/取消收藏存进终端；分享交给分享服务，失败结果提示给用户 */
    @Test
    public void shareAndCollectNews() {
        AppHost host = new AppHost();
        Activity main = host.startMain();
        DataItemDetail news = new DataItemDetail();
        news.setIntValue("id", 1008);
        news.setStringValue("title", "美联储维持利率不变");
        // Clears any stored state for "1008", so that the first collect tap turns it on rather
        // than off.
        AppTerminal.instance().resetOneNewsInfo("1008");
        ActivityManager.showNewsDetailActivity(main, "资讯", news);
        host.followStarts();
        NewsDetailActivity detail = (NewsDetailActivity) host.top();

        SharePopWindow share = open(detail);
        // Four share targets followed by collect, so collect sits at position 4.
        assertEquals("[微信好友, 朋友圈, QQ好友, QQ空间, 收藏]", titles(share).toString());
        click(share, 4);
        assertTrue(AppTerminal.instance().getNewInfo("1008"));
        // The collect row's title changes to the collected label after the first tap.
        assertEquals("已收藏", titles(share).get(4));
        // A second tap reverses the first and clears the stored mark.
        click(share, 4);
        assertFalse(AppTerminal.instance().getNewInfo("1008"));

        click(share, 0);
        // Lets the posted share result run, which closes the popup and shows the toast.
        AppHost.idle(0);
        assertFalse(share.hasShowing());
        // Only the failure string's prefix is checked, since the toast text may continue after it.
        assertTrue(toast().startsWith(AppMain.getAppString(R.string.app_share_fail)));
    }

    /** 广告网页的分享多一项“复制链接”：链接进剪贴板并提示 */
    @Test
    public void copyAdLink() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        Activity main = host.startMain();
        String url = "http://127.0.0.1:18080/h5/home.html?act=1";
        // The ad item is built from the config deal with the ad-detail tag, a title and the URL,
        // and then flagged to have a back button.
        DataItemDetail item = new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "活动", url);
        item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
        ActivityManager.showWebPageActivity(main, item, AppMain.getAppString(R.string.btn_back));
        host.followStarts();
        WebPageActivity page = (WebPageActivity) host.top();

        SharePopWindow share = open(page);
        // On the ad page, position 4 holds the copy-link entry instead of collect.
        assertEquals(AppMain.getAppString(R.string.app_share_copy), titles(share).get(4));
        click(share, 4);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must start with the page URL; anything appended after it is not checked.
        assertTrue(clipboard.getText().toString().startsWith(url));
        assertEquals(AppMain.getAppString(R.string.app_share_copy_success), toast());
    }

    private static SharePopWindow open(Activity activity) {
        activity.findViewById(R.id.title_right_btn).performClick();
        AppHost.idle(0);
        // The cast assumes the popup currently held by `BasePopWindow` is the share window, and
        // `hasShowing` confirms it is on screen.
        SharePopWindow share = (SharePopWindow) BasePopWindow.instance();
        assertTrue(share.hasShowing());
        return share;
    }

    private static RecyclerView list(SharePopWindow share) {
        View content = share.popWindow.getContentView();
        // The content is measured exactly 1080 px wide with unbounded height and then laid out, so
        // every row is created; this lets `getChildAt(position)` match adapter positions.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return (RecyclerView) content.findViewById(R.id.pop_list);
    }

    private static List<String> titles(SharePopWindow share) {
        return AppHost.visibleText(list(share));
    }

    private static void click(SharePopWindow share, int position) {
        // Clicks the row's `item_layout`, which holds the click handler, rather than the row view
        // itself.
        list(share).getChildAt(position).findViewById(R.id.item_layout).performClick();
        AppHost.idle(0); // 防重复点击的监听在主线程里重新放开
    }

    private static String toast() {
        // The library toast is read as the application's latest `PopupWindow`, and its text comes
        // from `lib_toast_text`.
        PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((android.widget.TextView) toast.getContentView().findViewById(R.id.lib_toast_text)).getText().toString();
    }
}
