/*
 * Callback the month calendar uses to report a completed range.
 */
package gw.com.android.ui.views.calendar;

import java.util.List;

/**
 * 日历选择回调，列表前两项为开始和结束日期
 */
public interface CalendarListener {
    void onDaySelect(List<DateBean> dates);
}
