/*
 * Binds the four text views of a LossWinView and clears them again. bind creates an InnerUnbinder
 * whose constructor looks up each required view by id in the source and assigns it to the target's
 * field. unbind nulls the same four fields and drops the target reference, so a second unbind
 * throws instead of passing silently.
 */
package gw.com.android.ui.trade.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

/**
 * View绑定
 */
public class LossWinView$$ViewBinder<T extends LossWinView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends LossWinView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // ButterKnife's findRequiredViewAsType throws if the id is missing or has another
            // type; the quoted text names the field in that error.
            target.mTitleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
            target.mTitleMinView = finder.findRequiredViewAsType(source, R.id.title_view_min, "field 'mTitleMinView'", TextView.class);
            target.mRangeView = finder.findRequiredViewAsType(source, R.id.title_view_range, "field 'mRangeView'", TextView.class);
            target.mProfitView = finder.findRequiredViewAsType(source, R.id.title_view_profit, "field 'mProfitView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTitleView = null;
            target.mTitleMinView = null;
            target.mRangeView = null;
            target.mProfitView = null;

            this.target = null;
        }
    }
}
