/*
 * Binds the market close fragment's views by resource id onto its fields and wires the deviation
 * view's click to selectDeviation. The base order fragment binder's constructor runs first, so
 * base fields are bound before these. bind only builds an InnerUnbinder, whose constructor does
 * every lookup. Its unbind calls the base unbind, nulls each field bound here and detaches the
 * click listener.
 */
package gw.com.android.ui.trade.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;

// Generated code from Butter Knife. Do not modify!
public class MarketOrderCloseFragment$$ViewBinder<T extends gw.com.android.ui.trade.Fragment.MarketOrderCloseFragment> extends gw.com.android.ui.trade.Fragment.BaseOrderFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // bind does no lookups itself; the caller must keep the returned InnerUnbinder to release the
    // views later.
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.trade.Fragment.MarketOrderCloseFragment> extends gw.com.android.ui.trade.Fragment.BaseOrderFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * Keeps the deviation view so unbind can remove the click listener set in the constructor.
     */
    private View view2131296448;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      target.mLotTitleView = finder.findRequiredViewAsType(source, R.id.morder_title_lot, "field 'mLotTitleView'", TitleRangeView.class);
      target.mPrdNameView = finder.findRequiredViewAsType(source, R.id.proNameView, "field 'mPrdNameView'", TextView.class);
      target.mSubNameView = finder.findRequiredViewAsType(source, R.id.proEnNameView, "field 'mSubNameView'", TextView.class);
      target.m_lotEditView = finder.findRequiredViewAsType(source, R.id.morder_input_lot, "field 'm_lotEditView'", NumericEdit.class);
      // This view is both a field and a click target, so it is fetched untyped and cast
      // separately; the description string names both uses for the error raised when the id is
      // missing.
      view = finder.findRequiredView(source, R.id.deviation_type, "field 'm_deviationView' and method 'selectDeviation'");
      target.m_deviationView = finder.castView(view, R.id.deviation_type, "field 'm_deviationView'");
      view2131296448 = view;
      // The debouncing listener ignores a repeat click until the previous one is released, so one
      // tap opens a single deviation popup.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Enter and exit instrumentation calls bracket selectDeviation so the whole handler is
          // recorded as one click event.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.selectDeviation();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.m_closepriceTitle = finder.findRequiredViewAsType(source, R.id.colse_price_title, "field 'm_closepriceTitle'", TextView.class);
      target.m_closeprice = finder.findRequiredViewAsType(source, R.id.close_price, "field 'm_closeprice'", TextView.class);
      target.m_openprice = finder.findRequiredViewAsType(source, R.id.open_price, "field 'm_openprice'", TextView.class);
      target.m_profitloss = finder.findRequiredViewAsType(source, R.id.profit_loss, "field 'm_profitloss'", TextView.class);
    }

    @Override
    public void unbind() {
      // target is captured before the base unbind runs, so the nulling below does not depend on
      // what super.unbind does to this.target.
      T target = this.target;
      super.unbind();

      target.mLotTitleView = null;
      target.mPrdNameView = null;
      target.mSubNameView = null;
      target.m_lotEditView = null;
      target.m_deviationView = null;
      target.m_closepriceTitle = null;
      target.m_closeprice = null;
      target.m_openprice = null;
      target.m_profitloss = null;

      // Removing the listener drops the anonymous class's reference to target; the field is then
      // cleared, so a second unbind would throw a NullPointerException here.
      view2131296448.setOnClickListener(null);
      view2131296448 = null;
    }
  }
}
