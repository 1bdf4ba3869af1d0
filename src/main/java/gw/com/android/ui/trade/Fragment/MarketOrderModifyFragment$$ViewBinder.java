/*
 * Binds five TextViews of the market-order modify fragment by resource id, on top of the views the
 * base binder binds, and clears them again on unbind. bind returns an InnerUnbinder whose
 * constructor does all the lookups, and unbind lets the base class release its views before
 * nulling this level's fields.
 */
package gw.com.android.ui.trade.Fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

public class MarketOrderModifyFragment$$ViewBinder<T extends gw.com.android.ui.trade.Fragment.MarketOrderModifyFragment> extends gw.com.android.ui.trade.Fragment.BaseOrderFragment$$ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Building the unbinder is what performs the lookups; the caller keeps it so it can release
    // these views later.
    return new gw.com.android.ui.trade.Fragment.MarketOrderModifyFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.trade.Fragment.MarketOrderModifyFragment> extends gw.com.android.ui.trade.Fragment.BaseOrderFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted field
      // name appears in that error.
      target.mPrdNameView = finder.findRequiredViewAsType(source, R.id.proNameView, "field 'mPrdNameView'", TextView.class);
      target.mSubNameView = finder.findRequiredViewAsType(source, R.id.proEnNameView, "field 'mSubNameView'", TextView.class);
      target.m_closepriceTitle = finder.findRequiredViewAsType(source, R.id.colse_price_title, "field 'm_closepriceTitle'", TextView.class);
      target.m_closeprice = finder.findRequiredViewAsType(source, R.id.close_price, "field 'm_closeprice'", TextView.class);
      target.m_openprice = finder.findRequiredViewAsType(source, R.id.open_price, "field 'm_openprice'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;

      // The base views are released first; then the five fields bound here are nulled, so the
      // fragment keeps no view references after unbinding.
      super.unbind();

      target.mPrdNameView = null;
      target.mSubNameView = null;
      target.m_closepriceTitle = null;
      target.m_closeprice = null;
      target.m_openprice = null;
    }
  }
}
