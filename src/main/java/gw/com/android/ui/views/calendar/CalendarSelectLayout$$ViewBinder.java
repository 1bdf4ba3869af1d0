/*
 * Wires CalendarSelectLayout's bound fields to views found in a source and routes clicks on four
 * of them to the layout's handler methods. bind creates an InnerUnbinder whose constructor does
 * every lookup and attaches every listener. It keeps the clickable views so unbind can detach
 * their listeners and clear each field again. unbind may run only once per unbinder, since it
 * nulls target and throws on a second call.
 */
package gw.com.android.ui.views.calendar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

/**
 * Entry point used by ButterKnife.bind; each call returns a fresh unbinder holding the bindings
 * for that one target.
 */
public class CalendarSelectLayout$$ViewBinder<T extends CalendarSelectLayout> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CalendarSelectLayout> implements Unbinder {
    protected T target;

    /**
     * The clickable views are held here, apart from the target's fields, so unbind can still reach
     * them after clearing those fields.
     */
    private View view2131296358;

    private View view2131296366;

    private View view2131296367;

    private View view2131296361;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the quoted description if the id is absent, so a layout
      // lacking any of these ids aborts binding; calendarChoose is a plain View and needs no cast.
      view = finder.findRequiredView(source, R.id.calendar_choose, "field 'calendarChoose' and method 'onCalendarChoose'");
      target.calendarChoose = view;
      view2131296358 = view;
      // The debouncing listener drops a second click posted before the first one's handling
      // finishes, and the instrumentation enter/exit pair brackets the handler call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCalendarChoose();
          NBSActionInstrumentation.onClickEventExit();

        }
      });
      // The divider, start and end labels are bound without click listeners, so unbind only nulls
      // them.
      target.calendarDivider = finder.findRequiredViewAsType(source, R.id.calendar_divider, "field 'calendarDivider'", TintTextView.class);
      target.calendarStart = finder.findRequiredViewAsType(source, R.id.calendar_start, "field 'calendarStart'", TintTextView.class);
      target.calendarEnd = finder.findRequiredViewAsType(source, R.id.calendar_end, "field 'calendarEnd'", TintTextView.class);
      view = finder.findRequiredView(source, R.id.calendar_today, "field 'calendarToday' and method 'onCalendarToday'");
      // castView checks the found view against the field's TintTextView type and fails with the
      // description on a mismatch.
      target.calendarToday = finder.castView(view, R.id.calendar_today, "field 'calendarToday'");
      view2131296366 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCalendarToday();
          NBSActionInstrumentation.onClickEventExit();

        }
      });
      view = finder.findRequiredView(source, R.id.calendar_week, "field 'calendarWeek' and method 'onCalendarWeek'");
      target.calendarWeek = finder.castView(view, R.id.calendar_week, "field 'calendarWeek'");
      view2131296367 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCalendarWeek();
          NBSActionInstrumentation.onClickEventExit();

        }
      });
      view = finder.findRequiredView(source, R.id.calendar_month, "field 'calendarMonth' and method 'onCalendarMonth'");
      target.calendarMonth = finder.castView(view, R.id.calendar_month, "field 'calendarMonth'");
      view2131296361 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCalendarMonth();
          NBSActionInstrumentation.onClickEventExit();

        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind, or one after target was cleared, is rejected rather than silently
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.calendarChoose = null;
      target.calendarDivider = null;
      target.calendarStart = null;
      target.calendarEnd = null;
      target.calendarToday = null;
      target.calendarWeek = null;
      target.calendarMonth = null;

      // Listeners are removed from the saved views so the anonymous listeners, which capture
      // target, no longer keep it reachable from the view tree.
      view2131296358.setOnClickListener(null);
      view2131296358 = null;
      view2131296366.setOnClickListener(null);
      view2131296366 = null;
      view2131296367.setOnClickListener(null);
      view2131296367 = null;
      view2131296361.setOnClickListener(null);
      view2131296361 = null;

      // Clearing target last both releases it and arms the double-unbind check above.
      this.target = null;
    }
  }
}
