/*
 * Binds a period tab's title view and click handler onto a DataAdapter.ItemView and removes both
 * in unbind. The constructor stores the target, fills mView from item_title and gives item_layout
 * a debounced listener that calls the holder's onClick. unbind clears the field and the listener,
 * then nulls target, so a second unbind throws IllegalStateException.
 */
package gw.com.android.ui.chart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

public class ChartActivity$DataAdapter$ItemView$$ViewBinder<T extends ChartActivity.DataAdapter.ItemView>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChartActivity.DataAdapter.ItemView> implements Unbinder {
        protected T target;

        /**
         * @desc item布局
         */
        private View itemLayoutView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TintTextView.class);
            // item_layout is only needed for its click, so it is fetched as a plain View and kept
            // in itemLayoutView so unbind can detach the listener.
            View view = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
            itemLayoutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.onClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag: the constructor sets it and the end of unbind
            // clears it.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mView = null;

            itemLayoutView.setOnClickListener(null);
            itemLayoutView = null;

            this.target = null;
        }
    }
}
