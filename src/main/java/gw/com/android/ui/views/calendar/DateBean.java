/*
 * Wraps one Calendar passed in by the caller and returns that same instance from its getter.
 */
package gw.com.android.ui.views.calendar;

import java.util.Calendar;

/**
 * 日历中选中的一天
 */
public class DateBean {
    private Calendar mSaverCalendar;

    public DateBean(Calendar calendar) {
        mSaverCalendar = calendar;
    }

    public Calendar getSaverCalendar() {
        return mSaverCalendar;
    }
}
