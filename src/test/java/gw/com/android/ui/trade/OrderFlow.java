package gw.com.android.ui.trade;

import android.app.Activity;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.views.NumericEdit;

/**
 * Test support for the order jobs (not a test): the user's taps from the app's start. Each job test
 * is its own class, so each runs in a fresh process (the app's singletons live as long as it).
 */
public final class OrderFlow {

    private OrderFlow() {
    }

    /** Starts the app and taps the bottom tab "交易" (a guest gets the trade login); returns the main screen. */
    public static MainActivity openTradeTab(AppHost host) {
        MainActivity main = host.startMain();
        AppHost.tapText(main, "交易");
        return main;
    }

    /** Starts the app, opens the trade tab's login and logs in; returns the main screen on the trade tab. */
    public static Activity login(AppHost host, String name, String password) {
        AppHost.tap(openTradeTab(host), R.id.btn_to_login);
        host.logIn(name, password);
        AppHost.idle(2500);
        host.followStarts();
        return host.top();
    }

    /** A button of the list row that shows the given text. */
    public static View rowButton(Activity activity, String rowText, int id) {
        View view = AppHost.findText(activity.getWindow().getDecorView(), rowText);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    public static Activity open(AppHost host, View button) {
        AppHost.tap(button);
        host.followStarts();
        AppHost.idle(500);
        return host.top();
    }

    public static void type(Activity activity, int id, String text) {
        ((NumericEdit) AppHost.shown(activity.getWindow().getDecorView(), id)).getNumericInput().setText(text);
    }

    /** Taps the shown form's confirm button and waits for the result page; returns the screen's texts. */
    public static String submit(final TradeOrderActivity order) {
        AppHost.tap(AppHost.shown(order.getWindow().getDecorView(), R.id.btn_custom_confirm));
        AppHost.waitFor("order result", 10000, () -> "suc_order".equals(order.mCurrentTag) || "fail_order".equals(order.mCurrentTag));
        AppHost.idle(100);
        return AppHost.visibleText(order).toString();
    }
}
