/*
 * Binds ChartSetActivity's four view fields and its save and reset buttons on top of whatever the
 * base binder binds, and undoes all of it in unbind. The constructor runs the base constructor
 * first, then looks each view up by id in source, so a missing required view fails as soon as
 * binding happens. Clicks on the two buttons go to target.saveParams and target.reset through
 * debounced listeners, each call wrapped in instrumentation enter and exit calls.
 */
package gw.com.android.ui.chart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

public class ChartSetActivity$$ViewBinder<T extends ChartSetActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChartSetActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Kept so unbind can detach the save button's listener; view2131296347 does the same for
         * the reset button.
         */
        private View view2131296349;
        private View view2131296347;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            // The description string names the target field and is used in the error raised when
            // the id is absent or the view has another type.
            target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
            target.mRightView = finder.findRequiredViewAsType(source, R.id.parmas_right_list_view, "field 'mRightView'", LinearLayout.class);
            target.emptyView = finder.findRequiredViewAsType(source, R.id.parmas_empty, "field 'emptyView'", TextView.class);
            target.btnLayout = finder.findRequiredViewAsType(source, R.id.save_parameters_view, "field 'btnLayout'", LinearLayout.class);
            view2131296349 = finder.findRequiredView(source, R.id.btn_save_parameters, "method 'saveParams'");
            // DebouncingOnClickListener drops rapid repeat clicks, and the enter and exit calls
            // bracket the handler so each click is timed as one action.
            view2131296349.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.saveParams();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view2131296347 = finder.findRequiredView(source, R.id.btn_reset_default, "method 'reset'");
            view2131296347.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.reset();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;

            // The base unbind runs first, then every field and both listeners are set to null so
            // nothing here still refers to the activity's views.
            super.unbind();
            target.mListView = null;
            target.mRightView = null;
            target.emptyView = null;
            target.btnLayout = null;

            view2131296349.setOnClickListener(null);
            view2131296349 = null;
            view2131296347.setOnClickListener(null);
            view2131296347 = null;
        }
    }
}
