/*
 * Looks up the fragment's title bar, pull-to-refresh scroll view and ads view stub by resource id
 * in the given source, each as a required view of a fixed type, and stores them in the fragment's
 * fields. The returned unbinder keeps the fragment so that unbind can later clear those same three
 * fields.
 */
package gw.com.android.ui.home;

import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gw.com.android.ui.views.CommonTitleBar;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends HomeFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mTitleBar = finder.findRequiredViewAsType(source, R.id.common_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
            target.mPullToRefreshScrollView = finder.findRequiredViewAsType(source, R.id.refresh_root, "field 'mPullToRefreshScrollView'", PullToRefreshScrollView.class);
            target.mStub1 = finder.findRequiredViewAsType(source, R.id.ads_content, "field 'mStub1'", ViewStub.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws, so each unbinder can be
            // cleared only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTitleBar = null;
            target.mPullToRefreshScrollView = null;
            target.mStub1 = null;

            // Dropping the reference lets the fragment be collected and marks this unbinder as
            // spent.
            this.target = null;
        }
    }
}
