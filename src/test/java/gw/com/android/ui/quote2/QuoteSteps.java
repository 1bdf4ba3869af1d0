package gw.com.android.ui.quote2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.robolectric.RuntimeEnvironment;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.ServerConnnectUtil;
import www.com.library.util.CommonUtils;

import static org.robolectric.Shadows.shadowOf;

/** Test steps for the quote tab jobs: a fresh start, the user's taps, the waits for the terminal. */
public final class QuoteSteps {

    private QuoteSteps() {
    }

    /** The app's singletons outlive a Robolectric test: start from process-start values. */
    public static AppHost freshStart() {
        setStatic(GTConfig.class, "mOwnConfig", null);
        setStatic(CommonUtils.class, "mLastClickTime", 0L);
        try {
            setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        DataManager.instance().reset();
        ServerConnnectUtil.instance().isBackRuning = false;
        AppHost host = new AppHost();
        GTConfig.instance().savePrefColorConfig(GTConfig.COLOR_GREEN_RISE);
        return host;
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the app's start, taps the bottom tab "行情" and waits for the products and the watch list. */
    public static NewQuoteFragment openQuoteTab(AppHost host) {
        Activity main = host.startApp(8);
        ColorThemeUtil.instance().DefaultColorTheme();
        tapText(main.getWindow().getDecorView(), AppMain.getAppString(R.string.main_menu_item_quote));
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
        tap(quote.getView().findViewById(R.id.troust_layout));
        return login(host, next(host, "login screen"), name, password);
    }

    /** Fills in and sends the app's login screen; returns the quote tab it goes back to. */
    public static NewQuoteFragment login(AppHost host, Activity login, String name, String password) {
        ((TextView) login.findViewById(R.id.loginnameEditText)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        AppHost.idle(600);
        tap(login.findViewById(R.id.sign_in_button));
        Activity main = next(host, "main screen");
        AppHost.waitFor("account", 5000, () -> DataManager.instance().hasAccount()
                && DataManager.instance().getLoadDataState("255"));
        AppHost.idle(600);
        return quoteTab(main);
    }

    /** Waits for the activity the app asks to start, creates it and returns it. */
    public static Activity next(AppHost host, String what) {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitFor(what, 3000, () -> shadowOf(app).peekNextStartedActivity() != null);
        host.followStarts();
        return host.top();
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The covering screen is closed: the screen below is paused and resumed as Android does. */
    public static void backTo(Activity below) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        AppHost.idle(0);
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

    /** A tap, 500 ms after the last (the app's double-tap guard). */
    public static void tap(View v) {
        AppHost.idle(600);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle(0);
    }

    public static void longPress(View v) {
        AppHost.idle(600);
        v.performLongClick();
        AppHost.idle(0);
    }

    public static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.visibleText(root));
        }
        tap(v);
    }

    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
