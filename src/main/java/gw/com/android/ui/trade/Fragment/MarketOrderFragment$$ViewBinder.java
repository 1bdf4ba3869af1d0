/*
 * Binds MarketOrderFragment's own views and click handlers, on top of the views the base order
 * binder already handles, and undoes that work on unbind. The InnerUnbinder constructor lets the
 * superclass bind first. It then looks up each required view in source and assigns it to the
 * matching target field. Four of those views also get a debouncing click listener that calls a
 * target method between instrumentation enter and exit calls. Those four views are kept in fields
 * so that unbind can detach their listeners after it nulls the target's view fields.
 */
package gw.com.android.ui.trade.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;

public class MarketOrderFragment$$ViewBinder<T extends MarketOrderFragment> extends BaseOrderFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens in the InnerUnbinder constructor; the caller keeps the returned object
    // and calls unbind on it later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MarketOrderFragment> extends BaseOrderFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each of these four fields is set once in the constructor to a view that carries a click
     * listener, so unbind can clear that listener.
     */
    private View view2131296766;
    private View view2131296448;
    private View view2131296904;
    private View view2131296356;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      // findRequiredViewAsType fails when the id is missing or the view has the wrong type; the
      // quoted text names the field in that failure message.
      target.mLotTitleView = finder.findRequiredViewAsType(source, R.id.morder_title_lot, "field 'mLotTitleView'", TitleRangeView.class);
      View view;
      // One lookup serves both the mPrdNameLayout field and the selectProduct click, so the
      // description names both.
      view = finder.findRequiredView(source, R.id.proNameLayout, "field 'mPrdNameLayout' and method 'selectProduct'");
      target.mPrdNameLayout = view;
      view2131296766 = view;
      // DebouncingOnClickListener drops clicks that come too soon after one it has already
      // handled, so a fast double tap does not open the product popup twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.selectProduct();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mPrdNameView = finder.findRequiredViewAsType(source, R.id.proNameView, "field 'mPrdNameView'", TextView.class);
      target.mSubNameView = finder.findRequiredViewAsType(source, R.id.proEnNameView, "field 'mSubNameView'", TextView.class);
      target.m_lotEditView = finder.findRequiredViewAsType(source, R.id.morder_input_lot, "field 'm_lotEditView'", NumericEdit.class);
      target.mMarginView = finder.findRequiredViewAsType(source, R.id.margin_view, "field 'mMarginView'", TextView.class);
      target.mAvailView = finder.findRequiredViewAsType(source, R.id.avail_view, "field 'mAvailView'", TextView.class);
      target.mLotListView = finder.findRequiredViewAsType(source, R.id.lot_tabs, "field 'mLotListView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.deviation_type, "field 'm_deviationView' and method 'selectDeviation'");
      // The field is typed TextView, so castView checks the type, while the uncast view keeps the
      // click listener.
      target.m_deviationView = (TextView) finder.castView(view, R.id.deviation_type, "field 'm_deviationView'");
      view2131296448 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.selectDeviation();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.ivAd = finder.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
      // The sell and buy price layouts are looked up only for their clicks; neither is stored on
      // the target.
      view = finder.findRequiredView(source, R.id.sell_price_layout, "method 'changeSellDir'");
      view2131296904 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.changeSellDir();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.buy_price_layout, "method 'changeBuyDir'");
      view2131296356 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.changeBuyDir();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;

      // The base class clears its own fields first; this class then nulls its fields on the target
      // it captured just above.
      super.unbind();

      target.mLotTitleView = null;
      target.mPrdNameLayout = null;
      target.mPrdNameView = null;
      target.mSubNameView = null;
      target.m_lotEditView = null;
      target.mMarginView = null;
      target.mAvailView = null;
      target.mLotListView = null;
      target.m_deviationView = null;
      target.ivAd = null;

      // The listener is removed before the view reference is dropped, so the view no longer points
      // back to the target through its listener.
      view2131296766.setOnClickListener(null);
      view2131296766 = null;
      view2131296448.setOnClickListener(null);
      view2131296448 = null;
      view2131296904.setOnClickListener(null);
      view2131296904 = null;
      view2131296356.setOnClickListener(null);
      view2131296356 = null;
    }
  }
}
