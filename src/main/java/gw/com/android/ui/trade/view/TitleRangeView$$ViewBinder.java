/*
 * Generated binder that wires TitleRangeView's two TextView fields to views found in the given
 * source, and clears them again on unbind. bind creates an InnerUnbinder, whose constructor does
 * the lookups at once, so the fields are set before bind returns.
 */
package gw.com.android.ui.trade.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

public class TitleRangeView$$ViewBinder<T extends TitleRangeView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TitleRangeView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
      target.mRangeView = finder.findRequiredViewAsType(source, R.id.title_view_range, "field 'mRangeView'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // unbind may run only once; a second call throws because target was already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleView = null;
      target.mRangeView = null;

      this.target = null;
    }
  }
}
