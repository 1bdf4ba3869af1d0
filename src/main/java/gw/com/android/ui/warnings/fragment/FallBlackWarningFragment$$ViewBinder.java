/*
 * Binds the views of the fall-back warning layout onto the fragment's fields and routes clicks on
 * four views to the fragment's handler methods, then undoes all of it on unbind. bind does no work
 * itself and hands everything to an InnerUnbinder, whose constructor first lets the base binder
 * bind the shared views. It then looks up each required view by id, casts it into the target field
 * and attaches a debouncing click listener. The unbinder keeps its own references to the four
 * clickable views so unbind can detach their listeners after the fields are nulled.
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

public class FallBlackWarningFragment$$ViewBinder<T extends FallBlackWarningFragment> extends BaseWarningFragment$$ViewBinder<T> {
  /**
   * All binding happens in the InnerUnbinder constructor, so the returned object is both the
   * result of binding and the handle for undoing it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FallBlackWarningFragment> extends BaseWarningFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * These hold every view that received a click listener, including warning_banner, which has no
     * field on the target, so unbind can still reach them.
     */
    private View effectiveTodayView;
    private View effectiveWeekView;
    private View warningSetView;
    private View warningBannerView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The base class binds its views first; each findRequired call below fails with its
      // description text if the layout lacks that id.
      super(target, finder, source);

      View view;
      target.mProNameView = finder.findRequiredViewAsType(source, R.id.product_name, "field 'mProNameView'", TextView.class);
      target.mNewPriceView = finder.findRequiredViewAsType(source, R.id.price_new, "field 'mNewPriceView'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.price_precent, "field 'mPrecentView'", TextView.class);
      target.mFallBlackPrice = finder.findRequiredViewAsType(source, R.id.fall_black_price, "field 'mFallBlackPrice'", WarningNumericEdit.class);
      target.mExceedPrice = finder.findRequiredViewAsType(source, R.id.exceed_price, "field 'mExceedPrice'", WarningNumericEdit.class);
      // One view serves both as a field and as a click source, so it is found once and then cast
      // to the field's type.
      view = finder.findRequiredView(source, R.id.effective_today, "field 'effectiveToday' and method 'effectiveTodayStateCheck'");
      target.effectiveToday = finder.castView(view, R.id.effective_today, "field 'effectiveToday'");
      effectiveTodayView = view;
      // The debouncing listener drops clicks that arrive in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The enter and exit calls bracket the handler so the instrumentation records the click
          // around it.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveTodayStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_week, "field 'effectiveWeek' and method 'effectiveWeekStateCheck'");
      target.effectiveWeek = finder.castView(view, R.id.effective_week, "field 'effectiveWeek'");
      effectiveWeekView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveWeekStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.warning_set, "field 'warningSet' and method 'warningSetOnClick'");
      target.warningSet = finder.castView(view, R.id.warning_set, "field 'warningSet'");
      warningSetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.warningSetOnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // warning_banner is bound only for its click, so the unbinder's reference is the only one
      // kept here.
      view = finder.findRequiredView(source, R.id.warning_banner, "method 'changePriceWarningClick'");
      warningBannerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.changePriceWarningClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is read into a local before super.unbind() runs, so the field clearing below
      // works with it whatever the base class does to its own reference.
      T target = this.target;

      super.unbind();

      target.mProNameView = null;
      target.mNewPriceView = null;
      target.mPrecentView = null;
      target.mFallBlackPrice = null;
      target.mExceedPrice = null;
      target.effectiveToday = null;
      target.effectiveWeek = null;
      target.warningSet = null;

      // Removing each listener before dropping the view reference stops the anonymous listener,
      // which holds the target, from outliving the binding.
      effectiveTodayView.setOnClickListener(null);
      effectiveTodayView = null;
      effectiveWeekView.setOnClickListener(null);
      effectiveWeekView = null;
      warningSetView.setOnClickListener(null);
      warningSetView = null;
      warningBannerView.setOnClickListener(null);
      warningBannerView = null;
    }
  }
}
