/*
 * Binds the eight view fields of a quote row holder and wires its row and menu clicks, as
 * ButterKnife's ViewBinder for QuoteItemView. bind() hands the work to InnerUnbinder, whose
 * constructor looks up each required view in source and assigns it to the target. The same object
 * is the Unbinder, so it keeps the two clickable views until unbind() nulls the fields and
 * detaches their listeners.
 */
package gw.com.android.ui.quote2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintLinearLayout;

public class QuoteSelfListAdapter2$QuoteItemView$$ViewBinder<T extends QuoteSelfListAdapter2.QuoteItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSelfListAdapter2.QuoteItemView> implements Unbinder {
    protected T target;

    private View view2131296608;

    private View view2131296770;

    /**
     * Each lookup uses findRequiredView or findRequiredViewAsType, which fail with the quoted
     * field or method name when the id is absent. So the row layout must contain all nine ids
     * before a holder can be bound.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll_product_item, "field 'productItemView' and method 'onProductClick'");
      target.productItemView = (TintLinearLayout) finder.castView(view, R.id.ll_product_item, "field 'productItemView'");
      view2131296608 = view;
      // Each click runs between the instrumentation enter and exit hooks, so the tracked event
      // covers just the call to onProductClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.onProductClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.tvPercentView = finder.findRequiredViewAsType(source, R.id.percent_view, "field 'tvPercentView'", TextView.class);
      target.tvProductTime = finder.findRequiredViewAsType(source, R.id.product_time, "field 'tvProductTime'", TextView.class);
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
      target.tvProductSubName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'tvProductSubName'", TextView.class);
      target.tvProductState = finder.findRequiredViewAsType(source, R.id.product_states, "field 'tvProductState'", TextView.class);
      target.tvProductType = finder.findRequiredViewAsType(source, R.id.product_type, "field 'tvProductType'", TextView.class);
      target.tvNewPrice = finder.findRequiredViewAsType(source, R.id.new_price, "field 'tvNewPrice'", TextView.class);
      // product_menu has no field on the target. The view is kept here only so that unbind() can
      // clear its click listener.
      view = finder.findRequiredView(source, R.id.product_menu, "method 'onMenuClick'");
      view2131296770 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.onMenuClick(clickedView);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind() throws, because target is nulled at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productItemView = null;
      target.tvPercentView = null;
      target.tvProductTime = null;
      target.tvProductName = null;
      target.tvProductSubName = null;
      target.tvProductState = null;
      target.tvProductType = null;
      target.tvNewPrice = null;

      // Clearing the listeners drops the anonymous listeners, which capture target, so the views
      // stop referring to the holder.
      view2131296608.setOnClickListener(null);
      view2131296608 = null;
      view2131296770.setOnClickListener(null);
      view2131296770 = null;

      this.target = null;
    }
  }
}
