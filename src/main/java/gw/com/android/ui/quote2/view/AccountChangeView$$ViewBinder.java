/*
 * Binds the AccountChangeView's two clickable rows, two labels and arrow image from a view source
 * through a Finder. It also gives both rows debounced click listeners that forward to the view's
 * onGuestClick and onRealClick. bind creates an InnerUnbinder whose constructor does every lookup,
 * and unbind reverses that work by nulling the view fields and detaching both listeners. If a
 * required view is missing, binding stops at that lookup, and the Finder's error uses the
 * description string that names the field.
 */
package gw.com.android.ui.quote2.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintImageView;

public class AccountChangeView$$ViewBinder<T extends AccountChangeView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the two views that received listeners, so unbind can detach exactly the
   * listeners installed here.
   */
  protected static class InnerUnbinder<T extends AccountChangeView> implements Unbinder {
    protected T target;

    private View view2131296713;

    private View view2131297088;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.one_layout, "field 'mOneLayout' and method 'onGuestClick'");
      target.mOneLayout = (LinearLayout) finder.castView(view, R.id.one_layout, "field 'mOneLayout'");
      view2131296713 = view;
      // The target method runs between instrumentation enter and exit calls, and
      // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onGuestClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.two_layout, "field 'mTwoLayout' and method 'onRealClick'");
      target.mTwoLayout = (LinearLayout) finder.castView(view, R.id.two_layout, "field 'mTwoLayout'");
      view2131297088 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onRealClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // These three views are only assigned and get no listener, so unbind only has to null them.
      target.mUpView = finder.findRequiredViewAsType(source, R.id.tv_up, "field 'mUpView'", TextView.class);
      target.mDownView = finder.findRequiredViewAsType(source, R.id.tv_down, "field 'mDownView'", TextView.class);
      target.mArrowup = finder.findRequiredViewAsType(source, R.id.arrow_up, "field 'mArrowup'", TintImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first call clears the target reference at its
      // end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mOneLayout = null;
      target.mTwoLayout = null;
      target.mUpView = null;
      target.mDownView = null;
      target.mArrowup = null;

      // Listeners are removed through the stored views, not the target fields, because those
      // fields were nulled just above.
      view2131296713.setOnClickListener(null);
      view2131296713 = null;
      view2131297088.setOnClickListener(null);
      view2131297088 = null;

      this.target = null;
    }
  }
}
