/*
 * Thin static wrapper over android.util.Log at error, info and debug levels, using a fixed default
 * tag unless one is passed. Every message goes through String.valueOf, so a null message is logged
 * as the text null.
 */
package www.com.library.app;

import android.util.Log;

/**
 * 日志输出，封装 android.util.Log
 */
public class Logger {

    private static final String TAG = "www.com.library";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void e(Throwable e) {
        // The throwable's toString serves as the message and is followed by its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
