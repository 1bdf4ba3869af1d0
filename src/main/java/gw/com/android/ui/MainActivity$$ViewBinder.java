/*
 * Binds MainActivity's bottom tab bar, two ad views and guide overlay by layout id once the base
 * binder has bound the inherited views, and sets those four fields back to null on unbind.
 */
package gw.com.android.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

import gw.com.android.ui.views.MainBottomTabView;
import gw.com.android.ui.views.RedEnvelopesView;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Each lookup fails, citing the quoted field name, if the id is missing from the layout or,
      // for the typed lookups, if the view has another type.
      target.mHomeTabView = finder.findRequiredViewAsType(source, R.id.bottom_tab, "field 'mHomeTabView'", MainBottomTabView.class);
      target.mRedEnvelopesView1 = finder.findRequiredViewAsType(source, R.id.envelopes_view1, "field 'mRedEnvelopesView1'", RedEnvelopesView.class);
      target.mRedEnvelopesView2 = finder.findRequiredViewAsType(source, R.id.envelopes_view2, "field 'mRedEnvelopesView2'", RedEnvelopesView.class);
      target.mUserGuideLayout = finder.findRequiredView(source, R.id.userguide_layout, "field 'mUserGuideLayout'");
    }

    @Override
    public void unbind() {
      // target is copied before super.unbind() so the four fields below can still be cleared after
      // the base unbind has run.
      T target = this.target;

      super.unbind();

      target.mHomeTabView = null;
      target.mRedEnvelopesView1 = null;
      target.mRedEnvelopesView2 = null;
      target.mUserGuideLayout = null;
    }
  }
}
