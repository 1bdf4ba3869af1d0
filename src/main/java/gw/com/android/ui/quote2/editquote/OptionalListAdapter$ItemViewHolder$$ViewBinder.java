/*
 * Binds the views of one item holder: each required view is looked up in the source through the
 * Finder, cast and stored in the holder's fields, and the checkbox click is wired to the holder's
 * OnCheckboxClick inside instrumentation enter and exit calls. bind returns an InnerUnbinder that
 * keeps the target and the checkbox view, so that unbind can null every bound field and detach the
 * click listener. Unbinding a second time throws, because the first call clears the stored target.
 */
package gw.com.android.ui.quote2.editquote;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintImageView;

public class OptionalListAdapter$ItemViewHolder$$ViewBinder<T extends OptionalListAdapter.ItemViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds what unbind needs to undo the binding; the target is non-null only between
     * construction and the first unbind.
     */
    protected static class InnerUnbinder<T extends OptionalListAdapter.ItemViewHolder> implements Unbinder {
        protected T target;

        /**
         * Keeps the checkbox view apart from the holder field, so unbind can still reach it to
         * remove its listener after the field is nulled.
         */
        private View view2131296385;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws if the id is absent from the layout; the description string
            // names both the field and the method for that error message.
            view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'OnCheckboxClick'");
            target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
            view2131296385 = view;
            // The debouncing listener from ButterKnife suppresses rapid repeat clicks, so
            // OnCheckboxClick is not run twice for one burst of taps.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    // The enter and exit calls bracket the holder's handler so the instrumentation
                    // agent can time the click.
                    NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                    target.OnCheckboxClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            target.name = finder.findRequiredViewAsType(source, R.id.product_name, "field 'name'", TextView.class);
            target.enName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'enName'", TextView.class);
            target.tvProductState = finder.findRequiredViewAsType(source, R.id.product_states, "field 'tvProductState'", TextView.class);
            target.editsort = finder.findRequiredViewAsType(source, R.id.editsort, "field 'editsort'", ImageView.class);
            target.to_top = finder.findRequiredViewAsType(source, R.id.to_top, "field 'to_top'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a double unbind, since the target is nulled at the end of the first
            // call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.checkBox = null;
            target.name = null;
            target.enName = null;
            target.tvProductState = null;
            target.editsort = null;
            target.to_top = null;

            // Removing the listener drops the anonymous class's reference to the target, so the
            // holder is not kept alive through the view.
            view2131296385.setOnClickListener(null);
            view2131296385 = null;

            this.target = null;
        }
    }
}
