/*
 * Binds the search bar, tab strip, pager and overlay views of a QuoteAddSelfActivity to its fields
 * after the base activity's views are bound, and routes search bar clicks to onSearchClik. bind
 * creates an InnerUnbinder, whose constructor does the lookups; its unbind clears those fields and
 * detaches the click listener.
 */
package gw.com.android.ui.quote2.addquote;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

import www.com.library.view.CustomViewPager;

public class QuoteAddSelfActivity$$ViewBinder<T extends QuoteAddSelfActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteAddSelfActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131296883;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // The description string is passed to findRequiredView for use in its error message when the
      // view is missing.
      view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar' and method 'onSearchClik'");
      target.mSearchBar = view;
      // Kept so that unbind can remove the click listener from this same view.
      view2131296883 = view;
      // The debouncing listener drops rapid repeat clicks, and the instrumentation enter and exit
      // calls bracket the handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onSearchClik();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
      target.mPopBackgroundLayout = finder.findRequiredView(source, R.id.popBackgroundLayout, "field 'mPopBackgroundLayout'");
    }

    @Override
    public void unbind() {
      // Held in a local so the target's fields can still be cleared after the base class has
      // unbound its own views.
      T target = this.target;
      super.unbind();

      target.mSearchBar = null;
      target.mTabLayout = null;
      target.mViewPager = null;
      target.mPopBackgroundLayout = null;

      view2131296883.setOnClickListener(null);
      view2131296883 = null;
    }
  }
}
