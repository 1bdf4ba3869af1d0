/*
 * Binds a position row's holder to its layout. The constructor looks up each required view by id
 * and stores it in the holder's fields. It also attaches debounced click listeners that forward to
 * the holder's close, content, modify and chart handlers, each call wrapped in instrumentation
 * enter/exit calls. The four clicked views are kept in this unbinder's own fields so unbind can
 * detach their listeners later. unbind nulls every holder field, clears the listeners and drops
 * the target, so a second call throws IllegalStateException.
 */
package gw.com.android.ui.positions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

public class PositionAdapter$ListItemView$$ViewBinder<T extends PositionAdapter.ListItemView> implements ViewBinder<T> {
  /**
   * All lookups happen in the InnerUnbinder constructor, so the returned Unbinder is the only
   * handle for undoing them.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PositionAdapter.ListItemView> implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Close button view, kept only so unbind can remove its click listener.
     */
    private View view2131296395;

    /**
     * content_layout view, kept so unbind can remove its click listener.
     */
    private View view2131296412;

    /**
     * modify_btn view, kept so unbind can remove its click listener.
     */
    private View view2131296670;

    /**
     * chart_btn view, kept so unbind can remove its click listener.
     */
    private View view2131296382;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails with an exception naming the quoted field when the id is absent
      // from the layout, so removing one of these ids from the layout breaks binding instead of
      // leaving a null field.
      target.prdnameLayout = finder.findRequiredView(source, R.id.prd_name_layout, "field 'prdnameLayout'");
      target.prdnameV = finder.findRequiredViewAsType(source, R.id.trade_prd_name, "field 'prdnameV'", TextView.class);
      target.prdSubnameV = finder.findRequiredViewAsType(source, R.id.trade_sub_name, "field 'prdSubnameV'", TextView.class);
      target.dirV = finder.findRequiredViewAsType(source, R.id.trade_type, "field 'dirV'", TextView.class);
      target.donePrice = finder.findRequiredViewAsType(source, R.id.trade_open_price, "field 'donePrice'", TextView.class);
      target.closePrice = finder.findRequiredViewAsType(source, R.id.trade_close_price, "field 'closePrice'", TextView.class);
      target.timeV = finder.findRequiredViewAsType(source, R.id.trade_time, "field 'timeV'", TextView.class);
      target.profitV = finder.findRequiredViewAsType(source, R.id.trade_profit, "field 'profitV'", TextView.class);
      target.lossV = finder.findRequiredViewAsType(source, R.id.trade_open_loss, "field 'lossV'", TextView.class);
      target.winV = finder.findRequiredViewAsType(source, R.id.trade_open_win, "field 'winV'", TextView.class);
      target.swapV = finder.findRequiredViewAsType(source, R.id.trade_Swap, "field 'swapV'", TextView.class);
      target.commissionV = finder.findRequiredViewAsType(source, R.id.trade_Commission, "field 'commissionV'", TextView.class);
      target.content = finder.findRequiredView(source, R.id.rl_content, "field 'content'");
      target.btnLayout = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
      target.dividerView = finder.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
      // One lookup serves both the btnClose field and the click handler; castView checks that the
      // view is a TintTextView.
      view = finder.findRequiredView(source, R.id.close_btn, "field 'btnClose' and method 'onCloseOrder'");
      target.btnClose = (TintTextView) finder.castView(view, R.id.close_btn, "field 'btnClose'");
      view2131296395 = view;
      // Debounced listener; the holder's handlers also apply their own fast-double-click check.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          final View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCloseOrder();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // content_layout, modify_btn and chart_btn have no holder field, so these views are held
      // only here for later unbinding.
      view = finder.findRequiredView(source, R.id.content_layout, "method 'onClickContent'");
      view2131296412 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          final View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onClickContent();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.modify_btn, "method 'onModityOrder'");
      view2131296670 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          final View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onModityOrder();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.chart_btn, "method 'onChartView'");
      view2131296382 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          final View p0
        ) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onChartView();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.prdnameLayout = null;
      target.prdnameV = null;
      target.prdSubnameV = null;
      target.dirV = null;
      target.donePrice = null;
      target.closePrice = null;
      target.timeV = null;
      target.profitV = null;
      target.lossV = null;
      target.winV = null;
      target.swapV = null;
      target.commissionV = null;
      target.content = null;
      target.btnLayout = null;
      target.dividerView = null;
      target.btnClose = null;

      // Listeners are removed before the references are dropped, so the views stop holding the
      // anonymous listeners that capture target.
      view2131296395.setOnClickListener(null);
      view2131296395 = null;
      view2131296412.setOnClickListener(null);
      view2131296412 = null;
      view2131296670.setOnClickListener(null);
      view2131296670 = null;
      view2131296382.setOnClickListener(null);
      view2131296382 = null;

      this.target = null;
    }
  }
}
