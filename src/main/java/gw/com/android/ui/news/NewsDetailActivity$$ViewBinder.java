/*
 * Binds NewsDetailActivity's views: bind() builds an InnerUnbinder whose constructor first runs
 * the base activity's bindings, then looks up four required views in source and stores them in the
 * target's fields. It also puts a debounced click listener on the error layout, which calls
 * errorClick() between instrumentation enter and exit hooks. unbind() undoes this by nulling the
 * fields and detaching that listener.
 */
package gw.com.android.ui.news;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

public class NewsDetailActivity$$ViewBinder<T extends NewsDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewsDetailActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Kept so unbind() can detach the click listener from the error layout.
     */
    private View view;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mContentLayout = finder.findRequiredView(source, R.id.ll_content, "field 'mContentLayout'");
      target.mProgressView = finder.findRequiredView(source, R.id.loading_progress_view, "field 'mProgressView'");
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);

      view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'errorClick'");
      target.mErrorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied before super.unbind() so the fields below are cleared through this local reference.
      T target = this.target;

      super.unbind();

      target.mContentLayout = null;
      target.mProgressView = null;
      target.mWebView = null;
      target.mErrorView = null;

      view.setOnClickListener(null);
      view = null;
    }
  }
}
