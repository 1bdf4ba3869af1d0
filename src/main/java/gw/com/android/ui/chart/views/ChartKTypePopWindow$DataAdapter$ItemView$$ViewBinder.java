/*
 * Binds a ChartKTypePopWindow list row to its holder. The InnerUnbinder built by bind fills the
 * holder's mView from item_title and forwards taps on item_layout to the holder's onClick. It
 * keeps the target and the tapped view so that unbind can clear both.
 */
package gw.com.android.ui.chart.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

public class ChartKTypePopWindow$DataAdapter$ItemView$$ViewBinder<T extends ChartKTypePopWindow.DataAdapter.ItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChartKTypePopWindow$DataAdapter$ItemView$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the links made at bind time. target stays non-null until unbind has run once.
   */
  protected static class InnerUnbinder<T extends ChartKTypePopWindow.DataAdapter.ItemView> implements Unbinder {
    protected T target;

    private View itemLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TintTextView.class);
      view = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
      itemLayoutView = view;
      // Repeat taps are filtered by the debouncing listener. The NBS calls surround the holder's
      // onClick for monitoring.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.onClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws, since the first call already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mView = null;

      itemLayoutView.setOnClickListener(null);
      itemLayoutView = null;

      this.target = null;
    }
  }
}
