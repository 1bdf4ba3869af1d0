/*
 * Connects a SubFragment to its layout. bind creates an InnerUnbinder, whose constructor finds the
 * progress overlay, the empty-state title and the recycler list in the source view and stores them
 * in the fragment's fields; unbind later clears those same three fields.
 */
package gw.com.android.ui.positions;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;

public class SubFragment$$ViewBinder<T extends SubFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SubFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or the view has another type, so each of
      // these three ids must exist in the layout.
      target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
      target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyView'", TextView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mListView'", EfficientRecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null, so a second call throws here instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgress = null;
      target.mEmptyView = null;
      target.mListView = null;

      this.target = null;
    }
  }
}
