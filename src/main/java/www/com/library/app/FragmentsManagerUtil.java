/*
 * Keeps, for each activity instance, a map from tag to PushMsgTabFragment inside one synchronized
 * singleton. A host creates its map first, registers fragments and a current fragment under tags,
 * looks them up, and drops the whole map when it ends. Calls for an activity without a map are
 * ignored or return null, false or zero. The current fragment is stored in the same map under a
 * reserved tag, so it counts toward the size, and a caller registering under that tag overwrites
 * it.
 */
package www.com.library.app;

import android.app.Activity;

import java.util.HashMap;

/**
 * 按界面登记 PushMsgTabFragment 的管理类（gw.com.android.utils.FragmentsManagerUtil2 是普通 Fragment 版）。
 * 外层 key 为界面类名加 hashCode，每个界面实例一张 tag 到 fragment 的表。
 */
public class FragmentsManagerUtil {

    private static final String CURRENT_TAG = "currentFragment";
    private static FragmentsManagerUtil instance;
    private final HashMap<String, HashMap<String, PushMsgTabFragment>> fragmentStack = new HashMap<String, HashMap<String, PushMsgTabFragment>>();

    public synchronized static FragmentsManagerUtil instance() {
        if (instance == null) {
            instance = new FragmentsManagerUtil();
        }
        return instance;
    }

    private static String keyOf(Activity activity) {
        // Class name plus hashCode separates two open instances of the same screen as long as
        // their hash codes differ.
        return activity.getClass().getSimpleName() + activity.hashCode();
    }

    /**
     * 须在其他方法之前调用，重复调用保留已有的表
     */
    public synchronized void createStackByActivity(Activity activity) {
        String key = keyOf(activity);
        if (!fragmentStack.containsKey(key)) {
            fragmentStack.put(key, new HashMap<String, PushMsgTabFragment>());
        }
    }

    public synchronized void addPushMsgTabFragment(Activity activity, PushMsgTabFragment fragment, String tag) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        if (map != null) {
            // A second fragment registered under the same tag replaces the first.
            map.put(tag, fragment);
        }
    }

    public synchronized boolean removeFragmentbyTag(Activity activity, String tag) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        // Returns true only when the tag was present, so callers can tell a real removal from a
        // no-op.
        if (map != null && map.containsKey(tag)) {
            map.remove(tag);
            return true;
        }
        return false;
    }

    public synchronized PushMsgTabFragment getFragmentbyTag(Activity activity, String tag) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        if (map != null) {
            return map.get(tag);
        }
        return null;
    }

    public synchronized int getFragmentSize(Activity activity) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        return map == null ? 0 : map.size();
    }

    /**
     * 界面结束时调用，连同该界面的表一起移除
     */
    public synchronized void removeAllPushMsgTabFragment(Activity activity) {
        // Removing the outer entry drops this class's only reference to the activity's fragments.
        HashMap<String, PushMsgTabFragment> map = fragmentStack.remove(keyOf(activity));
        if (map != null) {
            map.clear();
        }
    }

    public synchronized void setCurrentFragment(Activity activity, PushMsgTabFragment fragment) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        if (map != null) {
            // Stored under the reserved tag, so getFragmentbyTag with "currentFragment" returns
            // the same object.
            map.put(CURRENT_TAG, fragment);
        }
    }

    public synchronized PushMsgTabFragment getCurrentFragment(Activity activity) {
        HashMap<String, PushMsgTabFragment> map = fragmentStack.get(keyOf(activity));
        return map == null ? null : map.get(CURRENT_TAG);
    }
}
