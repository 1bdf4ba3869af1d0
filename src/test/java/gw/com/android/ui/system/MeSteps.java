package gw.com.android.ui.system;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.utils.ColorThemeUtil;
import www.com.library.util.CommonUtils;
import www.com.library.util.StringFormatter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the me-tab and settings jobs: a fresh start, the user's taps, the return to a
 * screen below (its onRestart/onResume, which the host does not run) and what a web page loads.
 */
public final class MeSteps {

    private MeSteps() {
    }

    /**
     * Starts like a fresh install. The app's singletons outlive a Robolectric test, so those the
     * settings change are dropped and the saved language applied again.
     */
    public static AppHost freshApp() {
        setStatic(GTConfig.class, "mOwnConfig", null);
        setStatic(ColorThemeUtil.class, "mInstance", null);
        setStatic(StringFormatter.class, "mInstance", null);
        setStatic(CommonUtils.class, "mLastClickTime", 0L);
        DataManager.instance().reset();
        GTConfig.instance().configureLanguage(RuntimeEnvironment.getApplication());
        ConfigUtil.instance().mConfigObject = null;
        return new AppHost();
    }

    /** Starts the app (with a saved login, if given) and opens the tab "me". */
    public static MainActivity openMe(AppHost host, String name, String password) {
        if (name != null) {
            GTConfig.instance().saveLoginInfo(name, password);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity welcome = host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // a launch advert may come and count down first: let real and looper time pass
        AppHost.waitFor("main screen", 20000, () -> {
            AppHost.idle(500);
            host.followStarts();
            return host.top() instanceof MainActivity;
        });
        // Android destroys the finished launcher screen (which drops its advert listener); the host does not
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(welcome);
        final MainActivity main = (MainActivity) host.top();
        if (name != null) {
            AppHost.waitFor("login " + name, 10000, () -> DataManager.instance().mAccount != null
                    && name.equals(DataManager.instance().mAccount.getString("Name")));
        }
        tap(main, "我的");
        return main;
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

    /** Taps the view showing the text (its clickable parent, or its row in a list), then waits out the tap guards. */
    public static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + AppHost.visibleText(root));
        }
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        AppHost.idle(600);
    }

    /** The list row that shows the text. */
    public static View row(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> text(Activity activity) {
        return AppHost.visibleText(activity.getWindow().getDecorView());
    }

    /** Follows the app's starts until an activity of the class is on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T top(final AppHost host, final Class<T> cls) {
        try {
            AppHost.waitFor(cls.getSimpleName() + " on top", 10000, () -> {
                host.followStarts();
                return cls.isInstance(host.top());
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", open: " + host.stack());
        }
        return (T) host.top();
    }

    /** The user is back on a screen the app covered: it is stopped, restarted and resumed as Android does. */
    public static void backTo(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        AppHost.idle(100);
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.fxmj01.fx.R.id.action_btn_pos).performClick();
        AppHost.idle(600);
    }

    /** The address the screen's web view was asked to load. */
    public static String url(Activity activity) {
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
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
