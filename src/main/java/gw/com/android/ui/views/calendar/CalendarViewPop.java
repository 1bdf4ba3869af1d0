/*
 * Shows a full-screen pop-up holding a calendar and a title bar, and passes the picked dates on to
 * the listener given at construction. The picked list is forwarded unchanged after the pop-up
 * closes. The title bar's left button closes it without any callback, so a cancel is silent.
 * Content wiring happens in createPopWindow(View) against the inflated content, and show places
 * the window over the activity's decor view.
 */
package gw.com.android.ui.views.calendar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.ui.views.CommonTitleBar;

import java.util.List;

import www.com.library.dialog.BasePopWindow;
import www.com.library.view.BtnClickListener;

/**
 * 日历view
 */
public class CalendarViewPop extends BasePopWindow {
    CommonTitleBar mTitleBar = null;
    CummonCalendarView mCummonCalendarView = null;
    CalendarListener mCalendarListener;

    public CalendarViewPop(Activity activity, View parent, CalendarListener listener) {
        // mCalendarListener is set after initPopWindow; this works because the calendar's listener
        // reads the field only when a day is picked.
        initPopWindow(activity, parent, R.layout.calendar_pop_layout, null);
        mCalendarListener = listener;
    }

    /**
     * This overload without arguments does nothing; the content is wired by the View overload.
     */
    public void createPopWindow() {

    }

    @Override
    public void createPopWindow(View contentView) {
        mCummonCalendarView = (CummonCalendarView) contentView.findViewById(R.id.calendar_seclect);
        mCummonCalendarView.setOnCalendarListener(new CalendarListener() {
            @Override
            public void onDaySelect(List<DateBean> date) {
                // Dismissed before forwarding, so the receiver updates its labels with the pop-up
                // already closed.
                dissmiss();
                mCalendarListener.onDaySelect(date);
            }
        });
        mTitleBar = (CommonTitleBar) contentView.findViewById(R.id.common_title_bar);
        mTitleBar.setTopViewVisible(false);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int btnId) {
                // Only the left button is handled; other ids are ignored.
                if (btnId == R.id.title_left_btn) {
                    popWindow.dismiss();
                }
            }
        });
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.calendar_choose));
        mTitleBar.setLeftResource("");
    }

    public void dissmiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    @Override
    public void show() {
        // Repeat calls while the pop-up is showing are ignored, so the animation and placement are
        // applied once.
        if (hasShowing()) return;
        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Showing into a finishing activity is skipped, which leaves the pop-up constructed but
        // hidden.
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            // Gravity.FILL at offset 0,0 on the decor view stretches the window across the
            // activity's whole window.
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
}
