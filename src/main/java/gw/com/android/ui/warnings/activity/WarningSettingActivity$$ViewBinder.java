/*
 * Binds the loading_view_layout view of WarningSettingActivity into mProgress after the base
 * bindings, and clears it again on unbind.
 */
package gw.com.android.ui.warnings.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

import gw.com.android.ui.BaseActivity$$ViewBinder;

public class WarningSettingActivity$$ViewBinder<T extends WarningSettingActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WarningSettingActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // findRequiredView throws when the layout lacks loading_view_layout, so a missing overlay
      // fails at bind time.
      target.mProgress = finder.findRequiredView(source, R.id.loading_view_layout, "field 'mProgress'");
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      // After this, showLoading and hideLoading do nothing because they test mProgress for null.
      target.mProgress = null;
    }
  }
}
