/*
 * Binds UserInfoHBar's profit RecyclerView, right arrow, deposit button, guest layout and embedded
 * AccountChangeView from a view source through a Finder. The arrow, deposit button and guest
 * layout get debounced click listeners that call onRightArrowClick, onToDepositClick and
 * onGuestClick on the target. Each of those calls is wrapped in instrumentation enter and exit
 * calls. bind returns an InnerUnbinder that does every lookup in its constructor. Its unbind nulls
 * all five fields and removes the three listeners, and calling unbind a second time throws
 * IllegalStateException.
 */
package gw.com.android.ui.quote2.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class UserInfoHBar$$ViewBinder<T extends UserInfoHBar> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and each view that received a listener, so detaching does not rely on the
   * target fields, which unbind clears first.
   */
  protected static class InnerUnbinder<T extends UserInfoHBar> implements Unbinder {
    protected T target;

    private View view2131297097;

    private View view2131296351;

    private View view2131297036;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The RecyclerView and the AccountChangeView are looked up with a type check and get no
      // listener here; AccountChangeView binds its own children in its constructor.
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.user_profit_view, "field 'mRecyclerView'", RecyclerView.class);
      // The description names both the field and the method, and it appears in the error if the
      // view is missing.
      view = finder.findRequiredView(source, R.id.user_profit_right, "field 'mRightBtn' and method 'onRightArrowClick'");
      target.mRightBtn = (ImageView) finder.castView(view, R.id.user_profit_right, "field 'mRightBtn'");
      view2131297097 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onRightArrowClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_to_deposit, "field 'mdeposit' and method 'onToDepositClick'");
      target.mdeposit = (TextView) finder.castView(view, R.id.btn_to_deposit, "field 'mdeposit'");
      view2131296351 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onToDepositClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.troust_layout, "field 'mGuestlayout' and method 'onGuestClick'");
      target.mGuestlayout = (LinearLayout) finder.castView(view, R.id.troust_layout, "field 'mGuestlayout'");
      view2131297036 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onGuestClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mChangeView = finder.findRequiredViewAsType(source, R.id.change_view, "field 'mChangeView'", AccountChangeView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecyclerView = null;
      target.mRightBtn = null;
      target.mdeposit = null;
      target.mGuestlayout = null;
      target.mChangeView = null;

      // Listeners are cleared in the order they were attached, and each stored view is nulled
      // afterwards so the unbinder holds no views.
      view2131297097.setOnClickListener(null);
      view2131297097 = null;
      view2131296351.setOnClickListener(null);
      view2131296351 = null;
      view2131297036.setOnClickListener(null);
      view2131297036 = null;

      this.target = null;
    }
  }
}
