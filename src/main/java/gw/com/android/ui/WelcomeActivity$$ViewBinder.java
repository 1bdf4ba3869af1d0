/*
 * Binds the welcome screen's layout container and top image on top of the views that the base
 * binder binds, and clears both on unbind. bind returns an unbinder whose constructor does the
 * lookups.
 */
package gw.com.android.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WelcomeActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mlayout = finder.findRequiredViewAsType(source, R.id.welacome_layout, "field 'mlayout'", RelativeLayout.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.image_top, "field 'mImageView'", ImageView.class);
    }

    @Override public void unbind() {
      // The target is read before super.unbind, which may clear the stored reference, so that the
      // two fields below can still be nulled.
      T target = this.target;

      super.unbind();

      target.mlayout = null;
      target.mImageView = null;
    }
  }
}
