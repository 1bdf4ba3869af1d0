/*
 * Binds a GroupView holder's single title view from a source and clears it again on unbind.
 */
package gw.com.android.ui.system;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

public class AppSystemFragment$SystemTypeAdapter$GroupView$$ViewBinder<T extends gw.com.android.ui.system.AppSystemFragment.SystemTypeAdapter.GroupView> implements ViewBinder<T> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the InnerUnbinder constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.system.AppSystemFragment.SystemTypeAdapter.GroupView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws if item_title is missing or is not a TextView. The quoted description is used in
      // the error.
      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeated unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;

      this.target = null;
    }
  }
}
