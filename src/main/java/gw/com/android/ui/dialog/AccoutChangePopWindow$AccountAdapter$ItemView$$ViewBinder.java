/*
 * Connects an account list row holder to its layout. It fills the holder's mView field with the
 * item_title view and sends debounced clicks on item_layout to the holder's onClick. unbind clears
 * both links and may run only once.
 */
package gw.com.android.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintImageTextView;

public class AccoutChangePopWindow$AccountAdapter$ItemView$$ViewBinder<T extends AccoutChangePopWindow.AccountAdapter.ItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AccoutChangePopWindow.AccountAdapter.ItemView> implements Unbinder {
    protected T target;

    private View studentItemLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with the given description if item_title is missing or is not
      // a TintImageTextView.
      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TintImageTextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
      // The row view is kept so that unbind can detach its click listener later.
      studentItemLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.mView = null;

      studentItemLayoutView.setOnClickListener(null);
      studentItemLayoutView = null;

      this.target = null;
    }
  }
}
