/*
 * Generated binder for CheckBoxView: it looks up the two buttons and two side views in the source,
 * assigns them to the target's fields and hooks each button's click to onLeftClick or
 * onRightClick. The clicked views are also held in the unbinder, so unbind can detach their
 * listeners as well as null the fields.
 */
package gw.com.android.ui.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

public class CheckBoxView$$ViewBinder<T extends CheckBoxView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CheckBoxView> implements Unbinder {
    protected T target;

    private View view2131296345;

    private View view2131296348;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the quoted description if btn_left is missing; castView then
      // checks that it is a TintTextView.
      view = finder.findRequiredView(source, R.id.btn_left, "field 'mLeftBtn' and method 'onLeftClick'");
      target.mLeftBtn = (TintTextView) finder.castView(view, R.id.btn_left, "field 'mLeftBtn'");
      view2131296345 = view;
      // DebouncingOnClickListener drops repeat clicks that arrive before its reset runs, so a fast
      // double tap calls onLeftClick once. The NBS enter and exit calls bracket the handler for
      // click tracking.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.onLeftClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_right, "field 'mRightBtn' and method 'onRightClick'");
      target.mRightBtn = (TintTextView) finder.castView(view, R.id.btn_right, "field 'mRightBtn'");
      view2131296348 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.onRightClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mLeftView = finder.findRequiredView(source, R.id.left_view, "field 'mLeftView'");
      target.mRightView = finder.findRequiredView(source, R.id.right_view, "field 'mRightView'");
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLeftBtn = null;
      target.mRightBtn = null;
      target.mLeftView = null;
      target.mRightView = null;

      // Clearing the listeners stops later taps from calling into a target whose fields are
      // already null.
      view2131296345.setOnClickListener(null);
      view2131296345 = null;
      view2131296348.setOnClickListener(null);
      view2131296348 = null;

      this.target = null;
    }
  }
}
