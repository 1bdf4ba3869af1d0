/*
 * Connects a TradeReportAdapter.ListItemView to one report row. The unbinder finds the row's ten
 * views and writes them into the holder's public fields: the product-name layout, plus text views
 * for the names, time, direction, open and close prices, profit, commission and swap. unbind sets
 * all ten to null and clears the target, so a repeated call throws IllegalStateException.
 */
package gw.com.android.ui.positions;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

public class TradeReportAdapter$ListItemView$$ViewBinder<T extends TradeReportAdapter.ListItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeReportAdapter.ListItemView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The name layout is found as a plain View with no type check; the adapter only sets its
      // background.
      target.prdnameLayout = finder.findRequiredView(source, R.id.prd_name_layout, "field 'prdnameLayout'");
      target.prdnameV = finder.findRequiredViewAsType(source, R.id.trade_prd_name, "field 'prdnameV'", TextView.class);
      target.prdSubnameV = finder.findRequiredViewAsType(source, R.id.trade_sub_name, "field 'prdSubnameV'", TextView.class);
      target.timeV = finder.findRequiredViewAsType(source, R.id.trade_time, "field 'timeV'", TextView.class);
      target.dirV = finder.findRequiredViewAsType(source, R.id.trade_type, "field 'dirV'", TextView.class);
      target.donePrice = finder.findRequiredViewAsType(source, R.id.trade_open_price, "field 'donePrice'", TextView.class);
      target.closePrice = finder.findRequiredViewAsType(source, R.id.trade_close_price, "field 'closePrice'", TextView.class);
      target.profitV = finder.findRequiredViewAsType(source, R.id.trade_profit, "field 'profitV'", TextView.class);
      target.commissionV = finder.findRequiredViewAsType(source, R.id.trade_Commission, "field 'commissionV'", TextView.class);
      // Each lookup throws on a missing id or a wrong type, so the row layout must contain all ten
      // views.
      target.swapV = finder.findRequiredViewAsType(source, R.id.trade_Swap, "field 'swapV'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.prdnameLayout = null;
      target.prdnameV = null;
      target.prdSubnameV = null;
      target.timeV = null;
      target.dirV = null;
      target.donePrice = null;
      target.closePrice = null;
      target.profitV = null;
      target.commissionV = null;
      target.swapV = null;

      this.target = null;
    }
  }
}
