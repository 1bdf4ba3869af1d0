package gw.com.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fxmj01.fx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.AdvertiseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WelcomeActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.utils.ServerConnnectUtil;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.http.HttpStandIn;
import www.com.library.util.RequestManager;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: stand-in servers up, the permissions the screens
 * ask for granted (the user's part), the main looper run, and each activity the app starts created
 * as Android would. The terminal replacement answers on its own thread, so waiting also lets real
 * time pass.
 */
public final class AppHost {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public AppHost() {
        lastRequestsEnd();
        freshProcess();
        HttpStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last test's HTTP requests still in flight end, and their answers are handled, before this
     * test's process starts: handled later, they would act on its state (the coupon check's answer,
     * meeting no account yet, claims a coupon).
     */
    private static void lastRequestsEnd() {
        RequestManager manager = ReflectionHelpers.getStaticField(RequestManager.class, "mInstance");
        if (manager != null) {
            final Dispatcher calls = ReflectionHelpers.<OkHttpClient>getField(manager, "mOkHttpClient").dispatcher();
            waitFor("the last test's requests", 5000, () -> calls.runningCallsCount() == 0);
            idle(0);
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes loaded, so the state a
     * new app process would start without is dropped here: the settings object (holding the last
     * test's preferences), the account and quote data, the event bus (the last test's screens hear
     * no more), the tap guards, the count of live screens, the colour and time formatters, the
     * function config, a launch advert loaded before, the login and background flags.
     * AppMain.onCreate applied the last test's language: the device's configuration comes back
     * first, as the settings read their default language from it, then this test's language is applied.
     */
    private static void freshProcess() {
        RuntimeEnvironment.setQualifiers(RuntimeEnvironment.getQualifiers());
        Locale.setDefault(RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        setStatic("gw.com.android.app.GTConfig", "mOwnConfig", null);
        setStatic("com.velvino.android.rxbus.RxBus", "mInstance", null);
        setStatic("www.com.library.util.CommonUtils", "mLastClickTime", 0L);
        setStatic("gw.com.android.app.AppMain", "mAliveActivities", 0);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        setStatic("gw.com.android.utils.ColorThemeUtil", "mInstance", null);
        setStatic("www.com.library.util.StringFormatter", "mInstance", null);
        setStatic("gw.com.android.presenter.AdvertisePresenter", "mInstance", null);
        HttpPresenter.mAdsJson = "";
        ConfigUtil.instance().mConfigObject = null;
        setStatic("gw.com.android.presenter.PhoneLoginPresenter", "mPhoneLoginPresenter", null);
        GTSDataListener.instance().mContent = "";
        ServerConnnectUtil.instance().isBackRuning = false;
        DataManager.instance().reset();
        GTConfig.instance().configureLanguage(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(String cls, String name, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the terminal replacement's quotes where they are (its random walk no longer moves), for
     * checks against exact prices; the ticks it sent before are handled first.
     */
    public static void freezeQuotes() {
        steerQuotes(0);
    }

    /** Sets the terminal replacement's random walk to move each quote by the given draw every second (0 holds them). */
    public static void steerQuotes(final double draw) {
        try {
            java.lang.reflect.Field f = AppTerminal.class.getDeclaredField("mTerminal");
            f.setAccessible(true);
            Object terminal = f.get(AppTerminal.instance());
            java.lang.reflect.Field random = terminal.getClass().getDeclaredField("mRandom");
            random.setAccessible(true);
            synchronized (terminal) {
                random.set(terminal, new Random() {
                    @Override
                    public int nextInt(int bound) {
                        return draw == 0 ? 0 : bound - 1;   // 0: the draw that means "no new quote this second"
                    }

                    @Override
                    public double nextGaussian() {
                        return draw;
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle(0);
    }

    /** Taps the view that shows the text (or its clickable parent, or its list row), after the app's double-tap guard. */
    public static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + visibleText(root));
        }
        tap(v);
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View v) {
        idle(600);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle(0);
    }

    /** The first shown label (a TextView, not an input field) whose text is the given one. */
    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString().trim())) {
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

    /** The first shown view with the id. */
    public static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app from its launcher and follows the start chain as its time passes (the welcome
     * screen's wait, a launch advert counting down) until the main screen is open and no start
     * screen is left; returns the main screen.
     */
    public MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        try {
            waitFor("the main screen", 30000, () -> {
                idle(500);
                followStarts();
                boolean starting = false;
                for (Activity a : stack()) {
                    starting |= a instanceof WelcomeActivity || a instanceof AdvertiseActivity;
                }
                return !starting && main() != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", open: " + stack());
        }
        return main();
    }

    /** Starts the app with a saved login, which logs in by itself, and waits for the account. */
    public MainActivity startLoggedIn(String name, String password) {
        GTConfig.instance().saveLoginInfo(name, password);
        MainActivity main = startMain();
        waitAccount(name);
        return main;
    }

    private MainActivity main() {
        MainActivity main = null;
        for (Activity a : stack()) {
            main = a instanceof MainActivity ? (MainActivity) a : main;
        }
        return main;
    }

    /**
     * Follows the app's starts until an activity of the class is on top; returns it. What a task of
     * the main looper starts is created before its next task runs, as Android does when an answer
     * arrives while a screen opens.
     */
    public <T extends Activity> T waitTop(final Class<T> cls) {
        try {
            waitFor(cls.getSimpleName() + " on top", 20000, this::followStarts, () -> {
                followStarts();
                return cls.isInstance(top());
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", open: " + stack());
        }
        return cls.cast(top());
    }

    /**
     * Fills in and sends the login screen on top, then follows the app to the main screen it opens
     * and waits for the account; returns that main screen.
     */
    public MainActivity logIn(String name, String password) {
        LoginActivity login = waitTop(LoginActivity.class);
        final List<Activity> before = stack();
        signIn(login, name, password);
        waitFor("the main screen after the login", 20000, () -> {
            followStarts();
            return top() instanceof MainActivity && !before.contains(top());
        });
        waitAccount(name);
        return (MainActivity) top();
    }

    /** Fills in the login screen's name and password and taps sign-in. */
    public static void signIn(LoginActivity login, String name, String password) {
        ((TextView) login.findViewById(R.id.loginnameEditText)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        tap(login.findViewById(R.id.sign_in_button));
    }

    /** Waits until the trading account of the given name is in DataManager (sent after a login). */
    public static void waitAccount(final String name) {
        waitFor("account " + name, 10000, () -> DataManager.instance().mAccount != null
                && name.equals(DataManager.instance().mAccount.getString("Name")));
    }

    /** The user is back on a screen the app covered: it is stopped, restarted and resumed as Android does. */
    public static void backTo(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        idle(100);
    }

    /** The next screen the app asked for (taken from the queue), or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The pop-up window shown last (the app's toasts and choosers are pop-ups). */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the pop-up window shown last (the app's toast), if still showing. */
    public static String popupText() {
        PopupWindow p = popup();
        return p == null || !p.isShowing() ? "" : visibleText(p.getContentView()).toString();
    }

    /** The content of the pop-up window shown last, which must still be showing. */
    public static View popupView() {
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The dialogs showing now, oldest first (an advert may show over the app's own dialog). */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The showing dialog of the class shown last, or null. */
    public static Dialog dialog(Class<? extends Dialog> cls) {
        Dialog found = null;
        for (Dialog d : dialogs()) {
            if (cls.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    /** The texts of all showing dialogs. */
    public static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog d : dialogs()) {
            text.append(visibleText(d.getWindow().getDecorView()));
        }
        return text.toString();
    }

    /** Taps the confirm button of the last showing dialog that has one. */
    public static void confirmDialog() {
        View button = null;
        for (Dialog d : dialogs()) {
            View b = d.findViewById(R.id.action_btn_pos);
            button = b != null ? b : button;
        }
        button.performClick();
        idle(0);
    }

    /** The web view of a screen (the system WebView the X5 view falls back to): the first shown one, else the first. */
    public static WebView webView(View root) {
        WebView web = webView(root, true);
        return web != null ? web : webView(root, false);
    }

    private static WebView webView(View v, boolean shownOnly) {
        if (v instanceof WebView && (!shownOnly || v.isShown())) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i), shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address the web view of a screen was asked to load last. */
    public static String loadedUrl(Activity activity) {
        WebView web = webView(activity.getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** Starts the manifest's launcher activity and follows the start chain for up to the given seconds. */
    public Activity startApp(int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < seconds; i++) {
            idle(1000);
            followStarts();
        }
        return top();
    }

    /** Creates the activity an intent names, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            started.add(c);
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates every activity the app has asked to start since the last call, then ends the ones that
     * finished, as Android does once the next screen shows.
     */
    public void followStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            launch(next);
            idle(0);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The body of the HTTP stand-in's answer to a GET of the path. */
    public static String standInGet(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("standin.http.port", "18080") + path);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper, advancing its clock by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What a wait's budget is multiplied by: the budgets suit an idle machine, and on a busy one the
     * real-time work that the waits are for (the terminal replacement's worker, the HTTP stand-in,
     * the app's threads) gets several times less time.
     */
    private static final int BUSY_MACHINE_FACTOR = 6;

    /**
     * Runs the main looper and lets real time pass until the condition holds, or fails after timeoutMs
     * times BUSY_MACHINE_FACTOR.
     */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
        waitFor(what, timeoutMs, null, condition);
    }

    /** As above; with a step, the main looper's due tasks run one at a time, the step after each. */
    private static void waitFor(String what, long timeoutMs, Runnable afterTask, Callable<Boolean> condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs * BUSY_MACHINE_FACTOR;
        try {
            while (true) {
                if (afterTask == null) {
                    main.idle();
                } else {
                    while (!main.isIdle()) {
                        main.runOneTask();
                        afterTask.run();
                    }
                }
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The open activities, bottom to top. */
    public List<Activity> stack() {
        List<Activity> open = new ArrayList<>();
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                open.add(a);
            }
        }
        return open;
    }

    public Activity top() {
        List<Activity> open = stack();
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    public static List<String> visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The texts shown in a view tree, in drawing order. */
    public static List<String> visibleText(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
