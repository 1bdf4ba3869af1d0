/*
 * Binds one row holder of the account-pick list to its views. The constructor stores the row's
 * radio button in the holder's mView field. It also puts a debounced click listener on the row
 * layout, which calls the holder's onClick between the NBS click enter and exit calls. unbind
 * undoes both, and then clears the target.
 */
package gw.com.android.ui.dialog;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BindCustomerDialog$AccountCheckAdapter$ItemView$$ViewBinder<T extends gw.com.android.ui.dialog.BindCustomerDialog.AccountCheckAdapter.ItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.dialog.BindCustomerDialog.AccountCheckAdapter.ItemView> implements Unbinder {
    protected T target;

    private View itemLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The description string names the field for the library's error when the layout lacks this
      // view.
      target.mView = finder.findRequiredViewAsType(source, R.id.rb_bind, "field 'mView'", RadioButton.class);
      View view;
      view = finder.findRequiredView(source, R.id.bind_item_layout, "method 'onClick'");
      // The row layout is kept so that unbind can remove the listener it was given here.
      itemLayoutView = view;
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
      // The target is set to null at the end of unbind, so a second call always reaches this
      // throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;

      itemLayoutView.setOnClickListener(null);
      itemLayoutView = null;

      this.target = null;
    }
  }
}
