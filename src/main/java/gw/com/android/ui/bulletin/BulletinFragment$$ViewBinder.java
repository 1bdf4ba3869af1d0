/*
 * Binds the BulletinFragment's layout views into its fields and routes clicks on the error layout
 * to errorClick, then undoes both on unbind. bind returns an InnerUnbinder whose constructor does
 * every lookup against source at once, so the fields are filled when bind returns and a missing
 * required id fails right there. The unbinder keeps the target and the clicked view for unbind,
 * which nulls the six fields, detaches the listener and clears its own target, so a second unbind
 * throws.
 */
package gw.com.android.ui.bulletin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.views.AccountLockingView;

import www.com.library.view.XRecyclerView;

public class BulletinFragment$$ViewBinder<T extends gw.com.android.ui.bulletin.BulletinFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.bulletin.BulletinFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the error layout view, so unbind can still remove its click listener after the
     * target's mErrorView field has been nulled.
     */
    private View view2131296490;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XRecyclerView.class);
      // One lookup serves both the mErrorView field and the errorClick binding, and the
      // description string names both if the id is missing.
      view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'errorClick'");
      target.mErrorView = view;
      view2131296490 = view;
      // DebouncingOnClickListener ignores repeat clicks until it re-enables, and the
      // instrumentation enter/exit calls wrap errorClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(v, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mAccountLockingView = finder.findRequiredViewAsType(source, R.id.locking_tips_layout, "field 'mAccountLockingView'", AccountLockingView.class);
      target.mTip = finder.findRequiredViewAsType(source, R.id.rl_notice_tip, "field 'mTip'", RelativeLayout.class);
      target.mTipClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'mTipClose'", ImageView.class);
      target.mTipOpen = finder.findRequiredViewAsType(source, R.id.btn_open, "field 'mTipOpen'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is set to null at the end of unbind, so a second call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mErrorView = null;
      target.mAccountLockingView = null;
      target.mTip = null;
      target.mTipClose = null;
      target.mTipOpen = null;

      view2131296490.setOnClickListener(null);
      view2131296490 = null;

      this.target = null;
    }
  }
}
