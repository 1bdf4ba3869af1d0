/*
 * Binds the news fragment's title bar, tab layout and view pager fields to views looked up by id
 * in the given source, and clears them again on unbind. bind returns an InnerUnbinder whose
 * constructor does all three lookups and keeps the target until unbind nulls the fields, so a
 * second unbind call throws.
 */
package gw.com.android.ui.news;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import gw.com.android.ui.views.CommonTitleBar;

public class MainNewsFragment$$ViewBinder<T extends MainNewsFragment> implements ViewBinder<T> {
  @Override
  public butterknife.Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainNewsFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The required lookup fails with an error naming the quoted field when the id is absent or
      // the view has another type.
      target.mTitleBar = finder.findRequiredViewAsType(source, R.id.main_tab_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
      target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;
      target.mTabLayout = null;
      target.mViewPager = null;

      this.target = null;
    }
  }
}
