/*
 * Binds the five views of a news list row to an ItemHolder's fields and routes clicks on the item
 * layout to onViewClick; unbind reverses both. Every lookup happens in the InnerUnbinder
 * constructor, which bind calls, and the required lookups fail there if a view is missing. The
 * item layout gets a click listener but has no field on the holder, so the unbinder keeps its own
 * reference to it in item_layout for detaching later.
 */
package gw.com.android.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class QuoteNewsItemAdapter$ItemHolder$$ViewBinder<T extends QuoteNewsItemAdapter.ItemHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QuoteNewsItemAdapter$ItemHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteNewsItemAdapter.ItemHolder> implements Unbinder {
    protected T target;

    private View item_layout;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mheadlinesView = finder.findRequiredViewAsType(source, R.id.headlines_icon, "field 'mheadlinesView'", ImageView.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.img_icon, "field 'mImageView'", ImageView.class);
      target.mTextview = finder.findRequiredViewAsType(source, R.id.tv_news_title, "field 'mTextview'", TextView.class);
      target.mTimeview = finder.findRequiredViewAsType(source, R.id.tv_news_time, "field 'mTimeview'", TextView.class);
      target.mSourceview = finder.findRequiredViewAsType(source, R.id.tv_news_source, "field 'mSourceview'", TextView.class);
      View view = finder.findRequiredView(source, R.id.item_layout, "method 'onViewClick'");
      item_layout = view;
      // The debouncing listener drops rapid repeat clicks, and the call to onViewClick is
      // bracketed by instrumentation enter and exit calls.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          target.onViewClick();
          NBSActionInstrumentation.onClickEventExit();

        }

      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first call already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mheadlinesView = null;
      target.mImageView = null;
      target.mTextview = null;
      target.mTimeview = null;
      target.mSourceview = null;

      item_layout.setOnClickListener(null);
      item_layout = null;
      this.target = null;
    }
  }
}
