/*
 * Exercises the app upgrade flow. The first test fakes an older installed version code and opens
 * settings from the me tab to trigger the version-update entry. It accepts the UpdateDialog, runs
 * the recorded AppUpgradeService by hand, waits for the installer intent and reads the version out
 * of the downloaded package. The second test feeds replies straight into
 * AppVersionCheck.onResultPresenter and records what its UpgradeAction receives. This shows how
 * isForce and whether the check was automatic or by the user choose the status. The same test then
 * shows UpgradeTool's dialog for each status.
 */
package gw.com.android.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.system.AppSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    /** 已装 1.1.0：设置页“版本更新”→ 终端回 1.2.0 → 升级框 → 下载服务从 HTTP 替身取安装包 → 打开安装界面 */
    @Test
    public void settingsVersionUpdateDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the installed version code in the shadow package info so that the version in the
        // reply counts as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 110;
        AppHost host = new AppHost();
        MainActivity main = host.startMain();
        // Switches to the me tab; idle(500) lets it lay out before set_btn is looked up.
        main.setTabFragment(ConfigType.TAB_MYSELF_TAG, "");
        AppHost.idle(500);
        main.findViewById(R.id.set_btn).performClick();
        host.followStarts();
        final Activity settings = host.top();
        assertTrue(settings instanceof AppSettingActivity);

        // Invokes the settings handler for VERSION_UPDATE_TAG directly rather than tapping its
        // row.
        new ConfigSettingDeal().onViewClickFunc((AppSettingActivity) settings, ConfigType.VERSION_UPDATE_TAG);
        AppHost.waitFor("upgrade dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("修复已知问题"));

        // The positive button only records a service start, so the recorded intent is checked for
        // AppUpgradeService.
        dialog.findViewById(R.id.action_btn_pos).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        // Shadowed startService does not run the service, so it is built from the recorded intent
        // and started by hand, with flags 0 and start id 1.
        Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1);

        final File apk = new File(GTConfig.instance().getRootDirectory(), app.getString(R.string.apk_name));
        final List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so all of them are drained into
        // started and the first is taken as the installer.
        AppHost.waitFor("installer", 10000, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent install = started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("1.2.0", version(apk));
        // Once installing starts, the dialog is gone and the service's isUpgradeing flag is back
        // to false.
        assertFalse(dialog.isShowing());
        assertFalse(AppUpgradeService.isUpgradeing);
    }

    /** 版本回复决定升级方式：新版本按 isForce 0/1/2 分普通(仅用户检查时提示)、普通、强制；同版本与失败回复不升级 */
    @Test
    public void upgradeDecisionFromVersionReply() {
        final List<Object[]> got = new ArrayList<>();
        // Records each callback's status, URL and message in call order, so later asserts index
        // got by how many replies have produced a callback.
        AppVersionCheck.UpgradeAction action = (status, url, msg) -> got.add(new Object[]{status, url, msg});

        AppVersionCheck check = new AppVersionCheck();
        check.autoCheckAppVersion(action);
        check.onResultPresenter(reply(0, "1.3.0", "0"));
        assertTrue(check.isUpdate);
        // An automatic check with isForce "0" still marks isUpdate but reports NO_VERSION_UPGRADE,
        // so nothing is prompted. The message arrives with its tags stripped: "<p>新版本</p>" becomes
        // "新版本".
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.NO_VERSION_UPGRADE, got.get(0)[0]);
        assertEquals("http://127.0.0.1:18080/download/app.apk", got.get(0)[1]);
        assertEquals("新版本", got.get(0)[2]);

        // After a user-started check, isForce "0" and "1" both give NORMAL_UPGRADE and "2" gives
        // FORCEUP_UPGRADE.
        check.checkAppVersionByUser(action);
        check.onResultPresenter(reply(0, "1.3.0", "0"));
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE, got.get(1)[0]);
        check.onResultPresenter(reply(0, "1.3.0", "1"));
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE, got.get(2)[0]);
        check.onResultPresenter(reply(0, "1.3.0", "2"));
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.FORCEUP_UPGRADE, got.get(3)[0]);

        // Version 1.2.0 yields NO_VERSION_UPGRADE whatever isForce says, and isUpdate is cleared.
        check.onResultPresenter(reply(0, "1.2.0", "2"));
        assertFalse(check.isUpdate);
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.NO_VERSION_UPGRADE, got.get(4)[0]);

        // A reply with code 1 produces no callback, so got stays at five entries, and the check is
        // over.
        check.onResultPresenter(reply(1, "1.3.0", "2"));
        assertEquals(5, got.size());
        assertFalse(check.hasCheckingVersion());

        // a reply without version data: no upgrade, and the check is over
        check.checkAppVersionByUser(action);
        Bundle none = new Bundle();
        none.putString("strObject", "{\"code\":0}");
        check.onResultPresenter(none);
        assertEquals(AppVersionCheck.VERSION_CHECK_STATUS.NO_VERSION_UPGRADE, got.get(5)[0]);
        assertFalse(check.hasCheckingVersion());

        // 升级框：强制升级没有取消按钮、不可取消；普通升级可取消
        AppHost host = new AppHost();
        host.startMain();
        // The latest dialog is remembered so NO_VERSION_UPGRADE can be shown to raise none.
        Dialog before = ShadowDialog.getLatestDialog();
        UpgradeTool tool = new UpgradeTool();
        tool.versionCheckSuccess(AppVersionCheck.VERSION_CHECK_STATUS.NO_VERSION_UPGRADE, "u", "m");
        AppHost.idle(0);
        assertEquals(before, ShadowDialog.getLatestDialog());
        tool.versionCheckSuccess(AppVersionCheck.VERSION_CHECK_STATUS.FORCEUP_UPGRADE, "u", "强制");
        AppHost.idle(0);
        Dialog force = ShadowDialog.getLatestDialog();
        assertTrue(force.isShowing());
        assertFalse(force.findViewById(R.id.action_btn_neg).isShown());
        // A separate UpgradeTool shows the normal dialog; it must be a different dialog from the
        // forced one and keep a visible cancel button.
        new UpgradeTool().versionCheckSuccess(AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE, "u", "普通");
        AppHost.idle(0);
        Dialog normal = ShadowDialog.getLatestDialog();
        assertNotNull(normal);
        assertTrue(normal != force && normal.findViewById(R.id.action_btn_neg).isShown());
    }

    /**
     * Builds a version reply: iValue is the result code and strObject holds data with version,
     * URL, isForce and an HTML comment.
     */
    private static Bundle reply(int code, String version, String isForce) {
        Bundle bundle = new Bundle();
        bundle.putInt("iValue", code);
        bundle.putString("strObject", "{\"data\":{\"version\":\"" + version + "\",\"url\":\"http://127.0.0.1:18080/download/app.apk\","
                + "\"isForce\":\"" + isForce + "\",\"comment\":\"<p>新版本</p>\"}}");
        return bundle;
    }

    /** 下载的安装包里记下的版本号 */
    private static String version(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            // Reads the first line of version.txt inside the package, expected as "version=…", and
            // returns what follows the prefix.
            String text = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8");
            return text.split("\n")[0].substring("version=".length());
        }
    }
}
