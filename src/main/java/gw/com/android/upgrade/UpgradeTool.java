/*
 * Turns version-check results into an update dialog and then uses the messages posted to
 * mUpgradeHandler to drive a download notification and the dialog's progress views. The message
 * codes are 0 for start, 1 for progress, 2 for failure and 3 for success. On success it builds an
 * install intent for the APK saved under the configured root directory and starts it from the
 * current activity. The dialog, notification manager, notification, remote views and pending
 * intent are fields shared by these methods. Case 0 must be handled first because it creates the
 * manager and notification that cases 1 and 3 dereference.
 */
package gw.com.android.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;

import java.io.File;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;

public class UpgradeTool implements AppVersionCheck.UpgradeAction {
    /**
     * The dialog whose progress views the handler updates; it must be non-null whenever the
     * handler receives what 0, 1 or 3, and it is never reset to null here.
     */
    private UpdateDialog updateDialog;
    private UpgradeTool mTool;
    /**
     * Every start, progress, failure and success notification is posted under this one id, so each
     * notify replaces the previous one and destroyNotification can cancel it.
     */
    private final int NOTIFICATION_ID = 0x123;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentViews;
    private String appName;
    /**
     * Label shown as the download name in the notification rows, unlike appName, which is the APK
     * file name on disk.
     */
    private String file_name = AppMain.getAppString(R.string.gts2_app_name);
    private PendingIntent pendIntent;


    public UpgradeTool() {
        // appName is joined to the root directory by installAPK and getIntentFromFile to locate
        // the downloaded APK.
        appName = AppMain.getAppString(R.string.apk_name);
    }

    /**
     * A forced upgrade always replaces any existing dialog with a new one, created with the flag
     * set to true.
     */
    public void forceUpgradeInfo(String url, String description) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new UpdateDialog(AppActivities.getSingleton().currentActivity(), description, url, mUpgradeHandler, true);
        updateDialog.show();
    }

    /**
     * A normal upgrade shows a dialog only if none was ever created, so an earlier dialog, even
     * one already dismissed, suppresses later normal prompts.
     */
    public void normalUpgradeInfo(String url, String description) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(AppActivities.getSingleton().currentActivity(), description, url, mUpgradeHandler, false);
            updateDialog.show();
        }
    }

    /**
     * 版本检查结果：强制升级、普通升级各弹对应的升级框，无升级不处理
     */
    @Override
    public void versionCheckSuccess(AppVersionCheck.VERSION_CHECK_STATUS versionCheckStatus, String upGradeUrl, String upgradeMsg) {
        if (versionCheckStatus == AppVersionCheck.VERSION_CHECK_STATUS.FORCEUP_UPGRADE) {
            forceUpgradeInfo(upGradeUrl, upgradeMsg);
        } else if (versionCheckStatus == AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE) {
            normalUpgradeInfo(upGradeUrl, upgradeMsg);
        }
    }

    /**
     * Creates the manager, notification, views and pending intent, then posts them once; case 0
     * calls it and overwrites the views straight afterwards.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) AppMain.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.mipmap.config,
                AppMain.getApp().getString(R.string.app_upgrade_going_now),
                System.currentTimeMillis());
        contentViews = new RemoteViews(AppMain.getApp()
                .getPackageName(), R.layout.notify_download_dialog);
        // An empty intent serves as the content intent until case 3 swaps in the install intent.
        Intent notificationIntent = new Intent();
        pendIntent = PendingIntent.getActivity(AppMain.getApp(),
                notification.hashCode(), notificationIntent, NOTIFICATION_ID);
        notification.contentView = contentViews;
        notification.contentIntent = pendIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Rebuilds the notification, views and pending intent without posting them; the caller must
     * notify, and it reuses notificationManager, so initNotification must have run earlier.
     */
    private void secondNotification() {
        if (notificationManager != null) {
            notification = null;
        }
        contentViews = new RemoteViews(AppMain.getApp()
                .getPackageName(), R.layout.notify_download_dialog);
        notification = new Notification(R.mipmap.config,
                AppMain.getApp().getString(R.string.app_upgrade_going_now),
                System.currentTimeMillis());
        Intent notificationIntent = new Intent();
        pendIntent = PendingIntent.getActivity(AppMain.getApp(),
                notification.hashCode(),
                notificationIntent,
                NOTIFICATION_ID);
        notification.contentView = contentViews;
        notification.contentIntent = pendIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * 取消通知
     */
    private void destroyNotification() {
        // After this the manager is null, so progress messages would fail until a new what 0
        // recreates it.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        if (notification != null) {
            notification = null;
        }
    }

    /**
     * Launches the installer only when a live current activity exists; otherwise it returns and
     * leaves the notification in place.
     */
    public void installAPK() {
        File file = new File(GTConfig.instance().getRootDirectory() + "/" + appName);
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(AppMain.getApp(), AppMain.getApp().getPackageName() + ".provider", file);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        Activity activity = AppActivities.getSingleton().currentActivity();
        if (activity == null || activity.isFinishing())
            return;
        else {
            // The notification is cancelled before the installer starts, so the success entry
            // posted by case 3 disappears on this path.
            destroyNotification();
            activity.startActivity(installIntent);
        }
    }

    /**
     * Used for the success notification's tap action; when the file is missing it returns a bare
     * ACTION_VIEW intent with no data, and a failure from FileProvider is logged and the partly
     * built intent returned.
     */
    public Intent getIntentFromFile() {
        Intent installIntent = null;
        File file = new File(GTConfig.instance().getRootDirectory() + "/" + appName);
        installIntent = new Intent(Intent.ACTION_VIEW);
        if (!file.exists())
            return installIntent;
        try {
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(AppMain.getApp(), AppMain.getApp().getPackageName() + ".provider", file);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return installIntent;

    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so UpgradeTool must
     * be created on a thread with a Looper; the handler touches dialog views, so that should be
     * the UI thread.
     */
    private Handler mUpgradeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Fresh views are created on every message, so each case must set all the texts it
            // shows; case 2 replaces them again through secondNotification.
            contentViews = new RemoteViews(AppMain.getApp()
                    .getPackageName(), R.layout.notify_download_dialog);
            switch (msg.what) {

                case 0: {
                    updateDialog.mProgressBar.setProgress(0);
                    initNotification();
                    contentViews.setProgressBar(R.id.download_progressbar,
                            100, 0, false);
                    contentViews.setTextViewText(R.id.download_text_apkname, file_name);
                    contentViews
                            .setTextViewText(
                                    R.id.download_progress_text,
                                    0
                                            + AppMain.getApp()
                                            .getString(
                                                    R.string.app_upgrade_text_percent));
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.contentView = contentViews;
                    notification.contentIntent = pendIntent;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                break;
                case 1: {
                    // arg1 is the percentage and matches the bar maximum of 100 used in the
                    // notification.
                    updateDialog.mProgressBar.setProgress(msg.arg1);
                    updateDialog.mPerView.setText(msg.arg1 + AppMain.getApp().getString(R.string.app_upgrade_text_percent));

                    long recLen = msg.getData().getLong("downloadedSize");
                    long totalLen = msg.getData().getLong("totalSize");

                    // Byte counts are shown in megabytes, for example 5242880 / 1024 / 1024 = 5.0.
                    updateDialog.mCurSizeView.setText(AppMain.getApp().getString(R.string.app_upgrade_size,
                            recLen / 1024f / 1024f, totalLen / 1024f / 1024f));

                    contentViews.setProgressBar(R.id.download_progressbar,
                            100, msg.arg1, false);
                    contentViews.setTextViewText(
                            R.id.download_progress_text,
                            msg.arg1
                                    + AppMain.getApp().getString(
                                    R.string.app_upgrade_text_percent));
                    // The ongoing flag keeps the entry from being swiped away while the download
                    // runs.
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.contentView = contentViews;
                    notification.contentIntent = pendIntent;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                break;
                case 2: {
                    // Clears the service flag so another download can be started after the
                    // failure.
                    AppUpgradeService.isUpgradeing = false;
                    // A new notification object is used here, so the ongoing flag set during
                    // progress is not carried over and the error entry can be dismissed.
                    secondNotification();
                    contentViews.setViewVisibility(R.id.download_progressbar, View.GONE);
                    contentViews.setTextViewText(R.id.download_text_apkname, file_name);
                    contentViews.setTextViewText(R.id.download_progress_text, AppMain.getApp().getString(R.string.app_upgrade_downloading_error_msg));
                    notification.contentView = contentViews;
                    notification.contentIntent = pendIntent;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                break;
                case 3: {
                    contentViews.setViewVisibility(R.id.download_progressbar,
                            View.GONE);
                    contentViews.setTextViewText(R.id.download_text_apkname, file_name);
                    contentViews
                            .setTextViewText(
                                    R.id.download_progress_text,
                                    AppMain.getApp()
                                            .getString(
                                                    R.string.app_upgrade_download_success_install));
                    // Only OR-ing auto-cancel leaves the ongoing flag from cases 0 and 1 still set
                    // on this reused notification.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Tapping the success entry opens the install intent for the downloaded file.
                    pendIntent = PendingIntent.getActivity(AppMain.getApp(), notification.hashCode(), getIntentFromFile(), 0);
                    notification.contentView = contentViews;
                    notification.contentIntent = pendIntent;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    // If no activity is available, installAPK returns early and the notification
                    // posted above stays as the way to install.
                    installAPK();
                    updateDialog.dismiss();
                }
                break;
            }

        }

    };
}
