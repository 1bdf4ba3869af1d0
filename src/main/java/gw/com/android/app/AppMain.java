/*
 * Process-wide application object. onCreate stores the singleton, creates a main-thread Handler,
 * applies the saved language and registers a lifecycle callback before starting the terminal. The
 * callback keeps two counters: created-but-not-destroyed screens, read by isAppRun, and
 * started-but-not-stopped screens. The second counter drives the server disconnect when the app
 * goes to the background and the reconnect when it returns. It also offers static string helpers,
 * a worker-thread startup step for cached ads and the local web package, and a one-time copy of
 * the indicator formula file.
 */
package gw.com.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fxmj01.fx.R;

import gw.com.android.presenter.HttpPresenter;
import gw.com.android.presenter.LocalHtmlPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.CacheUtils;
import gw.com.android.utils.ServerConnnectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import www.com.library.app.Logger;
import www.com.library.util.JsonUtil;

/**
 * 应用入口：进程启动时创建，持有全局单例、主线程Handler，并跟踪界面是否存活（前后台）。
 */
public class AppMain extends Application {

    /** 指标公式文件（assets 中的预置文件，复制到 getFilesDir() 下供终端读写） */
    public static final String FORMULAR_FILE = "formular.json";

    /**
     * Set in onCreate; the static helpers dereference it, so calling them before onCreate throws
     * NullPointerException.
     */
    private static AppMain mInstance;

    /** 进程冷启动标记，BaseActivity 首个界面创建后清除 */
    public boolean startFlag = false;

    private Handler mHandler;

    /** 已创建未销毁的界面数，大于0表示应用界面存活 */
    private static int mAliveActivities = 0;
    /** 已启动未停止的界面数，为0表示应用进入后台 */
    private int mStartedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything started later in onCreate that calls getApp() already sees
        // this instance.
        mInstance = this;
        startFlag = true;
        mHandler = new Handler(Looper.getMainLooper());
        // Runs before the terminal init, so strings resolved during startup already use the saved
        // language.
        GTConfig.instance().configureLanguage(this); // 应用级字符串也使用保存的语言
        registerActivityLifecycleCallbacks(new AppLifecycle());
        AppTerminal.instance().init(this);
    }

    public static AppMain getApp() {
        return mInstance;
    }

    public static String getAppString(int resId, Object... args) {
        // With no arguments the plain getString is used and the text comes back without format
        // processing; a caller passing an explicit null array also takes this path.
        if (args == null || args.length == 0) {
            return mInstance.getString(resId);
        }
        return mInstance.getString(resId, args);
    }

    public static String[] getAppArrayString(int resId) {
        return mInstance.getResources().getStringArray(resId);
    }

    /**
     * 应用界面是否存活（存在未销毁的界面）
     */
    public static boolean isAppRun() {
        // Static counter raised in onActivityCreated and lowered in onActivityDestroyed; it stays
        // above zero while any screen exists, even in the background.
        return mAliveActivities > 0;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 在 setContentView 之前设置主题
     */
    public void setThemeMode(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * 启动时的初始化（工作线程）：读取缓存的广告列表，检查本地网页包更新
     */
    public void initParam() {
        // The cache file is read only when no ad JSON is in memory, so a fresher copy is not
        // replaced, and only text that passes the JSON check is taken.
        if (TextUtils.isEmpty(HttpPresenter.mAdsJson)) {
            String ads = CacheUtils.readFile(CacheUtils.CACHE_ADS_LIST_FILE);
            if (JsonUtil.isJsonData(ads)) {
                HttpPresenter.mAdsJson = ads;
            }
        }
        new LocalHtmlPresenter().downloadZipHtml(this);
    }

    /**
     * 复制指标公式文件到 files 目录，已存在时不覆盖（用户修改过的公式保留）
     */
    public void copyFormular() {
        File target = new File(getFilesDir(), FORMULAR_FILE);
        // An existing file is kept, so formulas the user changed survive restarts; if the copy
        // fails, the file is still missing and the next call tries again.
        if (target.exists()) {
            return;
        }
        // Writing to a temp file and renaming means the target only appears once it is complete; a
        // half-written target would block every later copy because of the exists check.
        File temp = new File(getFilesDir(), FORMULAR_FILE + ".tmp");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getAssets().open(FORMULAR_FILE);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing before the rename flushes all bytes into the temp file; setting out to null
            // stops the finally block from closing it a second time.
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                Logger.e("AppMain", "copyFormular rename failed");
            }
        } catch (IOException e) {
            Logger.e(e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Logger.e(e);
            }
            // After a successful rename the temp file no longer exists, so this only removes a
            // partial copy left by a failure.
            temp.delete();
        }
    }

    /**
     * 界面生命周期：存活计数供推送判断，前后台切换时处理后台断开连接
     */
    private class AppLifecycle implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mAliveActivities++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: the foreground branch runs only on the 0 to 1 change, not for each
            // screen started. A pending disconnect is cancelled, and a reconnect is attempted only
            // once the main screen has been shown.
            if (mStartedActivities++ == 0) {
                Logger.i("AppMain", "app to foreground");
                ServerConnnectUtil.instance().isBackRuning = false;
                ServerConnnectUtil.instance().cancelDisConnectTask();
                if (GTConfig.instance().hasShowMain) {
                    ServerConnnectUtil.instance().hasReConnectServer();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement: the background branch runs only when the last started screen stops.
            // When one screen opens another, the new one starts before the old one stops, so
            // moving between screens does not disconnect.
            if (--mStartedActivities == 0) {
                Logger.i("AppMain", "app to background");
                ServerConnnectUtil.instance().isBackRuning = true;
                ServerConnnectUtil.instance().disConnectServer();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mAliveActivities--;
        }
    }
}
