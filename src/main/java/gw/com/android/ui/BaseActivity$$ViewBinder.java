/*
 * Binds a single optional view: bind looks up the common title bar in the source and stores it in
 * the activity's mTitleBar, and returns an unbinder that sets that field back to null.
 */
package gw.com.android.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import gw.com.android.ui.views.CommonTitleBar;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  public static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // When the layout has no common_title_bar, the optional lookup leaves the field null instead
      // of failing.
      target.mTitleBar = finder.findOptionalViewAsType(source, R.id.common_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Target is nulled at the end of unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;

      this.target = null;
    }
  }
}
