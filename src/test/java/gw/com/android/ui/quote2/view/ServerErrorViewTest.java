/*
 * Follows the quote tab through a lost quote link. A disconnect shows the server banner while the
 * product list stays. Switching to another tab and back reconnects and hides the banner. A
 * disconnect after the product data is cleared, followed by the load-timeout message, shows the
 * full-page error, whose two controls open the service web page and reconnect. The waits poll
 * either ServerConnnectUtil's link flag or a view's visibility, because the flag and the views
 * change on different threads.
 */
package gw.com.android.ui.quote2.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSteps;
import gw.com.android.utils.ServerConnnectUtil;
import www.com.library.model.DataItemDetail;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.tapText;
import static org.junit.Assert.assertEquals;

/** Connection status on the quote tab, reconnect, and the server error page. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorViewTest {

    @Test
    public void linkLossShowsBannerAndReconnectAndErrorPageRetry() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        Activity main = quote.getActivity();
        View banner = quote.getView().findViewById(R.id.server_error_view);
        View page = quote.getView().findViewById(R.id.severerror_layout);
        // After a normal start the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());

        // 后台过久断开连接（onDisconnect(2)）：行情顶部提示服务器连接中，列表保留
        // 链路标志在终端线程里先变，提示随后经主线程的消息变：等提示本身
        AppTerminal.instance().onDisconnect(2);
        // The flag is awaited before the banner because the banner only changes after the terminal
        // thread has cleared the flag.
        AppHost.waitFor("quote link down", 3000, () -> !ServerConnnectUtil.instance().isQuoteConnect);
        AppHost.waitFor("the server banner", 3000, () -> banner.getVisibility() == View.VISIBLE);
        // 切到别的页签再回到行情时重连，提示消失
        tapText(main.getWindow().getDecorView(), "首页");
        tapText(main.getWindow().getDecorView(), "行情");
        AppHost.waitFor("quote link up", 3000, () -> ServerConnnectUtil.instance().isQuoteConnect);
        AppHost.waitFor("the banner gone", 3000, () -> banner.getVisibility() == View.GONE);

        // 断开且没有产品数据（数据已清空）时 30 秒加载超时：整页服务器错误
        AppTerminal.instance().onDisconnect(2);
        AppHost.waitFor("quote link down", 3000, () -> !ServerConnnectUtil.instance().isQuoteConnect);
        // Resetting DataManager leaves no product data, which is the case that leads to the full
        // page rather than the banner.
        DataManager.instance().reset();
        // Sending message 1 straight to the fragment's handler, then idling, makes the error-page
        // check run now instead of after the timeout.
        quote.handler.sendEmptyMessage(1);
        AppHost.idle(0);
        assertEquals(View.VISIBLE, page.getVisibility());
        // 联系客服打开客服中心网页
        tap(page.findViewById(R.id.custom_click));
        // AppHost.started returns the intent just launched. It must target WebPageActivity with an
        // mItem extra whose config tag is SERVICE_CENTER_TAG.
        Intent contact = AppHost.started();
        assertEquals(WebPageActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(ConfigType.SERVICE_CENTER_TAG, ((DataItemDetail) contact.getParcelableExtra("mItem")).getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        // 点页面重连：产品到了，页面消失
        tap(page.findViewById(R.id.error_layout));
        // Waits up to 5 s for DataManager to report load state "15" as loaded, and only then for
        // the page to hide.
        AppHost.waitFor("products again", 5000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.waitFor("the error page gone", 3000, () -> page.getVisibility() == View.GONE);
    }
}
