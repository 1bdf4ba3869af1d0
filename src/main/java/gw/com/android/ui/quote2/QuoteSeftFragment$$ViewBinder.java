/*
 * Wires the five views of a QuoteSeftFragment by id: the loading progress, the product list, the
 * empty layout, the hot link text and the empty icon. The constructor looks up each view as a
 * required view of the expected type, and unbind sets the same fields back to null. Calling unbind
 * twice throws an IllegalStateException.
 */
package gw.com.android.ui.quote2;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;
import www.com.library.view.TintImageTextView;

public class QuoteSeftFragment$$ViewBinder<T extends QuoteSeftFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSeftFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup names its field in the description, so that a missing or wrongly typed view
      // fails with the field's name.
      target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_product_list, "field 'mListView'", EfficientRecyclerView.class);
      target.mEmptyLayout = finder.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
      target.mHotView = finder.findRequiredViewAsType(source, R.id.hot_click, "field 'mHotView'", TextView.class);
      target.mEmptyIcon = finder.findRequiredViewAsType(source, R.id.empty_icon, "field 'mEmptyIcon'", TintImageTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind after the target reference has already been released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgress = null;
      target.mListView = null;
      target.mEmptyLayout = null;
      target.mHotView = null;
      target.mEmptyIcon = null;

      this.target = null;
    }
  }
}
