/*
 * Binds the five text and image views of a BulletinItemAdapter item holder from its layout and
 * sends clicks on the item layout to the holder's onViewClick. unbind undoes both. The
 * InnerUnbinder constructor does every lookup at once, so a missing required id fails at bind
 * time. It keeps the target and the clicked view for unbind, which nulls the fields, detaches the
 * listener and clears the target, so calling unbind twice throws.
 */
package gw.com.android.ui.bulletin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BulletinItemAdapter$ItemHolder$$ViewBinder<T extends gw.com.android.ui.bulletin.BulletinItemAdapter.ItemHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.bulletin.BulletinItemAdapter.ItemHolder> implements Unbinder {
    protected T target;

    /**
     * Holds the item layout view, which has no holder field, so unbind can still detach its click
     * listener.
     */
    private View view2131296557;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mTextview = finder.findRequiredViewAsType(source, R.id.tv_news_title, "field 'mTextview'", TextView.class);
      target.mTimeview = finder.findRequiredViewAsType(source, R.id.tv_news_time, "field 'mTimeview'", TextView.class);
      target.mNewview = finder.findRequiredViewAsType(source, R.id.iv_news, "field 'mNewview'", ImageView.class);
      target.mContentview = finder.findRequiredViewAsType(source, R.id.tv_news_content, "field 'mContentview'", TextView.class);
      target.mNewsDetail = finder.findRequiredViewAsType(source, R.id.tv_news_detail, "field 'mNewsDetail'", TextView.class);
      // The item layout is looked up only for its click binding, so the description names just the
      // method and no field is set.
      view = finder.findRequiredView(source, R.id.item_layout, "method 'onViewClick'");
      view2131296557 = view;
      // DebouncingOnClickListener ignores repeat clicks until it re-enables, and the
      // instrumentation enter/exit calls wrap onViewClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(v, this);
          target.onViewClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is set to null at the end of unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTextview = null;
      target.mTimeview = null;
      target.mNewview = null;
      target.mContentview = null;
      target.mNewsDetail = null;

      view2131296557.setOnClickListener(null);
      view2131296557 = null;

      this.target = null;
    }
  }
}
