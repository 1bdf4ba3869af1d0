/*
 * Binds the views of one quote list row to the row holder's public fields and connects two of
 * those views to the holder's click handlers. bind only creates an InnerUnbinder, and its
 * constructor does every lookup through the Finder, so a view missing from the layout fails as
 * soon as the row is bound. The unbinder keeps the target and the two clickable views so that
 * unbind can null each bound field and detach both listeners. unbind works once: a second call
 * throws.
 */
package gw.com.android.ui.quote2.addquote;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintImageView;
import www.com.library.view.TintLinearLayout;

public class QuoteAddSelfAdapter$QuoteItemView$$ViewBinder<T extends QuoteAddSelfAdapter.QuoteItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound row and the two views that got listeners, which are the only state unbind
   * needs.
   */
  protected static class InnerUnbinder<T extends QuoteAddSelfAdapter.QuoteItemView> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the row click listener set below.
     */
    private View view2131296608;

    /**
     * Kept only so unbind can remove the add-button click listener.
     */
    private View view2131296303;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The same view serves as the field and as the click source, so one lookup is cast for the
      // field and then given the listener.
      view = finder.findRequiredView(source, R.id.ll_product_item, "field 'productItemView' and method 'onProductClick'");
      target.productItemView = (TintLinearLayout) finder.castView(view, R.id.ll_product_item, "field 'productItemView'");
      view2131296608 = view;
      // The debouncing listener filters repeated clicks before doClick runs, on top of the
      // holder's own fast-double-click check.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The handler call is bracketed by the instrumentation enter and exit calls, so the exit
          // call is skipped if onProductClick throws.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onProductClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // The remaining views need no listener and are found and typed in one call each.
      target.tvPercentView = finder.findRequiredViewAsType(source, R.id.percent_view, "field 'tvPercentView'", TextView.class);
      view = finder.findRequiredView(source, R.id.add_view, "field 'tvProductAdd' and method 'onProductAddClick'");
      target.tvProductAdd = (TintImageView) finder.castView(view, R.id.add_view, "field 'tvProductAdd'");
      view2131296303 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onProductAddClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
      target.tvProductSubName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'tvProductSubName'", TextView.class);
      target.tvProductState = finder.findRequiredViewAsType(source, R.id.product_states, "field 'tvProductState'", TextView.class);
      target.tvProductType = finder.findRequiredViewAsType(source, R.id.product_type, "field 'tvProductType'", TextView.class);
      target.tvNewPrice = finder.findRequiredViewAsType(source, R.id.new_price, "field 'tvNewPrice'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means bindings were already cleared, so a repeated unbind throws rather than
      // passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productItemView = null;
      target.tvPercentView = null;
      target.tvProductAdd = null;
      target.tvProductName = null;
      target.tvProductSubName = null;
      target.tvProductState = null;
      target.tvProductType = null;
      target.tvNewPrice = null;

      // Listeners are removed so the views no longer hold the anonymous listeners, which capture
      // the target.
      view2131296608.setOnClickListener(null);
      view2131296608 = null;
      view2131296303.setOnClickListener(null);
      view2131296303 = null;

      this.target = null;
    }
  }
}
