/*
 * Connects QuoteAddFragment's list, percent header and empty view to views found in the bound
 * source, and routes taps on the percent header to onPercentClick. The click goes through a
 * debouncing listener and is wrapped in instrumentation enter and exit calls. unbind clears the
 * fields and the listener, and a second unbind throws because target is already null.
 */
package gw.com.android.ui.quote2.addquote;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.EfficientRecyclerView;

public class QuoteAddFragment$$ViewBinder<T extends QuoteAddFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteAddFragment> implements Unbinder {

    /**
     * Kept so that unbind can remove the click listener from the percent view.
     */
    private View view2131296740;

    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups throw when the source lacks the id, so the layout must contain all three
      // views.
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_product_list, "field 'mListView'", EfficientRecyclerView.class);
      view = finder.findRequiredView(source, R.id.percent_view, "field 'mPrecentView' and method 'onPercentClick'");
      target.mPrecentView = (TextView) finder.castView(view, R.id.percent_view, "field 'mPrecentView'");
      view2131296740 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onPercentClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mEmptyLayout = finder.findRequiredView(source, R.id.empty_title, "field 'mEmptyLayout'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mPrecentView = null;
      target.mEmptyLayout = null;

      view2131296740.setOnClickListener(null);
      view2131296740 = null;

      this.target = null;
    }
  }
}
