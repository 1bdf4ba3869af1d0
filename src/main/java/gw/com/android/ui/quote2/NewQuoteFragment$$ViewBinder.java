/*
 * Binds the seven view fields of NewQuoteFragment to views found in a source by resource id, and
 * clears them again. bind creates an InnerUnbinder, whose constructor does every lookup in turn.
 * Each required lookup gets the quoted field description to use when it reports a failure. unbind
 * sets every field to null and then its own target, so a second unbind throws
 * IllegalStateException.
 */
package gw.com.android.ui.quote2;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import gw.com.android.ui.quote2.view.ServerErrorView;
import gw.com.android.ui.quote2.view.UserInfoHBar;
import gw.com.android.ui.views.CommonTitleBar;

import www.com.library.view.LoadingProgress;

public class NewQuoteFragment$$ViewBinder<T extends NewQuoteFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment from bind until unbind. A non-null target means the bindings are still
   * live.
   */
  protected static class InnerUnbinder<T extends NewQuoteFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleBar = finder.findRequiredViewAsType(source, R.id.main_tab_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
      target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
      target.mNetErrorTopView = finder.findRequiredViewAsType(source, R.id.net_error_view, "field 'mNetErrorTopView'", TextView.class);
      // Only this field is bound as a plain View, so no target type is requested for it.
      target.mServerErrorTopView = finder.findRequiredView(source, R.id.server_error_view, "field 'mServerErrorTopView'");
      target.mNetErrorLayout = finder.findRequiredViewAsType(source, R.id.net_error_layout, "field 'mNetErrorLayout'", TextView.class);
      target.mServerErrorView = finder.findRequiredViewAsType(source, R.id.severerror_layout, "field 'mServerErrorView'", ServerErrorView.class);
      target.mUserinfoBar = finder.findRequiredViewAsType(source, R.id.user_info_bar, "field 'mUserinfoBar'", UserInfoHBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run once for this binder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;
      target.mProgress = null;
      target.mNetErrorTopView = null;
      target.mServerErrorTopView = null;
      target.mNetErrorLayout = null;
      target.mServerErrorView = null;
      target.mUserinfoBar = null;

      this.target = null;
    }
  }
}
