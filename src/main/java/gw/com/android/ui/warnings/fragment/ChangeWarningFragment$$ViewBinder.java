/*
 * Binds ChangeWarningFragment's alert-form views to its fields and click methods, on top of what
 * the base binder already binds. bind returns an InnerUnbinder whose constructor does all lookups:
 * each required view is found in source, cast to the field's type, and six clickable views get a
 * debounced listener that calls the matching fragment method between instrumentation enter and
 * exit calls. The clicked views are kept in fields so unbind can detach their listeners, and
 * unbind also nulls every fragment field set here.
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

public class ChangeWarningFragment$$ViewBinder<T extends ChangeWarningFragment> extends BaseWarningFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the InnerUnbinder constructor, so the returned object is the
    // only handle for undoing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds one reference per clickable view; unbind needs them because five are also fragment
   * fields it clears, and the banner has no fragment field at all.
   */
  protected static class InnerUnbinder<T extends ChangeWarningFragment> extends BaseWarningFragment$$ViewBinder.InnerUnbinder<T> {
    private View view2131296754;
    private View view2131296761;
    private View view2131296477;
    private View view2131296478;
    private View view2131297125;
    private View view2131297120;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The base binder runs first, so the fragment's inherited fields are bound before this
      // subclass touches its own.
      super(target, finder, source);

      View view;
      // The quoted description only labels the error raised when the id is missing from source;
      // findRequiredViewAsType also checks the view against the given class.
      target.mProNameView = finder.findRequiredViewAsType(source, R.id.product_name, "field 'mProNameView'", TextView.class);
      target.mNewPriceView = finder.findRequiredViewAsType(source, R.id.price_new, "field 'mNewPriceView'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.price_precent, "field 'mPrecentView'", TextView.class);
      target.mWarningState = finder.findRequiredViewAsType(source, R.id.tv_warning_state, "field 'mWarningState'", TextView.class);
      target.mWarningPricePop = finder.findRequiredViewAsType(source, R.id.warning_price_pop, "field 'mWarningPricePop'", TextView.class);
      target.mWarningPrice = finder.findRequiredViewAsType(source, R.id.warning_price, "field 'mWarningPrice'", WarningNumericEdit.class);
      // One lookup serves both the field and the click handler, so the view found here is the same
      // object stored in priceIncrease and in view2131296754.
      view = finder.findRequiredView(source, R.id.price_increase, "field 'priceIncrease' and method 'priceIncreaseStateCheck'");
      target.priceIncrease = (TextView) finder.castView(view, R.id.price_increase, "field 'priceIncrease'");
      view2131296754 = view;
      // DebouncingOnClickListener is shared debouncing across all such listeners, so a rapid
      // second tap on any bound view is dropped while the first is still pending.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The fragment call is bracketed by the enter/exit pair so the instrumentation records
          // it as one click action.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.priceIncreaseStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.price_reduction, "field 'priceReduction' and method 'priceReductionStateCheck'");
      target.priceReduction = (TextView) finder.castView(view, R.id.price_reduction, "field 'priceReduction'");
      view2131296761 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.priceReductionStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_today, "field 'effectiveToday' and method 'effectiveTodayStateCheck'");
      target.effectiveToday = (TextView) finder.castView(view, R.id.effective_today, "field 'effectiveToday'");
      view2131296477 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveTodayStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_week, "field 'effectiveWeek' and method 'effectiveWeekStateCheck'");
      target.effectiveWeek = (TextView) finder.castView(view, R.id.effective_week, "field 'effectiveWeek'");
      view2131296478 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveWeekStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.warning_set, "field 'warningSet' and method 'warningSetOnClick'");
      target.warningSet = (TextView) finder.castView(view, R.id.warning_set, "field 'warningSet'");
      view2131297125 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.warningSetOnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // The banner only opens a help page, so it is looked up for its click method and never
      // stored on the fragment.
      view = finder.findRequiredView(source, R.id.warning_banner, "method 'changePriceWarningClick'");
      view2131297120 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.changePriceWarningClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      // The target is read before super.unbind() because the base class releases its own
      // reference; the local copy keeps the field clearing below working.
      T target = this.target;

      super.unbind();

      target.mProNameView = null;
      target.mNewPriceView = null;
      target.mPrecentView = null;
      target.mWarningState = null;
      target.mWarningPricePop = null;
      target.mWarningPrice = null;
      target.priceIncrease = null;
      target.priceReduction = null;
      target.effectiveToday = null;
      target.effectiveWeek = null;
      target.warningSet = null;

      // Listeners are removed before the references are dropped, because each anonymous listener
      // captures target and would keep the fragment reachable from any view that outlives the
      // binding.
      view2131296754.setOnClickListener(null);
      view2131296754 = null;
      view2131296761.setOnClickListener(null);
      view2131296761 = null;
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
