/*
 * Holds a single click throttle shared by all callers in the process.
 */
package www.com.library.util;

/**
 * 通用工具
 */
public class CommonUtils {

    private static final long CLICK_INTERVAL = 500;
    private static long mLastClickTime = 0;

    /**
     * 距上一次调用不足 500ms 视为重复点击；同一时刻的再次调用（同一次点击中的嵌套检查）不算
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = android.os.SystemClock.uptimeMillis();
        long diff = time - mLastClickTime;
        // For two calls 200 ms apart, the second returns true and the stored time is not updated,
        // so a burst is measured from its first accepted click.
        if (diff > 0 && diff < CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }
}
