/*
 * Wires five clickable rows in the fragment's layout to its handler methods and can later detach
 * them. The bind method creates an InnerUnbinder, and its constructor does all of the binding. For
 * each row it looks up the required view by id, stores it in a field, and sets a debouncing
 * listener. That listener calls the matching fragment method between the NBS instrumentation enter
 * and exit calls. The unbind method clears every listener and field and drops the target, so it
 * succeeds once per binding.
 */
package gw.com.android.ui.warnings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class IntelligentWarningFragment$$ViewBinder<T extends IntelligentWarningFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned object is the only handle for undoing these bindings, so a caller that
        // drops it cannot detach the listeners later.
        return new InnerUnbinder(target, finder, source);
    }

    /**
     * Keeps the bound views so unbind can remove their listeners; target also serves as the bound
     * or unbound flag.
     */
    protected static class InnerUnbinder<T extends IntelligentWarningFragment> implements Unbinder {
        private View smartWarningView;
        private View priceWarningSetView;
        private View changeWarningSetView;
        private View reboundWarningSetView;
        private View fallBlackWarningSetView;
        protected T target;

        /**
         * Each lookup goes through findRequiredView, whose last argument names the handler for the
         * error it raises when the id is absent; a missing row throws and stops binding at that
         * view.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            View view = finder.findRequiredView(source, R.id.ll_smart_warning, "method \'smartWarningClick\'");
            this.smartWarningView = view;
            // A DebouncingOnClickListener ignores further clicks until it re-enables itself on the
            // main thread, so a quick double tap yields one handler call.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    // The enter and exit calls bracket the handler so the instrumentation records
                    // the click; exit is reached only when the handler returns normally.
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.smartWarningClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The remaining four setting rows repeat the same pattern, each with its own field and
            // fragment method.
            view = finder.findRequiredView(source, R.id.price_warn_setting, "method \'priceWarningSet\'");
            this.priceWarningSetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.priceWarningSet();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view = finder.findRequiredView(source, R.id.change_warn_setting, "method \'changeWarningSet\'");
            this.changeWarningSetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.changeWarningSet();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view = finder.findRequiredView(source, R.id.rebound_warning_setting, "method \'reboundWarningSet\'");
            this.reboundWarningSetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.reboundWarningSet();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view = finder.findRequiredView(source, R.id.fallback_warning_setting, "method \'fallBlackWarningSet\'");
            this.fallBlackWarningSetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.fallBlackWarningSet();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * A second call throws, because the first call sets target to null.
         */
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Listeners are removed before the fields are nulled so the views no longer hold
                // the anonymous listeners, which capture the target fragment.
                this.smartWarningView.setOnClickListener(null);
                this.smartWarningView = null;
                this.priceWarningSetView.setOnClickListener(null);
                this.priceWarningSetView = null;
                this.changeWarningSetView.setOnClickListener(null);
                this.changeWarningSetView = null;
                this.reboundWarningSetView.setOnClickListener(null);
                this.reboundWarningSetView = null;
                this.fallBlackWarningSetView.setOnClickListener(null);
                this.fallBlackWarningSetView = null;
                this.target = null;
            }
        }
    }
}
