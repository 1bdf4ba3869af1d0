/*
 * Draws a month grid on a canvas and turns touch-up positions into month navigation or day picks.
 * Drawing and hit-testing share the same header, weekday and cell geometry, so a cell's index is
 * its day plus the leading offset. Selection is a two-step state: mStart alone after the first
 * pick, both dates after the second, and the next pick starts over. Future days are drawn grey and
 * ignored, and forward navigation stops at the current month.
 */
package gw.com.android.ui.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历，用于选择日期区间：顶部切换月份，第一次点击为开始日，第二次点击为结束日，
 * 选完两天后回调(按先后排好)。今天以后的日期不能选。
 */
public class CummonCalendarView extends View {
    private static final int COLUMNS = 7;
    /**
     * Six rows cover the worst case. A 31-day month whose 1st falls on Saturday needs 6 + 31 = 37
     * cells, more than five rows of seven.
     */
    private static final int ROWS = 6;

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFC8C8C8;
    private static final int COLOR_SELECTED = 0xFF2F6FD6;
    private static final int COLOR_RANGE = 0xFFDCE8FA;

    /**
     * Kept at day 1 of the shown month, so DAY_OF_WEEK gives the weekday of the 1st and adding
     * months never overflows the day.
     */
    private Calendar mMonth;
    /**
     * Dates are at midnight, because dayOfMonth clones mMonth, which came from today().
     * Millisecond equality therefore compares whole days.
     */
    private Calendar mStart;
    private Calendar mEnd;
    private CalendarListener mListener;

    private Paint mTextPaint;
    private Paint mFillPaint;
    private float mHeaderHeight;
    private float mWeekHeight;
    private float mCellHeight;
    private String[] mWeekNames;

    public CummonCalendarView(Context context) {
        this(context, null);
    }

    public CummonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = 48 * density;
        mWeekHeight = 32 * density;
        mCellHeight = 44 * density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(15 * density);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Split on commas; if the string yields fewer than seven names, only those are drawn.
        mWeekNames = AppMain.getAppString(R.string.calendar_week_names).split(",");
        mMonth = today();
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setOnCalendarListener(CalendarListener listener) {
        mListener = listener;
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private Calendar dayOfMonth(int day) {
        // Cloned so that mMonth itself is not moved; the copy keeps mMonth's midnight time.
        Calendar c = (Calendar) mMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    /**
     * 本月 1 号前面空出的格数
     */
    private int firstOffset() {
        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, giving 3 empty
        // cells; columns start on Sunday.
        return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed by the three density-scaled sections; the width takes whatever the
        // parent offers.
        int height = (int) (mHeaderHeight + mWeekHeight + ROWS * mCellHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        // Half of ascent plus descent, where ascent is negative. Subtracting it from a centre y
        // centres the text vertically.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;

        // 月份标题和左右切换
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(COLOR_TEXT);
        float headerY = mHeaderHeight / 2 - textOffset;
        canvas.drawText("<", cellWidth / 2, headerY, mTextPaint);
        // The grey '>' mirrors the touch rule that blocks moving past the current month.
        mTextPaint.setColor(isCurrentMonth() ? COLOR_DISABLED : COLOR_TEXT);
        canvas.drawText(">", getWidth() - cellWidth / 2, headerY, mTextPaint);
        mTextPaint.setColor(COLOR_TEXT);
        canvas.drawText(AppMain.getAppString(R.string.calendar_month_format, mMonth.get(Calendar.YEAR),
                mMonth.get(Calendar.MONTH) + 1), getWidth() / 2f, headerY, mTextPaint);
        mTextPaint.setFakeBoldText(false);

        // 星期
        mTextPaint.setColor(COLOR_DISABLED);
        for (int i = 0; i < COLUMNS && i < mWeekNames.length; i++) {
            canvas.drawText(mWeekNames[i], cellWidth * i + cellWidth / 2,
                    mHeaderHeight + mWeekHeight / 2 - textOffset, mTextPaint);
        }

        // 日期
        long todayMs = today().getTimeInMillis();
        int offset = firstOffset();
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellWidth, mCellHeight) / 2 - 2;
        for (int day = 1; day <= days; day++) {
            // Example: with offset 3, day 10 gives index 12, which is row 1, column 5.
            int index = offset + day - 1;
            float cx = cellWidth * (index % COLUMNS) + cellWidth / 2;
            float top = mHeaderHeight + mWeekHeight + mCellHeight * (index / COLUMNS);
            float cy = top + mCellHeight / 2;
            long ms = dayOfMonth(day).getTimeInMillis();
            // Edge days get a filled circle. Days strictly between start and end get a band across
            // the full cell width, so neighbouring days in the range join into one strip.
            boolean isEdge = (mStart != null && ms == mStart.getTimeInMillis())
                    || (mEnd != null && ms == mEnd.getTimeInMillis());
            boolean inRange = mStart != null && mEnd != null
                    && ms > mStart.getTimeInMillis() && ms < mEnd.getTimeInMillis();
            if (isEdge) {
                mFillPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius, mFillPaint);
                mTextPaint.setColor(Color.WHITE);
            } else if (inRange) {
                mFillPaint.setColor(COLOR_RANGE);
                canvas.drawRect(cx - cellWidth / 2, cy - radius, cx + cellWidth / 2, cy + radius, mFillPaint);
                mTextPaint.setColor(COLOR_TEXT);
            } else {
                // Only days after today are grey; today itself stays selectable.
                mTextPaint.setColor(ms > todayMs ? COLOR_DISABLED : COLOR_TEXT);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
        }
    }

    private boolean isCurrentMonth() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN must be consumed for the view to receive the later UP. Every action other than DOWN
        // and UP goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        float cellWidth = getWidth() / (float) COLUMNS;
        if (y < mHeaderHeight) {
            if (x < cellWidth) {
                mMonth.add(Calendar.MONTH, -1);
                invalidate();
            } else if (x > getWidth() - cellWidth && !isCurrentMonth()) {
                mMonth.add(Calendar.MONTH, 1);
                invalidate();
            }
            return true;
        }
        if (y < mHeaderHeight + mWeekHeight) {
            return true;
        }
        // The inverse of the drawing layout. Example: with offset 3, a tap in row 1, column 5
        // gives 1*7 + 5 - 3 + 1 = 10. Empty leading or trailing cells give a day outside 1..max
        // and are ignored. col is clamped for a tap at the right edge.
        int row = (int) ((y - mHeaderHeight - mWeekHeight) / mCellHeight);
        int col = Math.min(COLUMNS - 1, (int) (x / cellWidth));
        int day = row * COLUMNS + col - firstOffset() + 1;
        if (row < ROWS && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            Calendar selected = dayOfMonth(day);
            // Future days are rejected; today compares equal and is accepted.
            if (selected.getTimeInMillis() <= today().getTimeInMillis()) {
                onDayClick(selected);
            }
        }
        return true;
    }

    private void onDayClick(Calendar day) {
        // A first pick, or any pick after a finished range, starts a new range and reports
        // nothing.
        if (mStart == null || mEnd != null) {
            mStart = day;
            mEnd = null;
            invalidate();
            return;
        }
        // The swap means start is never after end. Picking the start day again gives a one-day
        // range where start equals end.
        if (day.before(mStart)) {
            mEnd = mStart;
            mStart = day;
        } else {
            mEnd = day;
        }
        invalidate();
        if (mListener != null) {
            List<DateBean> dates = new ArrayList<>();
            // Passes clones, so the listener's changes to these Calendars do not move mStart or
            // mEnd.
            dates.add(new DateBean((Calendar) mStart.clone()));
            dates.add(new DateBean((Calendar) mEnd.clone()));
            mListener.onDaySelect(dates);
        }
    }
}
