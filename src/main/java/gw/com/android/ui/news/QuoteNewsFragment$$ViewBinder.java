/*
 * Wires the views of a QuoteNewsFragment layout to the fragment's fields and routes clicks on the
 * error layout to errorClick, then undoes both on unbind. bind hands the work to an InnerUnbinder,
 * whose constructor does every lookup at once. The returned Unbinder keeps the target and the
 * clicked view, so that unbind can null the fields and detach the listener. Unbinding may happen
 * only once.
 */
package gw.com.android.ui.news;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.views.CommonTitleBar;

import www.com.library.view.XRecyclerView;

public class QuoteNewsFragment$$ViewBinder<T extends QuoteNewsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QuoteNewsFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteNewsFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.mErrorView so that unbind can still detach the listener after it has
     * cleared the target's fields.
     */
    private View error_layout;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleBar = finder.findRequiredViewAsType(source, R.id.main_tab_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XRecyclerView.class);
      target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyView'", TextView.class);
      View view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'errorClick'");
      target.mErrorView = view;
      error_layout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The debouncing base class drops rapid repeat clicks before doClick runs, and the call
          // to errorClick is bracketed by instrumentation enter and exit calls.
          NBSActionInstrumentation.onClickEventEnter(v, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();

        }

      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, so each binding is released exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;
      target.mListView = null;
      target.mEmptyView = null;
      target.mErrorView = null;

      error_layout.setOnClickListener(null);
      error_layout = null;
      this.target = null;
    }
  }
}
