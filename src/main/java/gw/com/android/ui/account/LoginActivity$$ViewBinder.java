/*
 * Binds the login screen's views and click handlers onto a LoginActivity, and later undoes that
 * binding. bind creates an InnerUnbinder. Its constructor lets the base binder run first, then
 * looks up each required view by id, assigns the activity's fields and attaches debounced click
 * listeners that call the matching activity methods between instrumentation enter and exit hooks.
 * Every clickable view is kept in a field so that unbind can detach its listener. unbind clears
 * the base binding, then the activity fields, then the listeners.
 */
package gw.com.android.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

import www.com.library.view.TintImageView;
import www.com.library.view.TintTextView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * The five view fields hold the clicked views only so unbind can remove their listeners. They
   * are non-null from construction until unbind.
   */
  protected static class InnerUnbinder<T extends LoginActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131296715;
    private View view2131296929;
    private View view2131296624;
    private View view2131297050;
    private View view2131296623;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mLoginEditView = finder.findRequiredViewAsType(source, R.id.loginnameEditText, "field 'mLoginEditView'", EditText.class);
      View view;
      // findRequiredView fails when the id is absent, so the layout must contain every id bound
      // here. This view is both the drop-down field and a click target, so it is cast for the
      // field and stored for unbinding.
      view = finder.findRequiredView(source, R.id.login_drop_down, "field 'mLoginDropView' and method 'dropDownFuc'");
      target.mLoginDropView = (TintImageView) finder.castView(view, R.id.login_drop_down, "field 'mLoginDropView'");
      view2131296623 = view;
      // The debouncing listener ignores clicks that arrive before an earlier debounced click has
      // been handled, so a quick double tap calls dropDownFuc once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.dropDownFuc();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mPassWordView = finder.findRequiredViewAsType(source, R.id.password, "field 'mPassWordView'", EditText.class);
      target.mSavePassView = finder.findRequiredViewAsType(source, R.id.login_remember_password, "field 'mSavePassView'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.tv_login_error, "field 'mLoginErrorView' and method 'onErrorView'");
      target.mLoginErrorView = (TintTextView) finder.castView(view, R.id.tv_login_error, "field 'mLoginErrorView'");
      view2131297050 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onErrorView();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // No activity field is bound for this view. It is only a click target, so only its reference
      // is kept.
      view = finder.findRequiredView(source, R.id.login_forgot_password, "method 'openForgotView'");
      view2131296624 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.openForgotView();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.sign_in_button, "method 'accLogin'");
      view2131296929 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.accLogin();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.open_account_button, "method 'openRealUrl'");
      view2131296715 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.openRealUrl();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    /**
     * The local copy of target is taken before super.unbind, so clearing the fields below does not
     * depend on what the base class does with its own reference.
     */
    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mLoginEditView = null;
      target.mLoginDropView = null;
      target.mPassWordView = null;
      target.mSavePassView = null;
      target.mLoginErrorView = null;

      // unbind expects to run once. The stored views are nulled here, so a second call would
      // dereference null.
      view2131296623.setOnClickListener(null);
      view2131296623 = null;
      view2131297050.setOnClickListener(null);
      view2131297050 = null;
      view2131296624.setOnClickListener(null);
      view2131296624 = null;
      view2131296929.setOnClickListener(null);
      view2131296929 = null;
      view2131296715.setOnClickListener(null);
      view2131296715 = null;
    }
  }
}
