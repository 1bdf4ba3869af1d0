/*
 * Binds the views and click handlers of a QuoteSelfListAdapter.QuoteItemView row and undoes them.
 * bind hands the work to an InnerUnbinder. Its constructor looks up each required view in source
 * through the Finder and stores it on the target's fields. It also attaches debouncing click
 * listeners to the product row and the menu view, which call onProductClick and onMenuClick
 * between NBSActionInstrumentation enter and exit calls. The unbinder keeps the target and both
 * clickable views so that unbind can clear the fields and detach the listeners; a second unbind
 * throws.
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

import www.com.library.view.PriceTextView;

public class QuoteSelfListAdapter$QuoteItemView$$ViewBinder<T extends QuoteSelfListAdapter.QuoteItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSelfListAdapter.QuoteItemView> implements Unbinder {
    protected T target;

    /**
     * Holds the product row so that unbind can detach its click listener.
     */
    private View view2131296608;

    private View view2131296770;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an exception naming the field and method from this description
      // when the id is absent from the row layout.
      view = finder.findRequiredView(source, R.id.ll_product_item, "field 'productItemView' and method 'onProductClick'");
      target.productItemView = view;
      view2131296608 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onProductClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // findRequiredViewAsType also casts the found view to the given class, so a layout view of
      // another type fails here.
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
      target.tvProductSubName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'tvProductSubName'", TextView.class);
      target.tvProductState = finder.findRequiredViewAsType(source, R.id.product_states, "field 'tvProductState'", TextView.class);
      target.tvProductType = finder.findRequiredViewAsType(source, R.id.product_type, "field 'tvProductType'", TextView.class);
      target.tvSellPrice = finder.findRequiredViewAsType(source, R.id.sell_price, "field 'tvSellPrice'", PriceTextView.class);
      target.tvBuyPrice = finder.findRequiredViewAsType(source, R.id.buy_price, "field 'tvBuyPrice'", PriceTextView.class);
      // The menu view is kept only in view2131296770, not on the target, because the holder
      // declares no field for it.
      view = finder.findRequiredView(source, R.id.product_menu, "method 'onMenuClick'");
      view2131296770 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onMenuClick(p0);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.productItemView = null;
      target.tvProductName = null;
      target.tvProductSubName = null;
      target.tvProductState = null;
      target.tvProductType = null;
      target.tvSellPrice = null;
      target.tvBuyPrice = null;

      // Removing the listeners drops their captured reference to the target before the holder
      // itself is released.
      view2131296608.setOnClickListener(null);
      view2131296608 = null;
      view2131296770.setOnClickListener(null);
      view2131296770 = null;

      this.target = null;
    }
  }
}
