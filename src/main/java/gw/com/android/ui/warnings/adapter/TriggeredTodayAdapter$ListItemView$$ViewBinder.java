/*
 * Binds the eight text fields and the trade button of a triggered-alert list row to views looked
 * up by resource ID, and later undoes that binding. bind only creates an InnerUnbinder, whose
 * constructor performs every lookup and attaches the click listener. unbind may run only once, and
 * it clears every field the constructor set.
 */
package gw.com.android.ui.warnings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TriggeredTodayAdapter$ListItemView$$ViewBinder<T extends TriggeredTodayAdapter.ListItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound row and the clickable view so that unbind can reach both. After unbind, target
   * is null, and that null is how a second unbind call is detected.
   */
  protected static class InnerUnbinder<T extends TriggeredTodayAdapter.ListItemView> implements Unbinder {
    protected T target;

    private View view2131297080;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.prdnameV = finder.findRequiredViewAsType(source, R.id.product_name, "field 'prdnameV'", TextView.class);
      target.prdEnNameV = finder.findRequiredViewAsType(source, R.id.product_enname, "field 'prdEnNameV'", TextView.class);
      target.warningType = finder.findRequiredViewAsType(source, R.id.warning_type, "field 'warningType'", TextView.class);
      target.warningTime = finder.findRequiredViewAsType(source, R.id.warning_time, "field 'warningTime'", TextView.class);
      target.warningCondition = finder.findRequiredViewAsType(source, R.id.warning_condition, "field 'warningCondition'", TextView.class);
      target.warningPrice = finder.findRequiredViewAsType(source, R.id.warning_price, "field 'warningPrice'", TextView.class);
      target.nowPrice = finder.findRequiredViewAsType(source, R.id.now_price, "field 'nowPrice'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.change_rate, "field 'mPrecentView'", TextView.class);
      // This is a required lookup, so a layout without this ID fails at bind time, with an error
      // message naming the handler that needed the view.
      view2131297080 = finder.findRequiredView(source, R.id.tv_to_trade, "method 'onOrderClick'");
      ((View) view2131297080).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // The row's handler runs between enter and exit instrumentation hooks, and the
          // debouncing base class filters out repeated rapid clicks.
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.onOrderClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.prdnameV = null;
      target.prdEnNameV = null;
      target.warningType = null;
      target.warningTime = null;
      target.warningCondition = null;
      target.warningPrice = null;
      target.nowPrice = null;
      target.mPrecentView = null;

      // Removing the listener drops the anonymous listener's reference to target, so the row is no
      // longer reachable through the view.
      view2131297080.setOnClickListener(null);
      view2131297080 = null;

      this.target = null;
    }
  }
}
