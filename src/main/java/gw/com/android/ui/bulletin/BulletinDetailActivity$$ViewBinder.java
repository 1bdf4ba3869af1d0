/*
 * Binds the bulletin detail screen's views onto the activity's fields and wires the error layout's
 * click handler, on top of what the base activity binder binds. bind() creates an InnerUnbinder.
 * Its constructor looks up each required view by id and assigns it to the matching field. unbind()
 * reverses this by nulling the same fields and detaching the click listener.
 */
package gw.com.android.ui.bulletin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

import www.com.library.view.X5WebView;

public class BulletinDetailActivity$$ViewBinder<T extends BulletinDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BulletinDetailActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View errorLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mContentLayout = finder.findRequiredView(source, R.id.ll_content, "field 'mContentLayout'");
      target.mTitleSubView = finder.findRequiredViewAsType(source, R.id.news_subject, "field 'mTitleSubView'", TextView.class);
      target.mTitleTimeView = finder.findRequiredViewAsType(source, R.id.news_time, "field 'mTitleTimeView'", TextView.class);
      target.mProgressView = finder.findRequiredView(source, R.id.loading_progress_view, "field 'mProgressView'");
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", X5WebView.class);
      // One lookup serves both the mErrorView field and the click handler. The view is also kept
      // in errorLayoutView so unbind() can later remove its listener.
      View view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'errorClick'");
      target.mErrorView = view;
      errorLayoutView = view;
      // The debouncing listener drops rapid repeat taps, and the tracing enter and exit calls
      // bracket the call to errorClick().
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          NBSActionInstrumentation.onClickEventEnter(clickedView, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is held in a local before super.unbind(), so the field clearing below works on
      // the target captured here.
      T target = this.target;

      super.unbind();

      target.mContentLayout = null;
      target.mTitleSubView = null;
      target.mTitleTimeView = null;
      target.mProgressView = null;
      target.mWebView = null;
      target.mErrorView = null;

      errorLayoutView.setOnClickListener(null);
      errorLayoutView = null;
    }
  }
}
