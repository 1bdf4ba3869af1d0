/*
 * A date-range bar offering three presets (today, last week, last month) and a custom range chosen
 * in a pop-up calendar. Each click handler marks its own control selected, deselects the others,
 * writes the range into the start and end labels and reports it to the registered
 * CalendarSelectListener. The custom range's three labels are toggled together through
 * setCalendarChoose, and the presets turn them off. Views are bound by ButterKnife during
 * construction, so every bound field is usable once a constructor returns.
 */
package gw.com.android.ui.views.calendar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import www.com.library.util.StringFormatter;
import www.com.library.view.TintTextView;

/**
 * 日历选择view
 */
public class CalendarSelectLayout extends LinearLayout {
    /**
     * Kept because onCalendarChoose casts it to Activity to host the pop-up; building this view
     * with a non-Activity context makes that cast fail.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private View layout;

    @BindView(R.id.calendar_choose)
    View calendarChoose;
    @BindView(R.id.calendar_divider)
    TintTextView calendarDivider;
    @BindView(R.id.calendar_start)
    TintTextView calendarStart;
    @BindView(R.id.calendar_end)
    TintTextView calendarEnd;
    @BindView(R.id.calendar_today)
    TintTextView calendarToday;
    @BindView(R.id.calendar_week)
    TintTextView calendarWeek;
    @BindView(R.id.calendar_month)
    TintTextView calendarMonth;

    /**
     * Replaced with a new pop-up on every custom-range click.
     */
    CalendarViewPop mCalendarViewpop;

    public CalendarSelectLayout(Context context) {
        this(context, null);
    }

    public CalendarSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors funnel here, so inflation and the initial selection happen
        // exactly once per instance.
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Attaching to this places the inflated children directly under this LinearLayout, and
        // binding against the returned root fills the @BindView fields.
        layout = inflater.inflate(R.layout.calendar_select_layout, this, true);
        ButterKnife.bind(this, layout);
        // The initial state matches a Today selection, but no listener call is made; the first
        // report happens only on a click.
        calendarStart.setText(getNowDate());
        calendarEnd.setText(getNowDate());
        calendarToday.setSelected(true);
        setCalendarChoose(false);
        calendarWeek.setSelected(false);
        calendarMonth.setSelected(false);
    }

    /**
     * Receives each chosen range; for the presets, start and end carry the current time of day
     * rather than midnight.
     */
    public interface CalendarSelectListener {
        public void onDaySelect(Date start, Date end);
    }

    private CalendarSelectListener mCalendarListener;

    public void setOnCalendarSelectListener(CalendarSelectListener listener) {
        mCalendarListener = listener;
    }

    @OnClick(R.id.calendar_choose)
    void onCalendarChoose() {
        mCalendarViewpop = new CalendarViewPop((Activity) mContext, calendarChoose, new CalendarListener() {
            @Override
            public void onDaySelect(List<DateBean> date) {
                // A range needs both ends; a list with fewer than two entries leaves labels,
                // selection and listener untouched, and only the first two entries are ever read.
                if (date == null || date.size() < 2) {
                    return;
                }
                Date start = date.get(0).getSaverCalendar().getTime();
                Date end = date.get(1).getSaverCalendar().getTime();
                calendarStart.setText(getDateTime(start));
                calendarEnd.setText(getDateTime(end));
                // The custom range is lit and all presets are cleared.
                setCalendarChoose(true);
                calendarToday.setSelected(false);
                calendarWeek.setSelected(false);
                calendarMonth.setSelected(false);
                // Called directly, so a listener must be registered before the user can pick; the
                // same holds for the three preset handlers.
                mCalendarListener.onDaySelect(start, end);
            }
        });
        mCalendarViewpop.show();
    }

    @OnClick(R.id.calendar_today)
    void onCalendarToday() {
        calendarToday.setSelected(true);
        setCalendarChoose(false);
        calendarWeek.setSelected(false);
        calendarMonth.setSelected(false);
        // Start and end are the same instant, so a consumer sees a zero-length range.
        Date date = Calendar.getInstance().getTime();
        calendarStart.setText(getDateTime(date));
        calendarEnd.setText(getDateTime(date));
        mCalendarListener.onDaySelect(date, date);
    }

    @OnClick(R.id.calendar_week)
    void onCalendarWeek() {
        calendarWeek.setSelected(true);
        calendarToday.setSelected(false);
        setCalendarChoose(false);
        calendarMonth.setSelected(false);
        Date date = Calendar.getInstance().getTime();
        // getLastWeekDate is called once for the label and again for the listener, and each call
        // reads the clock separately.
        calendarStart.setText(getDateTime(getLastWeekDate()));
        calendarEnd.setText(getDateTime(date));
        mCalendarListener.onDaySelect(getLastWeekDate(), date);
    }

    @OnClick(R.id.calendar_month)
    void onCalendarMonth() {
        calendarMonth.setSelected(true);
        calendarWeek.setSelected(false);
        calendarToday.setSelected(false);
        setCalendarChoose(false);
        Date date = Calendar.getInstance().getTime();
        calendarStart.setText(getDateTime(getLastMonthDate()));
        calendarEnd.setText(getDateTime(date));
        mCalendarListener.onDaySelect(getLastMonthDate(), date);
    }

    /**
     * Start, divider and end share one selected state so the custom range reads as a single
     * highlighted control.
     */
    void setCalendarChoose(boolean isChoose) {
        calendarStart.setSelected(isChoose);
        calendarDivider.setSelected(isChoose);
        calendarEnd.setSelected(isChoose);
    }

    public String getNowDate() {
        Date date = new Date();
        // Formatted with the default locale and time zone; this pattern is used only for the
        // initial labels, while clicks format through getDateTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    public Date getLastWeekDate() {
        Calendar c = Calendar.getInstance();
        // Adding -1 to a week field moves back seven days, crossing into the previous month or
        // year as needed.
        c.add(Calendar.WEEK_OF_MONTH, -1);
        return c.getTime();
    }

    public Date getLastMonthDate() {
        Calendar c = Calendar.getInstance();
        // Month arithmetic clamps the day: starting from day 31, it lands on the last day of a
        // shorter previous month, such as day 30.
        c.add(Calendar.MONTH, -1);
        return c.getTime();
    }

    /**
     * Supplies the label text for every range chosen after construction.
     */
    public String getDateTime(Date date) {
        return StringFormatter.instance().toDate(date);
    }
}
