/*
 * Opens a permission settings screen for this app in up to three steps. It first tries a
 * manufacturer-specific screen, chosen by substring of Build.MANUFACTURER, for three known names.
 * It then tries the system app-details page, and finally the general settings page. Each step runs
 * only when the previous one was unavailable or its start threw.
 */
package gw.com.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import www.com.library.app.Logger;

/**
 * 跳转到本应用的权限设置页：先试厂商的权限管理页，打不开时进入系统的应用详情页
 */
public class JumpPermissionManagement {

    public static void GoToSetting(Activity activity) {
        // Lower-casing lets the contains checks match whatever letter case the device reports; a
        // null manufacturer becomes empty and matches no branch.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Intent intent = null;
        if (manufacturer.contains("huawei")) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        } else if (manufacturer.contains("xiaomi")) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // Each manufacturer screen expects the package name under its own extra key.
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else if (manufacturer.contains("meizu")) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", activity.getPackageName());
        }
        // Starting an activity that no installed app handles throws; the exception is caught here
        // so the app-details page is tried instead.
        if (intent != null) {
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.e("JumpPermissionManagement", "vendor setting not found: " + manufacturer);
            }
        }
        try {
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: Uri selects this app's own details page.
            detail.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(detail);
        } catch (Exception e) {
            Logger.e(e);
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
