package gw.com.android.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.PhoneLoginPresenter;
import gw.com.android.terminal.GTSDataListener;
import www.com.library.util.CommonUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the account jobs: the user's steps (tap a text, type into a field) and the
 * waits for the terminal replacement's answers.
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * Starts like a fresh install: the app's singletons outlive a Robolectric test, so the
     * settings object is dropped (it then reads this test's empty preferences) and the account
     * data cleared.
     */
    public static AppHost freshInstall() {
        setStatic(GTConfig.class, "mOwnConfig", null);
        DataManager.instance().reset();
        setStatic(CommonUtils.class, "mLastClickTime", 0L);
        PhoneLoginPresenter.instance().isLoading = false;
        GTSDataListener.instance().mContent = "";
        return new AppHost();
    }

    /**
     * Starts the app from its launcher and follows the start chain (the advert page, when one is
     * loaded in time, counts down on the looper's clock) until the main screen is on top.
     */
    public static Activity startMain(final AppHost host) {
        host.startApp(1);
        AppHost.waitFor("the main screen", 20000, () -> {
            AppHost.idle(500);
            host.followStarts();
            return host.top() instanceof gw.com.android.ui.MainActivity;
        });
        return host.top();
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

    /** Lets the time pass that the app's double-tap guard (500 ms) asks between two taps. */
    public static void pause() {
        AppHost.idle(600);
    }

    /** The address the first web view of a screen was asked to load. */
    public static String loadedUrl(Activity activity) {
        android.webkit.WebView web = webView(activity.getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the last pop-up window shown (the app's toast), if still showing. */
    public static String popupText() {
        PopupWindow p = popup();
        return p == null || !p.isShowing() ? "" : AppHost.visibleText(p.getContentView()).toString();
    }

    /** Taps the tab or button that shows the given text (its nearest clickable view). */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.visibleText(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle(0);
    }

    /** Taps the row of a list (AdapterView) that shows the given text, as the list's item click. */
    public static void tapRow(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text + " in " + AppHost.visibleText(root));
        }
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        AppHost.idle(0);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        AppHost.idle(0);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** The dialogs showing now, oldest first (an advert may show over the app's own dialog). */
    public static java.util.List<Dialog> dialogs() {
        java.util.List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The showing dialog of the class, or the last one shown. */
    public static Dialog dialog(Class<? extends Dialog> cls) {
        Dialog found = null;
        for (Dialog d : dialogs()) {
            if (cls.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    public static Dialog dialog() {
        return dialog(Dialog.class);
    }

    /** The texts of all showing dialogs. */
    public static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog d : dialogs()) {
            text.append(AppHost.visibleText(d.getWindow().getDecorView()));
        }
        return text.toString();
    }

    /** Taps the confirm button of the last showing dialog that has one. */
    public static void confirmDialog() {
        View button = null;
        for (Dialog d : dialogs()) {
            View b = d.findViewById(com.fxmj01.fx.R.id.action_btn_pos);
            button = b != null ? b : button;
        }
        button.performClick();
        AppHost.idle(0);
    }

    /** Waits until the trading account of the given name is in DataManager (sent after login). */
    public static void waitAccount(final String name) {
        AppHost.waitFor("account " + name, 10000, () -> DataManager.instance().mAccount != null
                && name.equals(DataManager.instance().mAccount.getString("Name")));
    }

    /** Follows the app's starts until an activity of the class is on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T waitTop(final AppHost host, final Class<T> cls) {
        AppHost.waitFor(cls.getSimpleName() + " on top", 10000, () -> {
            host.followStarts();
            return cls.isInstance(host.top());
        });
        return (T) host.top();
    }
}
