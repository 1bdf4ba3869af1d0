/*
 * Wires the menu row's views to a QuoteMenuPopWindow.DataAdapter.ItemView and undoes that wiring
 * on unbind. The item_title view is stored in the row's mView field, and taps on item_layout go
 * through a debouncing listener, wrapped in click-tracking enter and exit hooks, into the row's
 * onClick.
 */
package gw.com.android.ui.quote2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintImageTextView;

public class QuoteMenuPopWindow$DataAdapter$ItemView$$ViewBinder<T extends QuoteMenuPopWindow.DataAdapter.ItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable layout so that unbind can detach exactly what the
   * constructor attached.
   */
  protected static class InnerUnbinder<T extends QuoteMenuPopWindow.DataAdapter.ItemView> implements Unbinder {
    protected T target;

    private View itemLayoutView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TintImageTextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
      itemLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          target.onClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;

      // Removes the click listener first so the layout no longer calls into a row whose fields are
      // cleared.
      itemLayoutView.setOnClickListener(null);
      itemLayoutView = null;

      this.target = null;
    }
  }
}
