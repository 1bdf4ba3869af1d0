/*
 * Wires BaseMyWarningFragment's optional loading, empty, count and list views, plus two required
 * clickable views: the error area and the alert-settings button. It also removes that wiring in
 * unbind. All lookups and listeners are set up once in InnerUnbinder's constructor. unbind may run
 * only once and throws if it is called again.
 */
package gw.com.android.ui.warnings.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.EfficientRecyclerView;

public class BaseMyWarningFragment$$ViewBinder<T extends BaseMyWarningFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseMyWarningFragment> implements Unbinder {
    protected T target;

    private View view2131296490;

    private View view2131297126;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Optional lookups give null when the layout lacks the ID, which matches the @Nullable
      // fields. The two clickable views are required lookups, so the bind fails if either is
      // absent.
      target.mProgress = finder.findOptionalView(source, R.id.loading_view_layout);
      view2131296490 = finder.findRequiredView(source, R.id.error_layout, "method 'errorClick'");
      // The same view is stored both in the fragment field and in the unbinder, so that its
      // listener can still be removed after the field is cleared.
      target.mErrorView = view2131296490;
      ((View) view2131296490).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.errorClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mEmptyLayout = finder.findOptionalViewAsType(source, R.id.rl_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
      target.warningNumTips = finder.findOptionalViewAsType(source, R.id.warning_num, "field 'warningNumTips'", TextView.class);
      target.mListView = finder.findOptionalViewAsType(source, R.id.recycler_view, "field 'mListView'", EfficientRecyclerView.class);
      view2131297126 = finder.findRequiredView(source, R.id.warning_setting, "method 'warningSettingClick'");
      ((View) view2131297126).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          NBSActionInstrumentation.onClickEventEnter(clicked, this);
          target.warningSettingClick();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgress = null;
      target.mErrorView = null;
      target.mEmptyLayout = null;
      target.warningNumTips = null;
      target.mListView = null;

      // Both listeners are detached before their references are dropped, which releases the
      // anonymous listeners' hold on target.
      view2131296490.setOnClickListener(null);
      view2131296490 = null;
      view2131297126.setOnClickListener(null);
      view2131297126 = null;

      this.target = null;
    }
  }
}
