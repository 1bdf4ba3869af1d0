package gw.com.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.http.HttpStandIn;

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
     * Robolectric gives each test a new Application but keeps the classes loaded, so the state a
     * new app process would start without is dropped here: the settings object (holding the last
     * test's preferences), the account and quote data, the tap guards and the count of live screens.
     */
    private static void freshProcess() {
        setStatic("gw.com.android.app.GTConfig", "mOwnConfig", null);
        setStatic("www.com.library.util.CommonUtils", "mLastClickTime", 0L);
        setStatic("gw.com.android.app.AppMain", "mAliveActivities", 0);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        gw.com.android.model.DataManager.instance().reset();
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

    /** Taps the view that shows the text (or its clickable parent), after the app's double-tap guard. */
    public static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + visibleText(root));
        }
        tap(v);
    }

    public static void tap(View v) {
        idle(600);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(0);
    }

    /** The first shown TextView whose text is the given one. */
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

    /** Creates every activity the app has asked to start since the last call. */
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
    }

    /** Runs the main looper, advancing its clock by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper and lets real time pass until the condition holds, or fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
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
