/*
 * Binds one ChartSetActivity.DataAdapter.ItemView row and releases it again. The constructor
 * stores the target, assigns mView from the item_title id and sends debounced clicks on
 * item_layout to target.onClick between instrumentation calls. unbind clears both the field and
 * the listener and nulls target, so a second unbind throws IllegalStateException.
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

public class ChartSetActivity$DataAdapter$ItemView$$ViewBinder<T extends ChartSetActivity.DataAdapter.ItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChartSetActivity.DataAdapter.ItemView> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener from the row layout.
     */
    private View view2131296557;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TintTextView.class);
      view2131296557 = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
      view2131296557.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;

      view2131296557.setOnClickListener(null);
      view2131296557 = null;

      this.target = null;
    }
  }
}
