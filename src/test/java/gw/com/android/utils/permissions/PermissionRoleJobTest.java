/*
 * Drives the role-based permission requests through AppHost under Robolectric, with READ_CONTACTS
 * denied to the app and an empty contacts provider registered. One test logs in and checks that
 * the first request asks for contacts, and that a refusal leaves the user on MainActivity without
 * any dialog. The other test calls PermissionsUtils.requestPermissions directly with each list
 * name. answer() plays the user's reply to the latest PermissionActivity request, so each test can
 * choose what the app sees come back.
 */
package gw.com.android.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRoleJobTest {

    /** 真实账户登录后按角色申请权限：80000002 为 danger_list，先申请通讯录；用户拒绝后继续，不再拦截 */
    @Test
    public void realAccountRoleRequestsPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the contacts authority before the app starts, so contacts queries
        // resolve to the empty Contacts provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppHost host = new AppHost();
        // Denying it first makes the app see the permission as missing, which is what leads to the
        // request asserted below.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Reset on the GTConfig instance so this login starts with the role permissions marked as
        // not loaded.
        GTConfig.instance().hasLoadAuthRole = false;
        host.startLoggedIn("80000002", "abc123");
        AppHost.idle(2000);   // 主界面建好 2 秒后按角色申请
        // The first request for this account's list holds READ_CONTACTS alone.
        PermissionActivity ask = host.waitTop(PermissionActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(ask).getLastRequestedPermission().requestedPermissions);

        // Refusing finishes the permission screen. The idle time and followStarts then let any
        // activity it starts come up before the top is checked.
        answer(ask, false);
        AppHost.idle(500);
        host.followStarts();
        // For this list a refusal ends with MainActivity on top and no alert dialog, unlike
        // black_list in the next test.
        assertTrue(host.top() instanceof gw.com.android.ui.MainActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** black_list 的权限必须给：拒绝后弹出说明框，确认后重新申请；normal_list 不申请 */
    @Test
    public void blackListInsistsOnPermission() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppHost host = new AppHost();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = host.startMain();

        // normal_list asks for nothing: no activity is started even though READ_CONTACTS is still
        // denied.
        PermissionsUtils.getInstance().requestPermissions(main, "normal_list");
        AppHost.idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        PermissionsUtils.getInstance().requestPermissions(main, "black_list");
        PermissionActivity ask = host.waitTop(PermissionActivity.class);
        // Set after the request but before the answer, so the result handling meets the "denied,
        // may ask again" case that the dialog below depends on.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true); // 拒绝但未勾“不再询问”
        answer(ask, false);
        AppHost.idle(500);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        // The message names the permission by the permission library's own localized string for
        // contacts.
        assertTrue(shadowOf(rationale).getMessage().toString().contains(app.getString(com.yanzhenjie.permission.R.string.permission_name_contacts)));
        // Confirming starts a new PermissionActivity that again asks for READ_CONTACTS only.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PermissionActivity again = host.waitTop(PermissionActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Answers the latest request on the given screen with one result for every permission in it,
     * passing the request's own code to onRequestPermissionsResult, then checks that the screen
     * finishes. Example: one requested permission with grant=false gives {PERMISSION_DENIED}.
     */
    private static void answer(PermissionActivity ask, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(true, ask.isFinishing());
    }

    /** 手机里的通讯录(空) */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cursor with no rows that keeps the caller's columns, or a single _id column when
            // no projection is given, so every query sees an empty address book.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
