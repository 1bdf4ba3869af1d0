/*
 * Connects a TradeLoginFragment to its layout. The unbinder stores the top image in mImageView and
 * gives the contact button a debouncing click listener that calls onContactClick between NBS click
 * hooks. unbind clears the image field, removes that listener and drops the target, so calling it
 * a second time throws.
 */
package gw.com.android.ui.positions;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TradeLoginFragment$$ViewBinder<T extends TradeLoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeLoginFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener set on it.
     */
    private View contactView;

    /**
     * target is final so the anonymous listener can call onContactClick on it.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mImageView = finder.findRequiredViewAsType(source, R.id.image_top, "field 'mImageView'", ImageView.class);
      View view;
      view = finder.findRequiredView(source, R.id.contact_btn, "method 'onContactClick'");
      contactView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.onContactClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageView = null;

      // Removing the listener means the button no longer holds the fragment through it.
      contactView.setOnClickListener(null);
      contactView = null;

      this.target = null;
    }
  }
}
