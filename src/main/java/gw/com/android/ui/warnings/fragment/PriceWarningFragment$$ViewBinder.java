/*
 * Binds the price alert form's views by resource id into PriceWarningFragment's fields and
 * attaches a click handler to six of those views. The work builds on the base warning binder. bind
 * returns an InnerUnbinder whose constructor first lets the parent bind, then looks up each view
 * from source, casts it into the matching fragment field and installs a debouncing click listener
 * that calls the fragment's handler. unbind undoes this: it clears the fragment fields, detaches
 * every listener and drops the views it kept.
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

public class PriceWarningFragment$$ViewBinder<T extends PriceWarningFragment> extends BaseWarningFragment$$ViewBinder<T> {
  /**
   * The returned InnerUnbinder is what the caller keeps in order to undo the binding later; the
   * lookups themselves happen in its constructor.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps its own reference to each clickable view, because the what_price_warning view has no
   * fragment field and still needs its listener removed in unbind.
   */
  protected static class InnerUnbinder<T extends PriceWarningFragment> extends BaseWarningFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each of these fields is set in the constructor right after its view is found and is cleared
     * in unbind after its listener is detached.
     */
    private View priceIncreaseClick;
    private View priceReductionClick;
    private View effectiveTodayClick;
    private View effectiveWeekClick;
    private View warningSetClick;
    private View whatPriceWarningClick;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The parent binding runs first, so its fields are filled before the views specific to the
      // price alert form are looked up from the same source.
      super(target, finder, source);

      View view;
      // The quoted text names the field in the error that the required lookup raises when the id
      // is missing from the layout or the view has the wrong type.
      target.mProNameView = finder.findRequiredViewAsType(source, R.id.product_name, "field 'mProNameView'", TextView.class);
      target.mNewPriceView = finder.findRequiredViewAsType(source, R.id.price_new, "field 'mNewPriceView'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.price_precent, "field 'mPrecentView'", TextView.class);
      target.mWarningPrice = finder.findRequiredViewAsType(source, R.id.warning_price, "field 'mWarningPrice'", WarningNumericEdit.class);
      // One lookup serves both the field and the click handler; castView then gives the view the
      // field's type, using the same id and field text for its error message.
      view = finder.findRequiredView(source, R.id.price_increase, "field 'priceIncrease' and method 'priceIncreaseStateCheck'");
      target.priceIncrease = finder.castView(view, R.id.price_increase, "field 'priceIncrease'");
      priceIncreaseClick = view;
      // ButterKnife's DebouncingOnClickListener drops further clicks until a re-enable posted to
      // the main thread has run, so a rapid double tap triggers the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The enter and exit calls wrap the fragment handler so the instrumentation records the
          // click around it; exit is reached only if the handler returns normally.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.priceIncreaseStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.price_reduction, "field 'priceReduction' and method 'priceReductionStateCheck'");
      target.priceReduction = finder.castView(view, R.id.price_reduction, "field 'priceReduction'");
      priceReductionClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.priceReductionStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_today, "field 'effectiveToday' and method 'effectiveTodayStateCheck'");
      target.effectiveToday = finder.castView(view, R.id.effective_today, "field 'effectiveToday'");
      effectiveTodayClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveTodayStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.effective_week, "field 'effectiveWeek' and method 'effectiveWeekStateCheck'");
      target.effectiveWeek = finder.castView(view, R.id.effective_week, "field 'effectiveWeek'");
      effectiveWeekClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.effectiveWeekStateCheck();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.warning_set, "field 'warningSet' and method 'warningSetOnClick'");
      target.warningSet = finder.castView(view, R.id.warning_set, "field 'warningSet'");
      warningSetClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.warningSetOnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // This view is bound only for its click; the fragment has no field for it, so only the local
      // reference is kept.
      view = finder.findRequiredView(source, R.id.what_price_warning, "method 'whatPriceWarningClick'");
      whatPriceWarningClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.whatPriceWarningClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      // The target is copied to a local before super.unbind, so the fragment fields below can
      // still be cleared if the parent resets this.target.
      T target = this.target;

      super.unbind();

      target.mProNameView = null;
      target.mNewPriceView = null;
      target.mPrecentView = null;
      target.mWarningPrice = null;
      target.priceIncrease = null;
      target.priceReduction = null;
      target.effectiveToday = null;
      target.effectiveWeek = null;
      target.warningSet = null;

      // Removing each listener breaks the link from the view back to the fragment, because the
      // anonymous listeners capture target.
      priceIncreaseClick.setOnClickListener(null);
      priceIncreaseClick = null;
      priceReductionClick.setOnClickListener(null);
      priceReductionClick = null;
      effectiveTodayClick.setOnClickListener(null);
      effectiveTodayClick = null;
      effectiveWeekClick.setOnClickListener(null);
      effectiveWeekClick = null;
      warningSetClick.setOnClickListener(null);
      warningSetClick = null;
      whatPriceWarningClick.setOnClickListener(null);
      whatPriceWarningClick = null;
    }
  }
}
