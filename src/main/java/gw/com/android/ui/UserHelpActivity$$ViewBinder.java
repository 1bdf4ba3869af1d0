/*
 * Binds the guide screen's page indicator and pager into a UserHelpActivity after the base
 * binder's own views, and releases them on unbind. The cast target is held in a local so its two
 * fields can still be cleared once super.unbind() has run.
 */
package gw.com.android.ui;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

import www.com.library.view.ScrollPoints;

public class UserHelpActivity$$ViewBinder<T extends UserHelpActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserHelpActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Both lookups are required, so a layout missing either id makes binding fail, with the
      // quoted field name in the message.
      target.scrollPoints = finder.findRequiredViewAsType(source, R.id.scrollPoints, "field 'scrollPoints'", ScrollPoints.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.userhelp_page, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      UserHelpActivity target = (UserHelpActivity) this.target;

      super.unbind();

      target.scrollPoints = null;
      target.viewPager = null;
    }
  }
}
