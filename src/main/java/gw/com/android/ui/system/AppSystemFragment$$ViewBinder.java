/*
 * Binds the views of an AppSystemFragment from a layout source and wires its click handlers. bind
 * hands all the work to InnerUnbinder. Its constructor looks up each view with Finder, stores the
 * typed views in the fragment's fields, and attaches a debounced listener to each of the nine
 * clickable views. Each listener runs the fragment's handler between NBSActionInstrumentation
 * enter and exit calls. The unbinder keeps those nine views so unbind can detach their listeners,
 * clear the fragment's fields and then drop the target. It can be used only once.
 */
package gw.com.android.ui.system;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

/**
 * Creates the unbinder, whose constructor binds everything at once. The returned Unbinder is the
 * only handle that can release the bindings later.
 */
public class AppSystemFragment$$ViewBinder<T extends gw.com.android.ui.system.AppSystemFragment> implements ViewBinder<T> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clicked views between binding and unbinding, so unbind can undo
   * exactly what the constructor set up.
   */
  protected static class InnerUnbinder<T extends gw.com.android.ui.system.AppSystemFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind. Null means the bindings were already cleared.
     */
    protected T target;

    /**
     * This field and the eight view fields below it each hold one view that got a click listener.
     * They are assigned only in the constructor and read only in unbind, which detaches each
     * listener.
     */
    private View view2131296622;

    private View view2131296316;

    private View view2131296920;

    private View view2131296407;

    private View view2131296436;

    private View view2131296473;

    private View view2131296714;

    private View view2131296270;

    private View view2131296872;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws if list_view is absent or is not a FullExpandListView. The
      // quoted description goes into that error message.
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FullExpandListView.class);
      // login_btn is looked up once and then serves as both the mLoginBtn field and a click
      // target, so its description names both.
      view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onLoginClick'");
      target.mLoginBtn = (TextView) finder.castView(view, R.id.login_btn, "field 'mLoginBtn'");
      view2131296622 = view;
      // Every click listener in this constructor follows this pattern: the debounced listener
      // drops clicks that come too quickly, and the fragment handler runs between the
      // instrumentation enter and exit calls.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onLoginClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mAccountBtn = finder.findRequiredViewAsType(source, R.id.account_btn, "field 'mAccountBtn'", TextView.class);
      target.mAccountTypeBtn = finder.findRequiredViewAsType(source, R.id.account_type_btn, "field 'mAccountTypeBtn'", TextView.class);
      view = finder.findRequiredView(source, R.id.open_account_btn, "field 'mOpenBtn' and method 'onOpenClick'");
      target.mOpenBtn = (TextView) finder.castView(view, R.id.open_account_btn, "field 'mOpenBtn'");
      view2131296714 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onOpenClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.assets_btn, "field 'mAssetsBtn' and method 'onAssetsClick'");
      target.mAssetsBtn = (TextView) finder.castView(view, R.id.assets_btn, "field 'mAssetsBtn'");
      view2131296316 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onAssetsClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.deposit_btn, "field 'mDepositBtn' and method 'onDepositClick'");
      target.mDepositBtn = (TintTextView) finder.castView(view, R.id.deposit_btn, "field 'mDepositBtn'");
      view2131296436 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onDepositClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.draw_btn, "field 'mDrawBtn' and method 'onDrawClick'");
      target.mDrawBtn = (TintTextView) finder.castView(view, R.id.draw_btn, "field 'mDrawBtn'");
      view2131296473 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onDrawClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.contact_btn, "field 'mContactBtn' and method 'onContactClick'");
      target.mContactBtn = (TintTextView) finder.castView(view, R.id.contact_btn, "field 'mContactBtn'");
      view2131296407 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onContactClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.scan_btn, "field 'mScanBtn' and method 'onScanClick'");
      target.mScanBtn = (TintTextView) finder.castView(view, R.id.scan_btn, "field 'mScanBtn'");
      view2131296872 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onScanClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // assetLayout and drawLayout are plain View fields, so no type check or cast is needed.
      target.assetLayout = finder.findRequiredView(source, R.id.asset_layout, "field 'assetLayout'");
      target.drawLayout = finder.findRequiredView(source, R.id.draw_layout, "field 'drawLayout'");
      target.loginLayout = finder.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
      // account_layout and set_btn are bound only to click methods. The fragment keeps no field
      // for either of them.
      view = finder.findRequiredView(source, R.id.account_layout, "method 'onAccountClick'");
      view2131296270 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onAccountClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.set_btn, "method 'onSetClick'");
      view2131296920 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onSetClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, because the first unbind cleared it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing these fields leaves the fragment holding no views. Fragment code that checks
      // mAssetsBtn for null depends on this.
      target.listView = null;
      target.mLoginBtn = null;
      target.mAccountBtn = null;
      target.mAccountTypeBtn = null;
      target.mOpenBtn = null;
      target.mAssetsBtn = null;
      target.mDepositBtn = null;
      target.mDrawBtn = null;
      target.mContactBtn = null;
      target.mScanBtn = null;
      target.assetLayout = null;
      target.drawLayout = null;
      target.loginLayout = null;

      // Each listener is removed before the reference is dropped. Otherwise the view would keep an
      // anonymous listener that still points at the fragment.
      view2131296622.setOnClickListener(null);
      view2131296622 = null;
      view2131296714.setOnClickListener(null);
      view2131296714 = null;
      view2131296316.setOnClickListener(null);
      view2131296316 = null;
      view2131296436.setOnClickListener(null);
      view2131296436 = null;
      view2131296473.setOnClickListener(null);
      view2131296473 = null;
      view2131296407.setOnClickListener(null);
      view2131296407 = null;
      view2131296872.setOnClickListener(null);
      view2131296872 = null;
      view2131296270.setOnClickListener(null);
      view2131296270 = null;
      view2131296920.setOnClickListener(null);
      view2131296920 = null;

      // Cleared last so that any later call hits the guard above.
      this.target = null;
    }
  }
}
