/*
 * Exercises the calendar web tab and WebFragment.doCalendarReminder against an in-memory calendar
 * provider. withCalendarTab writes a cached function config with a calendar tab and clears
 * ConfigUtil's loaded object, so it must run before MeSteps.openMe builds the main screen. The
 * Calendars provider is registered under CalendarContract's authority and exposes its SQLite db,
 * which row queries directly to see what the app wrote. Each reminder request is followed by
 * AppHost.idle(0) before the page's javascript callback and the stored rows are checked.
 */
package gw.com.android.ui;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.fxmj01.fx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.utils.CacheUtils;
import www.com.library.util.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab (when the config lists it), and a reminder the calendar page asks for. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWebTest {

    @Test
    public void calendarTabPageSetsReminders() throws Exception {
        AppHost host = new AppHost();
        withCalendarTab();
        MainActivity main = MeSteps.openMe(host, null, null);
        AppHost.tapText(main, "财经日历");
        WebFragment calendar = (WebFragment) main.mCurrentFragment;
        assertEquals(ConfigType.TAB_CALENDAR_TAG, main.mCurrentTag);
        // The calendar page is served from a local address on any port, with deviceId, terminal
        // and version appended as query parameters.
        assertTrue(AppHost.loadedUrl(main), AppHost.loadedUrl(main).matches("http://127\\.0\\.0\\.1:\\d+/h5/calendar\\.html\\?deviceId=\\w*&terminal=android&version=120"));
        assertEquals(View.VISIBLE, calendar.mTitleBar.getVisibility());

        // the device's calendar: the page's reminder is written there, and the page is told
        SQLiteDatabase store = Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY).db;
        calendar.doCalendarReminder("美国非农就业数据", "2030-01-04 21:30", "15");
        AppHost.idle(0);
        assertEquals("javascript:setCalender(true)", shadowOf(AppHost.webView(main.getWindow().getDecorView())).getLastEvaluatedJavascript());
        assertTrue(AppHost.popupText(), AppHost.popupText().contains(AppMain.getAppString(R.string.app_calendarset_success)));
        // The expected start is the page's text parsed in the default time zone. The stored
        // dtstart must equal it, and the joined reminders row must hold 15 minutes.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-04 21:30").getTime();
        assertEquals(start + ",15", row(store, "SELECT dtstart, minutes FROM events JOIN reminders ON event_id = events._id WHERE title = '美国非农就业数据'"));
        // asked again: the reminder is replaced, not doubled
        calendar.doCalendarReminder("美国非农就业数据", "" + (start + 3600000), "30");
        AppHost.idle(0);
        assertEquals("1," + (start + 3600000), row(store, "SELECT count(*), max(dtstart) FROM events"));

        // calendar refused: nothing written, the page is told and the user pointed to the settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        calendar.doCalendarReminder("欧央行利率决议", "2030-01-05 20:45", "15");
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked[0]);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle(0);
        assertEquals("javascript:setCalender(false)", shadowOf(AppHost.webView(main.getWindow().getDecorView())).getLastEvaluatedJavascript());
        // Still one event, so the refused reminder wrote nothing.
        assertEquals("1", row(store, "SELECT count(*) FROM events"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void withCalendarTab() throws Exception {
        // a downloaded function config whose tab list has the calendar
        ConfigUtil config = ConfigUtil.instance();
        // Starts from the bundled asset config and overwrites the tab entry at index 3 with a
        // calendar page entry.
        JSONObject json = new JSONObject(config.getFromAssets(config.mFileName));
        JSONArray tabs = json.getJSONArray(ConfigType.BUTTOM_TAB_LIST_TAG);
        tabs.put(3, new JSONObject().put("title", ConfigType.TAB_CALENDAR_TAG).put("des", "财经日历").put("twDes", "財經日曆")
                .put("type", "page").put("hasNeed", true));
        // The file name is the config name plus the app's version code. Nulling mConfigObject
        // makes ConfigUtil load the config again instead of keeping the one already parsed.
        CacheUtils.writeFile(config.mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp()), json.toString());
        config.mConfigObject = null;
    }

    /**
     * Returns the first row's columns joined by commas, e.g. "1,<dtstart>" for count and max. It
     * assumes the query yields at least one row.
     */
    private static String row(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i > 0 ? "," : "").append(c.getString(i));
            }
            return out.toString();
        }
    }

    /** The host's calendar store (Robolectric has none of its own): calendars, events and reminders in SQLite. */
    public static class Calendars extends ContentProvider {
        /**
         * Set in onCreate and read directly by the test through the provider instance that
         * setupContentProvider returns.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type, calendar_displayName, visible,"
                    + " calendar_color, calendar_access_level, sync_events, calendar_timezone, ownerAccount)");
            // deleted defaults to 0 when an insert leaves it out.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart, dtend, hasAlarm,"
                    + " eventTimezone, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The table is the URI's first path segment, so an events URI reads the events table.
            // No grouping is applied.
            return db.query(uri.getPathSegments().get(0), columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            // A failed insert (id -1) returns null. Otherwise it returns the new row's URI with
            // any query parameters of the caller removed.
            return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, where, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
