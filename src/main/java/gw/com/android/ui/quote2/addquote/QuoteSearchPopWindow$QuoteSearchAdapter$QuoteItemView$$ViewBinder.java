/*
 * Binds a QuoteItemView row holder to its views with ButterKnife. The InnerUnbinder constructor
 * looks up the add button, the three text views and the row container under the given source, and
 * stores them in the holder's public fields. It also attaches debounced click listeners that call
 * onProductAddClick and onProductClick. unbind reverses all of this by nulling the holder fields
 * and detaching both listeners, and it may run only once.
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

public class QuoteSearchPopWindow$QuoteSearchAdapter$QuoteItemView$$ViewBinder<T extends QuoteSearchPopWindow.QuoteSearchAdapter.QuoteItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSearchPopWindow.QuoteSearchAdapter.QuoteItemView> implements Unbinder {
    /**
     * These keep the two clickable views so that unbind can detach their listeners; the first
     * holds the add button and the second holds the row container.
     */
    private View view2131296303;
    private View view2131296608;
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is missing under source. The same found view becomes both
      // the tvProductAdd field and a click target.
      view = finder.findRequiredView(source, R.id.add_view, "field 'tvProductAdd' and method 'onProductAddClick'");
      target.tvProductAdd = (TintImageView) finder.castView(view, R.id.add_view, "field 'tvProductAdd'");
      view2131296303 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Instrumentation hooks bracket the holder callback so the click is reported as one
          // event.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onProductAddClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
      target.tvProductSubName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'tvProductSubName'", TextView.class);
      target.tvProductType = finder.findRequiredViewAsType(source, R.id.product_type, "field 'tvProductType'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_product_item, "method 'onProductClick'");
      view2131296608 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onProductClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvProductAdd = null;
      target.tvProductName = null;
      target.tvProductSubName = null;
      target.tvProductType = null;

      view2131296303.setOnClickListener(null);
      view2131296303 = null;
      view2131296608.setOnClickListener(null);
      view2131296608 = null;

      this.target = null;
    }
  }
}
