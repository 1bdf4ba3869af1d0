/*
 * Checks connectivity through ConnectivityManager. It uses an application Context obtained by
 * reflection and cached in a static field. hasNetWork calls hasNetWorkNoToast and shows a short
 * toast when offline. Both return false if no Context can be found.
 */
package www.com.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fxmj01.fx.R;

import www.com.library.app.Logger;

/**
 * 网络状态检查。没有初始化调用，应用 Context 取自当前进程的 Application。
 */
public class NetworkMonitor {

    private static Context mContext;

    private static synchronized Context context() {
        if (mContext == null) {
            try {
                // Calls the static ActivityThread.currentApplication through reflection. If this
                // fails or returns null, mContext stays null and the lookup is tried again on the
                // next call.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    mContext = ((Context) app).getApplicationContext();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return mContext;
    }

    /**
     * 无网络时提示用户
     */
    public static boolean hasNetWork() {
        boolean connected = hasNetWorkNoToast();
        Context context = context();
        if (!connected && context != null) {
            // Toast.makeText needs a thread with a Looper, so hasNetWork should be called on the
            // main thread; hasNetWorkNoToast has no such need.
            Toast.makeText(context, R.string.lib_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static boolean hasNetWorkNoToast() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
