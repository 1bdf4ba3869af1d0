/*
 * Connects a NewsItemAdapter.ItemHolder to its row view. bind looks up the image, title and time
 * views by id in source and stores them in the holder's fields. It also makes a tap on item_layout
 * call onViewClick through ButterKnife's debouncing listener, wrapped in the instrumentation enter
 * and exit calls. unbind clears these fields and the listener.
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

public class NewsItemAdapter$ItemHolder$$ViewBinder<T extends NewsItemAdapter.ItemHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new NewsItemAdapter$ItemHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewsItemAdapter.ItemHolder> implements Unbinder {
    protected T target;

    private View view2131296557;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mImageView = finder.findRequiredViewAsType(source, R.id.img_icon, "field 'mImageView'", ImageView.class);
      target.mTextview = finder.findRequiredViewAsType(source, R.id.tv_news_title, "field 'mTextview'", TextView.class);
      target.mTimeview = finder.findRequiredViewAsType(source, R.id.tv_news_time, "field 'mTimeview'", TextView.class);
      view = finder.findRequiredView(source, R.id.item_layout, "method 'onViewClick'");
      // item_layout has no holder field, so this reference is the only way unbind can remove its
      // listener.
      view2131296557 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.onViewClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageView = null;
      target.mTextview = null;
      target.mTimeview = null;

      view2131296557.setOnClickListener(null);
      view2131296557 = null;

      this.target = null;
    }
  }
}
