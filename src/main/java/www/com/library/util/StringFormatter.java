/*
 * Formats timestamps into fixed-pattern strings through a singleton whose display zone is a
 * whole-hour GMT offset. The constructor seeds the offset from the device's raw offset, and
 * updateZone rebuilds mTimeZone from getZoneTime. The sec* and mil* methods format in that zone
 * through formatZone, while the local-record methods use the device zone. Each call creates its
 * own SimpleDateFormat, so no formatter is shared between threads. updateZone and formatZone hold
 * the instance lock, so a format never sees a half-updated zone.
 */
package www.com.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化。行情、订单等显示用的时间按 updateZone 设置的时区（GMT+N 小时）显示，
 * 未设置时为设备时区的整点偏移；本地记录用的时间（ms2Date、Date2ms、ms2LogTime、ms2Time、toDate）用设备时区。
 */
public class StringFormatter {

    private static StringFormatter mInstance;

    /**
     * Whole hours from GMT. Both getZoneTime and mTimeZone are derived from it.
     */
    private int mZoneType;
    private TimeZone mTimeZone;

    private StringFormatter() {
        // Integer division drops fractional hours, and getRawOffset excludes daylight saving. A
        // device at UTC+5:30 gives 19800000 / 3600000 = 5, so display starts at GMT+5.
        updateZone(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    public static synchronized StringFormatter instance() {
        if (mInstance == null) {
            mInstance = new StringFormatter();
        }
        return mInstance;
    }

    /**
     * 设置显示时区，zoneType 为相对 GMT 的小时数（-12 ~ 12）
     */
    public synchronized void updateZone(int zoneType) {
        mZoneType = zoneType;
        mTimeZone = TimeZone.getTimeZone(getZoneTime());
    }

    /**
     * 当前显示时区，如 "GMT+8"、"GMT-5"
     */
    public synchronized String getZoneTime() {
        // Negative values already carry their minus sign, so -5 gives "GMT-5" and 0 gives "GMT+0".
        return mZoneType >= 0 ? "GMT+" + mZoneType : "GMT" + mZoneType;
    }

    private synchronized String formatZone(String pattern, long ms) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(mTimeZone);
        return format.format(new Date(ms));
    }

    private static String formatLocal(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    /** 秒 -> "yyyy-MM-dd HH:mm:ss" */
    public String secToDateTime(long sec) {
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        return formatZone("yyyy-MM-dd HH:mm:ss", sec * 1000);
    }

    /** 秒 -> "yyyy-MM-dd HH:mm" */
    public String secToDateTimeHM(long sec) {
        return formatZone("yyyy-MM-dd HH:mm", sec * 1000);
    }

    /** 秒 -> "HH:mm:ss" */
    public String secToTime(long sec) {
        return formatZone("HH:mm:ss", sec * 1000);
    }

    /** 毫秒 -> "yyyy-MM-dd" */
    public String milToDate(long ms) {
        return formatZone("yyyy-MM-dd", ms);
    }

    /** 毫秒 -> "yyyy-MM-dd HH:mm:ss" */
    public String milToDateTime(long ms) {
        return formatZone("yyyy-MM-dd HH:mm:ss", ms);
    }

    /** 毫秒 -> "HH:mm" */
    public String milToTimeSimple(long ms) {
        return formatZone("HH:mm", ms);
    }

    /** 毫秒 -> 本地 "yyyy-MM-dd HH:mm:ss"，可由 Date2ms 还原 */
    public String ms2Date(long ms) {
        return formatLocal("yyyy-MM-dd HH:mm:ss", ms);
    }

    /** ms2Date 的逆运算，格式不对时返回 0 */
    public long Date2ms(String date) {
        try {
            // Parses in the device zone, as ms2Date formats. Round-tripping through ms2Date and
            // Date2ms returns the original time with its milliseconds dropped.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 毫秒 -> 本地 "yyyyMMddHHmmss"，用于日志文件名 */
    public String ms2LogTime(long ms) {
        return formatLocal("yyyyMMddHHmmss", ms);
    }

    /** 日期 -> 本地 "yyyy/MM/dd" */
    public String toDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }

    /** 毫秒 -> 本地 "yyyyMMddHHmmss"，用于链接中的时间参数 */
    public static String ms2Time(long ms) {
        return formatLocal("yyyyMMddHHmmss", ms);
    }

    /**
     * 以 "yyyy-MM-dd" 开头的时间串（如 secToDateTime 的结果）是否为显示时区的今天
     */
    public static boolean IsToday(String dateTime) {
        if (dateTime == null || dateTime.length() < 10) {
            return false;
        }
        // Only the first ten characters are compared with today's date in the display zone, so the
        // string must have been formatted in that same zone.
        return dateTime.substring(0, 10).equals(instance().milToDate(System.currentTimeMillis()));
    }
}
