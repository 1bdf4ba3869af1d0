/*
 * Connects a BaseOrderFragment's views in a layout root to its fields and routes confirm-button
 * clicks to submitTrade. bind creates an InnerUnbinder whose constructor does every lookup and
 * wiring step. unbind later nulls those fields and detaches the click listener, and it may run
 * only once per binding. Only the confirm button is required; all the other views are optional and
 * stay null when the layout lacks them.
 */
package gw.com.android.ui.trade.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.trade.view.OrderBottomView;

import www.com.library.view.PriceTextView;

public class BaseOrderFragment$$ViewBinder<T extends BaseOrderFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target so that unbind can clear it later; a null target means the bindings were
     * already released.
     */
    protected static class InnerUnbinder<T extends BaseOrderFragment> implements Unbinder {
        protected T target;

        /**
         * Keeps the confirm button's view so that unbind can still detach its listener after the
         * fragment's own field has been set to null.
         */
        private View view2131296340;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.m_sellLayout = finder.findOptionalView(source, R.id.sell_price_layout);
            target.m_buyLayout = finder.findOptionalView(source, R.id.buy_price_layout);
            target.m_buypriceView = finder.findOptionalViewAsType(source, R.id.current_ask_price, "field 'm_buypriceView'", PriceTextView.class);
            target.m_sellpriceView = finder.findOptionalViewAsType(source, R.id.current_bid_price, "field 'm_sellpriceView'", PriceTextView.class);
            target.m_sellImage = finder.findOptionalViewAsType(source, R.id.sell_price_icon, "field 'm_sellImage'", ImageView.class);
            target.m_buyImage = finder.findOptionalViewAsType(source, R.id.buy_price_icon, "field 'm_buyImage'", ImageView.class);
            target.mBottomview = finder.findOptionalViewAsType(source, R.id.bottom_view, "field 'mBottomview'", OrderBottomView.class);
            // Unlike the optional lookups above, findRequiredView fails when the confirm button is
            // missing from the layout.
            view = finder.findRequiredView(source, R.id.btn_custom_confirm, "method 'submitTrade'");
            target.m_ConfirmButton = finder.castView(view, R.id.btn_custom_confirm, "field 'm_ConfirmButton'");
            view2131296340 = view;
            // DebouncingOnClickListener drops clicks that arrive in quick succession. The
            // instrumentation enter and exit calls bracket submitTrade, so the exit call is
            // skipped if submitTrade throws.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View clicked) {
                    NBSActionInstrumentation.onClickEventEnter(clicked, this);
                    target.submitTrade();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            target.mContentLayout = finder.findOptionalView(source, R.id.order_content_layout);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind call on the same binding ends here instead of touching
            // already-cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.m_sellLayout = null;
            target.m_buyLayout = null;
            target.m_buypriceView = null;
            target.m_sellpriceView = null;
            target.m_sellImage = null;
            target.m_buyImage = null;
            target.mBottomview = null;
            target.m_ConfirmButton = null;
            target.mContentLayout = null;

            // Uses the stored view because m_ConfirmButton was already nulled above.
            view2131296340.setOnClickListener(null);
            view2131296340 = null;

            this.target = null;
        }
    }
}
