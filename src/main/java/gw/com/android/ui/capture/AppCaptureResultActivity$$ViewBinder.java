/*
 * Binds the views of AppCaptureResultActivity to its annotated fields and wires the login and
 * cancel views to its onDologinBtnClick and onCancelBtnClick handlers. bind returns an
 * InnerUnbinder whose constructor does all the binding after the base class has bound the
 * inherited fields. unbind reverses this by clearing the fields and detaching both click
 * listeners.
 */
package gw.com.android.ui.capture;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

public class AppCaptureResultActivity$$ViewBinder<T extends AppCaptureResultActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppCaptureResultActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Holds the clickable views so that unbind can remove their listeners later.
     */
    private View view2131297045;

    private View view2131297041;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredView fails when the id is missing from source, and its message includes the
      // quoted field description.
      target.mProgressView = finder.findRequiredView(source, R.id.loading_progress_view, "field 'mProgressView'");
      target.resultTips = finder.findRequiredViewAsType(source, R.id.tv_result_tips, "field 'resultTips'", TextView.class);
      target.resultTips2 = finder.findRequiredViewAsType(source, R.id.tv_result_tips2, "field 'resultTips2'", TextView.class);
      // One lookup serves both the doLogin field and its click listener; castView checks that the
      // view is a TextView.
      view = finder.findRequiredView(source, R.id.tv_dologin, "field 'doLogin' and method 'onDologinBtnClick'");
      target.doLogin = (TextView) finder.castView(view, R.id.tv_dologin, "field 'doLogin'");
      view2131297045 = view;
      // The debouncing listener suppresses rapid repeat taps. Each accepted tap calls the
      // activity's handler between NBS enter and exit hooks, so the click is traced.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onDologinBtnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelBtnClick'");
      target.tvCancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
      view2131297041 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCancelBtnClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // A local reference is kept so the subclass fields can still be cleared after the base
      // unbinder runs.
      T target = this.target;

      super.unbind();

      target.mProgressView = null;
      target.resultTips = null;
      target.resultTips2 = null;
      target.doLogin = null;
      target.tvCancel = null;

      // The anonymous listeners capture target, so detaching them stops the views from keeping the
      // activity reachable.
      view2131297045.setOnClickListener(null);
      view2131297045 = null;
      view2131297041.setOnClickListener(null);
      view2131297041 = null;
    }
  }
}
