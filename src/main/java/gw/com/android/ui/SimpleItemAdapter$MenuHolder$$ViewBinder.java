/*
 * Binds SimpleItemAdapter.MenuHolder to its row. bind creates an InnerUnbinder that finds the
 * title TextView and stores it in mTextview. It also attaches a debounced click listener to the
 * row layout that calls onViewClick. unbind undoes both, and it may run only once per binding.
 */
package gw.com.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SimpleItemAdapter$MenuHolder$$ViewBinder<T extends SimpleItemAdapter.MenuHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SimpleItemAdapter.MenuHolder> implements Unbinder {
        protected T target;

        private View view;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The quoted description names the field in the error thrown when the required view is
            // missing from the row.
            target.mTextview = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mTextview'", TextView.class);
            view = finder.findRequiredView(source, R.id.item_layout, "method 'onViewClick'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    // The enter and exit calls bracket the handler so the monitoring agent records
                    // this click.
                    NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                    target.onViewClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is nulled at the end of unbind, so a second call fails here instead of
            // clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTextview = null;

            // Clearing the listener drops the anonymous class's reference to target.
            view.setOnClickListener(null);
            view = null;

            this.target = null;
        }
    }
}
