/*
 * Checks the prompt to turn on notifications when they are disabled. Robolectric shadows disable
 * notifications and register a resolver for the app-details settings intent, and GTConfig is set
 * up as if the app had never prompted. MainActivity should then show OpenNotificationDialog,
 * record the prompt time, and start the settings intent when its positive button is clicked. Last,
 * a web page asks through WebFragment.isNotificationNeedOpen, which answers "0" and shows an
 * AINotificationDialog.
 */
package gw.com.android.ui.dialog;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebFragment;
import gw.com.android.ui.WebPageActivity;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPromptJobTest {

    /** 通知被关闭时：主界面首次提示开启，“去开启”打开系统的应用设置；网页询问时也提示 */
    @Test
    public void promptsToEnableNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // 系统的应用设置界面
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", app.getPackageName(), null));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.applications.InstalledAppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settings);
        // 新安装：从未提示过
        GTConfig.instance().hasShowNotify = false;
        GTConfig.instance().saveNotifyime("");

        AppHost host = new AppHost();
        MainActivity main = host.startMain();
        AppHost.idle(2500);   // 主界面恢复 2 秒后才检查
        OpenNotificationDialog prompt = null;
        // Every shown dialog is scanned, and the last OpenNotificationDialog found is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof OpenNotificationDialog) {
                prompt = (OpenNotificationDialog) d;
            }
        }
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals(app.getString(R.string.open_notifyset_dialog_msg),
                ((TextView) prompt.findViewById(R.id.dialog_content_text)).getText().toString());
        // Showing the prompt saves a time, so the next start can tell that the prompt has been
        // shown.
        assertFalse(GTConfig.instance().getNotifytime().isEmpty());
        prompt.findViewById(R.id.action_btn_pos).performClick();
        assertFalse(prompt.isShowing());
        // getNextStartedActivity consumes the recorded start, and the data must be the package URI
        // for this app.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", open.getAction());
        assertEquals("package:" + app.getPackageName(), open.getDataString());

        // 网页(JS isNotificationNeedOpen)询问：回答未开启并弹出提示
        DataItemDetail item = new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "活动", "http://127.0.0.1:18080/h5/home.html");
        ActivityManager.showWebPageActivity(main, item, AppMain.getAppString(R.string.btn_back));
        host.followStarts();
        WebPageActivity page = (WebPageActivity) host.top();
        WebFragment web = (WebFragment) page.getSupportFragmentManager().getFragments().get(0);
        // With notifications off the answer is "0", and the same call shows an
        // AINotificationDialog as the latest dialog.
        assertEquals("0", web.isNotificationNeedOpen());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AINotificationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
