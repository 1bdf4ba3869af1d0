/*
 * Binds the views and click handlers of an AccountInfoView to the fields and methods its
 * annotations name, in ButterKnife's binder form. bind creates an InnerUnbinder, and its
 * constructor does every lookup against source. It then fills the target's fields and attaches
 * debounced click listeners to two views. unbind later reverses those steps. The unbinder keeps
 * the two clickable views so it can detach their listeners, and it can be used only once.
 */
package gw.com.android.ui.positions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AccountInfoView$$ViewBinder<T extends AccountInfoView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // source is the root that the finder searches; for AccountInfoView it is the inflated layout
    // passed to ButterKnife.bind.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AccountInfoView> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener attached to this view.
     */
    private View viewAccountTitleDes;

    private View viewUserInfo;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups fail at bind time when an id is absent from the layout, naming the field
      // in the message, rather than leaving the field null.
      target.mTwoLayout = finder.findRequiredView(source, R.id.two_layout, "field 'mTwoLayout'");
      target.mAccountView = finder.findRequiredViewAsType(source, R.id.loginname_value, "field 'mAccountView'", TextView.class);
      target.mNetWorthView = finder.findRequiredViewAsType(source, R.id.equity_value, "field 'mNetWorthView'", TextView.class);
      target.mAvailableView = finder.findRequiredViewAsType(source, R.id.avail_margin_value, "field 'mAvailableView'", TextView.class);
      target.mMarginLevelView = finder.findRequiredViewAsType(source, R.id.margin_level_ratio_value, "field 'mMarginLevelView'", TextView.class);
      target.mProfitView = finder.findRequiredViewAsType(source, R.id.profit_value, "field 'mProfitView'", TextView.class);
      target.mAccountTypeView = finder.findRequiredViewAsType(source, R.id.tv_currency_type, "field 'mAccountTypeView'", TextView.class);
      target.mBalanceView = finder.findRequiredViewAsType(source, R.id.balance_value, "field 'mBalanceView'", TextView.class);
      target.mOccupyView = finder.findRequiredViewAsType(source, R.id.lock_money_vlaue, "field 'mOccupyView'", TextView.class);
      target.mForceLevelView = finder.findRequiredViewAsType(source, R.id.stop_loss_ratio_value, "field 'mForceLevelView'", TextView.class);
      target.mArrow = finder.findRequiredViewAsType(source, R.id.arraw_up, "field 'mArrow'", ImageView.class);
      // One lookup serves both the field and the click handler, so the view is found once, cast
      // for the field and kept for the listener.
      View view = finder.findRequiredView(source, R.id.account_title_des, "field 'mTitleDesView' and method 'onAccountTitleDes'");
      target.mTitleDesView = finder.castView(view, R.id.account_title_des, "field 'mTitleDesView'");
      viewAccountTitleDes = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The enter and exit instrumentation calls bracket the handler so that the click is
          // measured around the target method.
          NBSActionInstrumentation.onClickEventEnter(clickedView,this);
          target.onAccountTitleDes();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      
      // user_info_view has no field, only the fold handler, so it is held solely in viewUserInfo.
      view = finder.findRequiredView(source, R.id.user_info_view, "method 'onFoldView'");
      viewUserInfo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView,this);
          target.onFoldView();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTwoLayout = null;
      target.mAccountView = null;
      target.mNetWorthView = null;
      target.mAvailableView = null;
      target.mMarginLevelView = null;
      target.mProfitView = null;
      target.mAccountTypeView = null;
      target.mBalanceView = null;
      target.mOccupyView = null;
      target.mForceLevelView = null;
      target.mArrow = null;
      target.mTitleDesView = null;

      // Listeners are detached before the references are dropped, so the views stop holding the
      // anonymous listeners, which capture target.
      viewAccountTitleDes.setOnClickListener(null);
      viewAccountTitleDes = null;
      viewUserInfo.setOnClickListener(null);
      viewUserInfo = null;

      this.target = null;
    }
  }
}
