/*
 * Binds the fragment's tab strip and pager by assigning the found views straight into its
 * package-visible fields, each checked against its expected class. The unbind method nulls both
 * fields and drops the target, so calling it a second time throws IllegalStateException.
 */
package gw.com.android.ui.warnings.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

public class MyWarningFragment$$ViewBinder<T extends MyWarningFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MyWarningFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails if the id is absent or the view is not of the given
            // class, so a layout change here breaks binding.
            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabs, "field \'mTabLayout\'", TabLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field \'mViewPager\'", ViewPager.class);
        }

        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mTabLayout = null;
                target.mViewPager = null;
                this.target = null;
            }
        }
    }
}
