/*
 * Wires a QuoteItemView to its row layout. bind hands off to InnerUnbinder, whose constructor
 * looks up the percent, name and price TextViews by id and stores them in the holder's public
 * fields. It also attaches a debouncing click listener to the row container, and that listener
 * calls the holder's onProductClick. The unbinder keeps the container and the target so that
 * unbind can undo both the field assignments and the listener.
 */
package gw.com.android.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class HomeQuoteListAdapter$QuoteItemView$$ViewBinder<T extends HomeQuoteListAdapter.QuoteItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the bound target and the clicked container; target also serves as the bound or unbound
     * marker that unbind checks.
     */
    protected static class InnerUnbinder<T extends HomeQuoteListAdapter.QuoteItemView> implements Unbinder {
        private View llProductItemView;
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // Each required lookup throws if the id is missing from source; the quoted text only
            // names the field in that error message.
            target.tvPercentView = finder.findRequiredViewAsType(source, R.id.percent_view, "field 'tvPercentView'", TextView.class);
            target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
            target.tvNewPrice = finder.findRequiredViewAsType(source, R.id.new_price, "field 'tvNewPrice'", TextView.class);
            View view = finder.findRequiredView(source, R.id.ll_product_item, "method 'onProductClick'");
            this.llProductItemView = view;
            // DebouncingOnClickListener drops rapid repeat clicks before doClick runs; the NBS
            // enter and exit calls bracket the handler for click tracing.
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override // butterknife.internal.DebouncingOnClickListener
                public void doClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    target.onProductClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override // butterknife.Unbinder
        public void unbind() {
            // Because target is nulled at the end, a second unbind call reaches the exception
            // below instead of touching cleared views.
            T target = this.target;
            if (target != null) {
                target.tvPercentView = null;
                target.tvProductName = null;
                target.tvNewPrice = null;
                this.llProductItemView.setOnClickListener(null);
                this.llProductItemView = null;
                this.target = null;
                return;
            }
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
