/*
 * Binds the change-product view of a BaseWarningFragment: bind builds an InnerUnbinder whose
 * constructor finds the required view, stores it in the target's mChangeProduct field, and
 * attaches a debounced click listener. That listener calls the target's changeProductOnClick
 * between NBS instrumentation enter and exit calls. unbind undoes all of this and may run only
 * once.
 */
package gw.com.android.ui.warnings.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BaseWarningFragment$$ViewBinder<T extends BaseWarningFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseWarningFragment> implements Unbinder {
    protected T target;

    private View changeProductView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is what Butterknife reports if no view with this id exists in
      // source.
      view = finder.findRequiredView(source, R.id.change_product, "method 'changeProductOnClick'");
      target.mChangeProduct = (LinearLayout) finder.castView(view, R.id.change_product, "field 'mChangeProduct'");
      changeProductView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            NBSActionInstrumentation.onClickEventEnter(clickedView,this);
          target.changeProductOnClick();
            NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mChangeProduct = null;

      // Clearing the listener drops the anonymous class's hold on target, so the fragment can be
      // collected after unbind.
      changeProductView.setOnClickListener(null);
      changeProductView = null;

      this.target = null;
    }
  }
}
