/*
 * Downloads an upgrade APK on a background thread and reports its progress to a Handler supplied
 * by whoever started the service. onStartCommand reads the URL and a key from the intent extras,
 * fetches the Handler from ObjectSessionStore with that key and starts DownloadAndInstallTask.
 * That task streams the file into the app root directory and drives mListener, whose callbacks
 * turn each event into a DOWNLOAD_* message for the Handler. The static flags isUpgradeing and
 * isStartUpgrade are shared with other code, and a start request that arrives while isUpgradeing
 * is true launches nothing.
 */
package gw.com.android.upgrade;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.URLUtil;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.BaseActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;

public class AppUpgradeService extends Service {

    // ========== 消息分配 ==========
    public static final int DOWNLOAD_BEGIN = 0x00;
    /**
     * These codes are values of Message.what sent to the upgrade Handler; DOWNLOAD_ING also
     * carries the percentage in arg1 and the byte counts in its data Bundle.
     */
    public static final int DOWNLOAD_ING = 0x01;
    public static final int DOWNLOAD_FAIL = 0x02;
    public static final int DOWNLOAD_INSTALLED = 0x03;
    // ==============================

    private String download_url = null;
    /**
     * Static, so it outlives the service instance; it becomes true when the download starts and
     * false once the file has been fully written.
     */
    public static boolean isUpgradeing = false;
    public static boolean isStartUpgrade = false;
    /**
     * Set from ObjectSessionStore in onStartCommand and cleared when the download ends or the
     * service is destroyed.
     */
    private Handler upgradeHandler = null;
    DataHttpConnectionListener mListener = new DataHttpConnectionListener() {

        @Override
        public void onStart() {
            isUpgradeing = true;
            upgradeHandler.sendEmptyMessage(DOWNLOAD_BEGIN);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onReceiveProgress(int responseLenth, long downloadSize, long totolSize) {
            // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 / 2048 =
            // 25, where dividing first would give 0; totolSize must not be 0.
            int per = (int) ((downloadSize * 100) / totolSize);
            Message message = new Message();
            message.what = DOWNLOAD_ING;
            message.arg1 = per;
            Bundle mBundle = new Bundle();
            mBundle.putLong("downloadedSize", downloadSize);
            mBundle.putLong("totalSize", totolSize);
            message.setData(mBundle);
            upgradeHandler.sendMessage(message);
        }

        @Override
        public void onError(String msg) {
            Message message = new Message();
            message.obj = msg;
            message.what = DOWNLOAD_FAIL;
            upgradeHandler.sendMessage(message);
        }

        @Override
        public void onSuccess() {
            upgradeHandler.sendEmptyMessage(DOWNLOAD_INSTALLED);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        isStartUpgrade = true;
        try {
            // If a download is already running, this request is ignored and its extras are never
            // read.
            if (isUpgradeing) {
                return result;
            }
            if (intent != null && intent.getExtras() != null) {
                Bundle mBundle = intent.getExtras();
                download_url = mBundle.getString("url");
                // A Handler cannot go into a Bundle, so the starter stores it in
                // ObjectSessionStore and passes only the key string.
                upgradeHandler = (Handler) ObjectSessionStore.popObject(mBundle.getString("upgradeHandler"));
                new DownloadAndInstallTask().start();
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return result;
    }

    @Override
    public ComponentName startService(Intent intent) {
        isStartUpgrade = true;
        return super.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgradeHandler != null) {
            upgradeHandler = null;
        }
        isStartUpgrade = false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @NBSInstrumented
    private class DownloadAndInstallTask extends Thread {

        @Override
        public void run() {
            super.run();
            downloadFile();
        }

        //*************下载压缩包**************
        private void downloadFile() {
            // URLUtil.isNetworkUrl accepts only http and https URLs; any other value ends the task
            // here without sending a DOWNLOAD_* message.
            if (!URLUtil.isNetworkUrl(download_url)) {
                // The current activity must be a BaseActivity; the toast and dismiss are posted to
                // the main thread because this code runs on the worker thread.
                final BaseActivity activity = (BaseActivity) AppActivities.getSingleton().currentActivity();
                //非法的下载连接弹出提示
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.showToastPopWindow(AppMain.getAppString(R.string.app_upgrade_url_error));
                        if (UpdateDialog.instance() != null) {
                            UpdateDialog.instance().dismiss();
                        }
                    }

                });
                return;
            }
            try {
                URL url = new URL(download_url);
                isUpgradeing = true;
                mListener.onConnectionStart();
                URLConnection uc = null;
                int receiveLenth = 0;
                //如果是https
                if (url.getProtocol().equals("https")) {
                    // Null key and trust managers make SSLContext use the platform defaults, and
                    // setDefaultSSLSocketFactory affects every HttpsURLConnection created
                    // afterwards in the process.
                    SSLContext context = null;
                    context = SSLContext.getInstance("TLS");
                    context.init(null, null, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    uc = (HttpsURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                    uc.connect();
                    receiveLenth = uc.getContentLength();
                } else {//如果不是https
                    uc = NBSInstrumentation.openConnection(url.openConnection());
                    uc.connect();
                    receiveLenth = uc.getContentLength();
                }

                mListener.setReceiveTotalLength(receiveLenth);

                // The bytes come from a fresh url.openStream() request; uc above only supplied the
                // content length.
                InputStream is = new BufferedInputStream(url.openStream());
                try {
                    // The APK always goes to the same path, so each download overwrites the
                    // previous file.
                    String fileName = GTConfig.instance().getRootDirectory() + "/" + AppMain.getAppString(R.string.apk_name);
                    FileOutputStream fos = new FileOutputStream(fileName);
                    try {
                        byte[] buff = new byte[64];
                        int num = 0;
                        // read returns -1 at end of stream; each chunk of up to 64 bytes is
                        // counted before it is written.
                        while ((num = is.read(buff)) > 0) {
                            mListener.updateReceiveProgress(num);
                            fos.write(buff, 0, num);
                        }
                    } finally {
                        // The file is closed before the input stream, and both close even if a
                        // read or write throws.
                        fos.close();
                    }
                } finally {
                    is.close();
                }
                isUpgradeing = false;
                // Success is reported only after both streams are closed, so the file is complete
                // when DOWNLOAD_INSTALLED arrives.
                mListener.onSuccess();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mListener.onError("");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                mListener.onError("");
            } catch (KeyManagementException e) {
                e.printStackTrace();
                mListener.onError("");
            } catch (IOException e) {
                e.printStackTrace();
                mListener.onError("");
            } finally {
                // Runs after success or failure, once the final message is already queued, so
                // nothing sent later reaches the Handler.
                if (upgradeHandler != null) {
                    upgradeHandler = null;
                }
            }
        }

    }


}
