/*
 * Binds the quote fragment's view fields to views found in the given source, and routes clicks on
 * the percent view to onPercentClick. bind hands the work to an InnerUnbinder, which does every
 * lookup in its constructor. That unbinder keeps the target and the clicked view until unbind.
 * unbind then nulls each bound field, detaches the click listener and drops the target, so calling
 * unbind a second time throws.
 */
package gw.com.android.ui.quote2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;
import www.com.library.view.TintImageTextView;

public class QuoteSeftFragment2$$ViewBinder<T extends QuoteSeftFragment2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Lookups run right away in the constructor, so a required view that is missing fails here
    // rather than at some later use.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSeftFragment2> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this same view.
     */
    private View view2131296740;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
      // Fetched as a plain View first because the same view is both cast into the field and given
      // a listener.
      view = finder.findRequiredView(source, R.id.percent_view, "field 'mPrecentView' and method 'onPercentClick'");
      target.mPrecentView = (TextView) finder.castView(view, R.id.percent_view, "field 'mPrecentView'");
      view2131296740 = view;
      // ButterKnife's debouncing listener drops taps that come in rapid succession before they
      // reach onPercentClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          target.onPercentClick();
        NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_product_list, "field 'mListView'", EfficientRecyclerView.class);
      target.mEmptyLayout = finder.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
      target.mEmptyIcon = finder.findRequiredViewAsType(source, R.id.empty_icon, "field 'mEmptyIcon'", TintImageTextView.class);
      target.mHotView = finder.findRequiredViewAsType(source, R.id.hot_click, "field 'mHotView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeated call fails here instead of
      // silently passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgress = null;
      target.mPrecentView = null;
      target.mListView = null;
      target.mEmptyLayout = null;
      target.mEmptyIcon = null;
      target.mHotView = null;

      // Removing the listener stops the view from holding the fragment through the anonymous click
      // handler.
      view2131296740.setOnClickListener(null);
      view2131296740 = null;

      this.target = null;
    }
  }
}
