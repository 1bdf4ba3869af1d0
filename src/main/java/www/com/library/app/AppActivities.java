/*
 * Keeps an ordered list of live activities, with the most recently pushed one at the end treated
 * as current. Screens push themselves in and pop themselves out. Bulk closing works on a snapshot
 * copy, so pops triggered while finishing do not disturb the loop. Single-item methods lock the
 * instance; the bulk method locks only while copying.
 */
package www.com.library.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 全局界面栈，栈顶为当前界面
 */
public class AppActivities {

    private static AppActivities mInstance;
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized AppActivities getSingleton() {
        if (mInstance == null) {
            mInstance = new AppActivities();
        }
        return mInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        // Removing first keeps each activity in the list at most once and moves a re-pushed one to
        // the top: [A,B] followed by push A gives [B,A].
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    /**
     * finish 和 onDestroy 都会调用，不在栈中时不做处理
     */
    public synchronized void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized Activity currentActivity() {
        if (mActivities.isEmpty()) {
            return null;
        }
        return mActivities.get(mActivities.size() - 1);
    }

    /**
     * 关闭类名不等于 simpleName 的界面，simpleName 为 null 时全部关闭
     */
    public void popAllActivityExceptOne(String simpleName) {
        ArrayList<Activity> list;
        synchronized (this) {
            // Iterating a copy lets popActivity remove from the real list without a
            // ConcurrentModificationException, and keeps the lock from being held while activities
            // finish.
            list = new ArrayList<Activity>(mActivities);
        }
        for (Activity activity : list) {
            if (simpleName == null || !simpleName.equals(activity.getClass().getSimpleName())) {
                // Popped before finish, so the stack no longer reports it as current while it
                // closes.
                popActivity(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        popAllActivityExceptOne(null);
    }

    public synchronized boolean isStackActivity(String simpleName) {
        for (Activity activity : mActivities) {
            // Compares simple class names only, so two classes with the same simple name in
            // different packages cannot be told apart.
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
