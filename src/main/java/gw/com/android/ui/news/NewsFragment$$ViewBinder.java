/*
 * Connects a NewsFragment to its layout. bind looks up the list, the empty-title text and the
 * error layout by id in source and stores them in the fragment's fields. It also makes a tap on
 * the error layout call errorClick through ButterKnife's debouncing listener, wrapped in the
 * instrumentation enter and exit calls. unbind undoes all of this.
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

import www.com.library.view.XRecyclerView;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new NewsFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewsFragment> implements Unbinder {
    protected T target;

    private View view2131296490;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XRecyclerView.class);
      target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyView'", TextView.class);
      view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'errorClick'");
      target.mErrorView = view;
      // The view is kept apart from target.mErrorView so unbind can still detach the listener from
      // this exact view after the fragment's field has been cleared.
      view2131296490 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so a second call throws; each binding
      // can be released only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mEmptyView = null;
      target.mErrorView = null;

      view2131296490.setOnClickListener(null);
      view2131296490 = null;

      this.target = null;
    }
  }
}
