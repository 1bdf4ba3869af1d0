/*
 * Manages reminder events in the device calendar through the CalendarContract provider, matching
 * events by exact title. addCalendarEvent parses the date and picks the first calendar found,
 * creating a local one if needed. It then inserts a one-hour event and a popup-alert reminder tied
 * to the new event id. selectCalendarEvent and deleteCalendarEvent query or delete by title.
 * Provider calls catch exceptions and log them, then return false or -1 or simply stop, so callers
 * get no error signal.
 */
package gw.com.android.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import www.com.library.app.Logger;

/**
 * 日历提醒：通过系统日历写入/查询/删除事件（财经日历提醒）
 */
public class CalendarSetUtils {
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    /** 事件时长：1小时 */
    private static final long EVENT_DURATION = 60 * 60 * 1000L;
    /**
     * Patterns are tried in order and the first that parses wins. A date-only string matches only
     * the last pattern and becomes midnight in the device's default time zone.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd"};

    /**
     * 是否已存在该标题的提醒事件
     */
    public static boolean selectCalendarEvent(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Rows flagged as deleted are excluded, since the provider can keep them until sync;
            // any remaining row with the title counts as a match.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DELETED + "=0",
                    new String[]{title}, null);
            // A null cursor is treated as no match.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加提醒事件
     *
     * @param date          事件时间：毫秒或秒时间戳，或 "yyyy-MM-dd HH:mm[:ss]"
     * @param remindMinutes 提前多少分钟提醒
     */
    public static void addCalendarEvent(Context context, String title, String date, int remindMinutes, String description) {
        // Accepts epoch numbers or formatted strings; a non-positive result means the date was
        // rejected, so nothing is inserted.
        long start = parseDate(date);
        if (start <= 0) {
            Logger.e("CalendarSetUtils", "日期无法解析：" + date);
            return;
        }
        // A negative id means neither an existing calendar nor a newly created one is available.
        long calendarId = getCalendarAccount(context);
        if (calendarId < 0) {
            Logger.e("CalendarSetUtils", "没有可用的日历账户");
            return;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            // The end is fixed at one hour after the start, so a 09:00 start ends at 10:00.
            event.put(CalendarContract.Events.DTEND, start + EVENT_DURATION);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires an event time zone on insert; the device's current zone id is
            // used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                Logger.e("CalendarSetUtils", "添加日历事件失败");
                return;
            }
            ContentValues reminder = new ContentValues();
            // Links the reminder to the event just created by taking the id from the returned Uri;
            // a Uri ending in /42 gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Minutes before DTSTART at which the alert fires, so 15 for a 09:00 event alerts at
            // 08:45.
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 删除该标题的提醒事件
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        try {
            // Unlike the lookup, this removes every event with the title whether or not it is
            // flagged deleted; the count of removed rows is ignored.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 取第一个日历账户，没有时建立本地日历
     */
    private static long getCalendarAccount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            // Takes the first row with no filter, so it may be any calendar on the device, not
            // only one created here.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query gives no rows, returns a null cursor or throws; a local calendar
        // is then created.
        return addCalendarAccount(context);
    }

    /**
     * Inserts a local calendar owned by the app and named from a string resource, returning its
     * new id, or -1 when the insert returns null or throws.
     */
    private static long addCalendarAccount(Context context) {
        String name = AppMain.getAppString(R.string.app_gts2_calendar);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF2E7CF6);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        // Inserting a calendar needs sync-adapter rights, so the Uri carries CALLER_IS_SYNCADAPTER
        // plus the matching account name and type; with the local account type, no real sync
        // account is needed.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, values);
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        }
    }

    /**
     * Returns epoch milliseconds, or -1 for empty input or input no pattern accepts.
     */
    private static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        String value = date.trim();
        // An all-digit string is read as a timestamp: 1600000000 (10 digits) becomes 1600000000000
        // ms, while a 13-digit value is already in milliseconds.
        if (value.matches("\\d+")) {
            long time = Long.parseLong(value);
            // 10位为秒
            return value.length() <= 10 ? time * 1000L : time;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects impossible values such as month 13 instead of rolling
                // them into the next year.
                format.setLenient(false);
                Date parsed = format.parse(value);
                return parsed.getTime();
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return -1;
    }
}
