/*
 * Binds the pending-order fragment's views and click handlers on top of the base order binder, and
 * releases them again. The constructor looks up each required view by id, stores it in the
 * fragment's package-visible fields, and attaches a debouncing click listener that calls the
 * matching fragment method; the five clickable views are also kept in this unbinder. unbind()
 * first lets the base binder clean up, then nulls every field it set and detaches the five
 * listeners, so it expects to be called once, after the constructor has bound everything.
 */
package gw.com.android.ui.trade.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.ui.trade.view.TitleRangeView;
import gw.com.android.ui.views.NumericEdit;

/**
 * Butter Knife selects this binder from the fragment's class name; the bound on T lets the same
 * binder serve subclasses of the fragment.
 */
public class PendingOrderFragment$$ViewBinder<T extends PendingOrderFragment> extends BaseOrderFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens inside the unbinder's constructor, so the returned object is both the
    // result of binding and the handle that releases it.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Extends the base unbinder so base-class views are bound by super(...) before this class
   * touches any field of its own.
   */
  protected static class InnerUnbinder<T extends PendingOrderFragment> extends BaseOrderFragment$$ViewBinder.InnerUnbinder<T> {
    /**
     * Views that were given click listeners, held here only so unbind() can detach those listeners
     * after the fragment's fields are nulled.
     */
    private View proNameLayoutClickView;
    private View tradeTypeClickView;
    private View expireClickView;
    private View sellDirClickView;
    private View buyDirClickView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // The description names the field and method for the error findRequiredView raises when the
      // id is absent from the layout, so a missing view fails at bind time rather than later.
      view = finder.findRequiredView(source, R.id.proNameLayout, "field 'mPrdNameLayout' and method 'selectProduct'");
      target.mPrdNameLayout = view;
      proNameLayoutClickView = view;
      // The debouncing listener drops clicks that arrive before the current one has been handled,
      // so a double tap opens the product picker once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectProduct();
        }
      });
      target.mPrdNameView = finder.findRequiredViewAsType(source, R.id.proNameView, "field 'mPrdNameView'", TextView.class);
      target.mSubNameView = finder.findRequiredViewAsType(source, R.id.proEnNameView, "field 'mSubNameView'", TextView.class);
      target.typeLayout = finder.findRequiredView(source, R.id.trade_type_Layout, "field 'typeLayout'");
      // One view is both stored as typeView and wired to changeTradeType; castView converts the
      // plain View to the field's declared type.
      view = finder.findRequiredView(source, R.id.trade_type, "field 'typeView' and method 'changeTradeType'");
      target.typeView = finder.castView(view, R.id.trade_type, "field 'typeView'");
      tradeTypeClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeTradeType();
        }
      });
      target.expireTypeLayout = finder.findRequiredView(source, R.id.morder_container_expire, "field 'expireTypeLayout'");
      view = finder.findRequiredView(source, R.id.expire_type, "field 'expireTypeView' and method 'changeTradeExpire'");
      target.expireTypeView = finder.castView(view, R.id.expire_type, "field 'expireTypeView'");
      expireClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeTradeExpire();
        }
      });
      target.m_lotEditView = finder.findRequiredViewAsType(source, R.id.morder_input_lot, "field 'm_lotEditView'", NumericEdit.class);
      target.m_priceEditView = finder.findRequiredViewAsType(source, R.id.morder_input_price, "field 'm_priceEditView'", NumericEdit.class);
      target.mBottomview = finder.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomview'", OrderBottomView.class);
      target.mPriceTitleView = finder.findRequiredViewAsType(source, R.id.morder_title_price, "field 'mPriceTitleView'", TitleRangeView.class);
      target.mLotTitleView = finder.findRequiredViewAsType(source, R.id.morder_title_lot, "field 'mLotTitleView'", TitleRangeView.class);
      target.mMarginView = finder.findRequiredViewAsType(source, R.id.margin_view, "field 'mMarginView'", TextView.class);
      target.mAvailView = finder.findRequiredViewAsType(source, R.id.avail_view, "field 'mAvailView'", TextView.class);
      target.mLotListView = finder.findRequiredViewAsType(source, R.id.lot_tabs, "field 'mLotListView'", RecyclerView.class);
      // The sell and buy price layouts get click handlers but no fragment field; their views are
      // kept solely so the listeners can be removed.
      view = finder.findRequiredView(source, R.id.sell_price_layout, "method 'changeSellDir'");
      sellDirClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeSellDir();
        }
      });
      view = finder.findRequiredView(source, R.id.buy_price_layout, "method 'changeBuyDir'");
      buyDirClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeBuyDir();
        }
      });
    }

    @Override public void unbind() {
      // The target is read into a local before super.unbind() so the nulling below keeps working
      // whatever the base leaves in this.target.
      T target = this.target;

      super.unbind();

      target.mPrdNameLayout = null;
      target.mPrdNameView = null;
      target.mSubNameView = null;
      target.typeLayout = null;
      target.typeView = null;
      target.expireTypeLayout = null;
      target.expireTypeView = null;
      target.m_lotEditView = null;
      target.m_priceEditView = null;
      target.mBottomview = null;
      target.mPriceTitleView = null;
      target.mLotTitleView = null;
      target.mMarginView = null;
      target.mAvailView = null;
      target.mLotListView = null;

      // Listeners are cleared through the stored views, not the fragment fields, because those
      // fields were nulled just above.
      proNameLayoutClickView.setOnClickListener(null);
      proNameLayoutClickView = null;
      tradeTypeClickView.setOnClickListener(null);
      tradeTypeClickView = null;
      expireClickView.setOnClickListener(null);
      expireClickView = null;
      sellDirClickView.setOnClickListener(null);
      sellDirClickView = null;
      buyDirClickView.setOnClickListener(null);
      buyDirClickView = null;
    }
  }
}
