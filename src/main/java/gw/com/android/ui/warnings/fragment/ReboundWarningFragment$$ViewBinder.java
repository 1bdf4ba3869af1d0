/*
 * Wires the rebound warning fragment's views and click handlers to its layout and later tears them
 * down. bind hands off to InnerUnbinder, whose constructor first lets the base binder attach its
 * own views, then looks up the display, input and clickable views by id and stores them into the
 * fragment. Four views get debounced click listeners that forward to fragment methods between
 * instrumentation enter and exit calls, and each of these views is kept in a field so unbind can
 * detach its listener. After unbind, every field bound here is null on the fragment, so the
 * fragment must no longer touch these views.
 */
package gw.com.android.ui.warnings.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.warnings.otherviews.WarningNumericEdit;

public class ReboundWarningFragment$$ViewBinder<T extends ReboundWarningFragment> extends BaseWarningFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen inside the InnerUnbinder constructor; the returned
    // object is what later releases them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ReboundWarningFragment> extends BaseWarningFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * These view fields exist only so unbind can remove each click listener; the number in each
     * name is used as it stands.
     */
    private View view2131296477;

    private View view2131296478;

    private View view2131297125;

    private View view2131297120;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredViewAsType fails when an id is absent from the layout or the view is not of
      // the given type, so the layout must hold every id bound here.
      target.mProNameView = finder.findRequiredViewAsType(source, R.id.product_name, "field 'mProNameView'", TextView.class);
      target.mNewPriceView = finder.findRequiredViewAsType(source, R.id.price_new, "field 'mNewPriceView'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.price_precent, "field 'mPrecentView'", TextView.class);
      target.mReboundedPrice = finder.findRequiredViewAsType(source, R.id.rebounded_price, "field 'mReboundedPrice'", WarningNumericEdit.class);
      target.mUnderPrice = finder.findRequiredViewAsType(source, R.id.under_price, "field 'mUnderPrice'", WarningNumericEdit.class);
      view = finder.findRequiredView(source, R.id.effective_today, "field 'effectiveToday' and method 'effectiveTodayStateCheck'");
      target.effectiveToday = finder.castView(view, R.id.effective_today, "field 'effectiveToday'");
      view2131296477 = view;
      // The debounced listener drops a click that arrives too soon after another, then calls the
      // fragment method inside the instrumentation enter and exit pair.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveTodayStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_week, "field 'effectiveWeek' and method 'effectiveWeekStateCheck'");
      target.effectiveWeek = finder.castView(view, R.id.effective_week, "field 'effectiveWeek'");
      view2131296478 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveWeekStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.warning_set, "field 'warningSet' and method 'warningSetOnClick'");
      target.warningSet = finder.castView(view, R.id.warning_set, "field 'warningSet'");
      view2131297125 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.warningSetOnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // The banner only gets a click handler: it is kept for unbind but never assigned to a
      // fragment field.
      view = finder.findRequiredView(source, R.id.warning_banner, "method 'changePriceWarningClick'");
      view2131297120 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.changePriceWarningClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is read into a local before super.unbind, and every clear below goes through
      // that local.
      T target = this.target;

      super.unbind();

      target.mProNameView = null;
      target.mNewPriceView = null;
      target.mPrecentView = null;
      target.mReboundedPrice = null;
      target.mUnderPrice = null;
      target.effectiveToday = null;
      target.effectiveWeek = null;
      target.warningSet = null;

      // Removing the listeners drops the anonymous classes' reference to the fragment, since each
      // listener captured the final target.
      view2131296477.setOnClickListener(null);
      view2131296477 = null;
      view2131296478.setOnClickListener(null);
      view2131296478 = null;
      view2131297125.setOnClickListener(null);
      view2131297125 = null;
      view2131297120.setOnClickListener(null);
      view2131297120 = null;
    }
  }
}
