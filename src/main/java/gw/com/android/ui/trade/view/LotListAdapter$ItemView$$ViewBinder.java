/*
 * Binds a LotListAdapter.ItemView. The constructor looks up the title TextView into mView and puts
 * a debouncing click listener on the item layout, which calls the holder's onClick between
 * instrumentation enter and exit hooks. unbind clears mView, removes that listener and drops the
 * target, and it throws if called a second time.
 */
package gw.com.android.ui.trade.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * View绑定
 */
public class LotListAdapter$ItemView$$ViewBinder<T extends LotListAdapter.ItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends LotListAdapter.ItemView> implements Unbinder {
        protected T target;
        /**
         * Kept so that unbind can detach the listener it installed.
         */
        private View itemLayoutView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
            // The layout is only looked up for its click binding, so no field receives it. The
            // quoted text names the method in the error raised if the id is missing.
            itemLayoutView = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
            itemLayoutView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    target.onClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mView = null;

            // Removing the listener stops a later click from calling onClick on a holder whose
            // fields have been cleared.
            itemLayoutView.setOnClickListener(null);
            itemLayoutView = null;

            this.target = null;
        }
    }
}
