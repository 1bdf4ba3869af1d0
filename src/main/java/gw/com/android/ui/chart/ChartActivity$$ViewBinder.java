/*
 * Binds the chart screen's views into a ChartActivity's fields and attaches two click handlers,
 * then removes them again in unbind. bind creates an InnerUnbinder. Its constructor first lets the
 * base activity binder do its work, then finds each view in source by resource id. The required
 * lookups match the fields without @Nullable in ChartActivity. The optional ones may leave a field
 * null. The chart button and the warning layout get debounced listeners that call
 * changeChartScreen and warningSet. InnerUnbinder keeps references to those two views so that
 * unbind can detach the listeners and null every field it set.
 */
package gw.com.android.ui.chart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;
import gw.com.android.ui.chart.manager.InterceptScrollView;
import gw.com.android.ui.chart.views.ChartPriceBar;
import gw.com.android.ui.chart.views.ChartPriceBtn;

import www.com.library.view.LoadingProgress;
import www.com.library.view.TintTextView;
import www.com.library.view.X5WebView;

/**
 * Each bind call returns a new InnerUnbinder, so the bindings for one activity instance stay
 * separate from any other.
 */
public class ChartActivity$$ViewBinder<T extends ChartActivity> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Extending the base unbinder means the base bindings are made first in the constructor and
     * cleared first in unbind, before this class's own fields.
     */
    protected static class InnerUnbinder<T extends ChartActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * @desc chartBtn
         */
        private View chartBtnView;
        /**
         * @desc warn_layout
         */
        private View warnLayoutView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
            target.mPriceBar = finder.findRequiredViewAsType(source, R.id.price_title_bar, "field 'mPriceBar'", ChartPriceBar.class);
            target.mPriceBtnLayout = finder.findOptionalViewAsType(source, R.id.price_btn_layout, "field 'mPriceBtnLayout'", ChartPriceBtn.class);
            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", RecyclerView.class);
            // The chart button is fetched once as a plain View. The same reference is then cast
            // into mChartBtn, kept for unbind and given the click listener. The description string
            // names both the field and the method so a lookup failure can report either.
            View view = finder.findRequiredView(source, R.id.chart_btn, "field 'mChartBtn' and method 'changeChartScreen'");
            target.mChartBtn = (TintTextView) finder.castView(view, R.id.chart_btn, "field 'mChartBtn'");
            chartBtnView = view;
            // The debouncing listener drops rapid repeat clicks. The enter and exit calls around
            // changeChartScreen mark the click for instrumentation.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    NBSActionInstrumentation.onClickEventEnter(p0, this);
                    target.changeChartScreen();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            target.mDividerViewPosition = finder.findOptionalView(source, R.id.divider_position_view);
            target.mViewPosition = finder.findOptionalView(source, R.id.view_position);
            target.mWebView = finder.findOptionalViewAsType(source, R.id.webview, "field 'mWebView'", X5WebView.class);
            target.contentFragment = finder.findRequiredView(source, R.id.contentFragment, "field 'contentFragment'");
            target.mWebLayout = finder.findOptionalView(source, R.id.webview_layout);
            target.contentFragment2 = finder.findOptionalView(source, R.id.contentFragment2);
            target.mScrollView = finder.findOptionalViewAsType(source, R.id.scrollView, "field 'mScrollView'", InterceptScrollView.class);
            // warn_layout is optional. warnLayoutView and the listener are set only when the view
            // was found, so a null warnLayoutView in unbind means there is nothing to detach.
            view = finder.findOptionalView(source, R.id.warn_layout);
            target.mWarningBtn = (RelativeLayout) finder.castView(view, R.id.warn_layout, "field 'mWarningBtn'");
            if (view != null) {
                warnLayoutView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        NBSActionInstrumentation.onClickEventEnter(p0, this);
                        target.warningSet();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            target.mTipIcon = finder.findOptionalViewAsType(source, R.id.tip_icon, "field 'mTipIcon'", ImageView.class);
        }

        @Override
        public void unbind() {
            // The activity is read into a local before super.unbind() runs, so the field clearing
            // below does not depend on this.target afterwards.
            T target = this.target;
            super.unbind();
            target.mProgress = null;
            target.mPriceBar = null;
            target.mPriceBtnLayout = null;
            target.mTabLayout = null;
            target.mChartBtn = null;
            target.mDividerViewPosition = null;
            target.mViewPosition = null;
            target.mWebView = null;
            target.contentFragment = null;
            target.mWebLayout = null;
            target.contentFragment2 = null;
            target.mScrollView = null;
            target.mWarningBtn = null;
            target.mTipIcon = null;
            // chartBtnView comes from a required lookup in the constructor and is used without a
            // check. warnLayoutView is checked because it stays null when the layout has no
            // warn_layout.
            chartBtnView.setOnClickListener(null);
            chartBtnView = null;
            if (warnLayoutView != null) {
                warnLayoutView.setOnClickListener(null);
                warnLayoutView = null;
            }
        }
    }
}
