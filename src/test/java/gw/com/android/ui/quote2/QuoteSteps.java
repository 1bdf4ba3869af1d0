package gw.com.android.ui.quote2;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.utils.ColorThemeUtil;

/** Test steps for the quote tab jobs: a fresh start, the quote tab and its login, a long press. */
public final class QuoteSteps {

    private QuoteSteps() {
    }

    /** A fresh start with the green-rise colour setting, which the rows' colours are checked against. */
    public static AppHost freshStart() {
        AppHost host = new AppHost();
        GTConfig.instance().savePrefColorConfig(GTConfig.COLOR_GREEN_RISE);
        return host;
    }

    /** From the app's start, taps the bottom tab "行情" and waits for the products and the watch list. */
    public static NewQuoteFragment openQuoteTab(AppHost host) {
        MainActivity main = host.startMain();
        ColorThemeUtil.instance().DefaultColorTheme();
        AppHost.tapText(main, AppMain.getAppString(R.string.main_menu_item_quote));
        AppHost.waitFor("quote data", 5000, () -> DataManager.instance().getLoadDataState("15")
                && DataManager.instance().getLoadDataState("255"));
        AppHost.idle(600);
        return quoteTab(main);
    }

    public static NewQuoteFragment quoteTab(Activity main) {
        return (NewQuoteFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("quote");
    }

    /** Logs in through the account bar's login link and the app's login screen; returns the new quote tab. */
    public static NewQuoteFragment loginFromBar(AppHost host, NewQuoteFragment quote, String name, String password) {
        AppHost.tap(quote.getView().findViewById(R.id.troust_layout));
        return login(host, name, password);
    }

    /** Fills in and sends the app's login screen; returns the quote tab it goes back to, with the watch list. */
    public static NewQuoteFragment login(AppHost host, String name, String password) {
        MainActivity main = host.logIn(name, password);
        AppHost.waitFor("account", 5000, () -> DataManager.instance().hasAccount()
                && DataManager.instance().getLoadDataState("255"));
        AppHost.idle(600);
        return quoteTab(main);
    }

    public static Fragment child(Fragment parent, String tag) {
        return find(parent.getChildFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager fm, String tag) {
        for (Fragment f : fm.getFragments()) {
            if (tag.equals(f.getTag())) {
                return f;
            }
            Fragment c = find(f.getChildFragmentManager(), tag);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public static void longPress(View v) {
        AppHost.idle(600);
        v.performLongClick();
        AppHost.idle(0);
    }
}
