/*
 * Binds the fragment's view fields to views looked up in the layout source, and routes clicks on
 * the three section titles to the fragment's toggle methods. bind hands all the work to
 * InnerUnbinder. Its constructor does every lookup and listener registration in one pass, and the
 * returned object is the only handle for undoing them. unbind nulls the same fields, detaches the
 * three listeners and clears its own target, so a second unbind throws.
 */
package gw.com.android.ui.quote2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;

public class QuoteHotFragment$$ViewBinder<T extends QuoteHotFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable title views so unbind can still reach them after
   * binding. It serves one target and one successful unbind.
   */
  protected static class InnerUnbinder<T extends QuoteHotFragment> implements Unbinder {
    protected T target;

    private View view2131296737;

    private View view2131296739;

    private View view2131296734;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired call carries a description naming the field, which ButterKnife puts into
      // its error when the id is missing. A layout lacking any of these views therefore fails at
      // bind time rather than later.
      target.mProgress = finder.findRequiredViewAsType(source, R.id.loading_progress_view, "field 'mProgress'", LoadingProgress.class);
      view = finder.findRequiredView(source, R.id.percent_speed_title, "field 'mPrecentSpeedView' and method 'onSpeedClik'");
      target.mPrecentSpeedView = finder.castView(view, R.id.percent_speed_title, "field 'mPrecentSpeedView'");
      // The raw view is stored apart from the typed field so unbind can remove its listener even
      // after the fragment's field has been nulled.
      view2131296737 = view;
      // The debouncing listener suppresses rapid repeat clicks, so a fast double tap toggles the
      // section once. The enter and exit calls only bracket the toggle for click instrumentation.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onSpeedClik();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mSpeedListView = finder.findRequiredViewAsType(source, R.id.percent_speed_list, "field 'mSpeedListView'", EfficientRecyclerView.class);
      view = finder.findRequiredView(source, R.id.percent_up_title, "field 'mPrecentUpView' and method 'onUpClik'");
      target.mPrecentUpView = finder.castView(view, R.id.percent_up_title, "field 'mPrecentUpView'");
      view2131296739 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onUpClik();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mUpListView = finder.findRequiredViewAsType(source, R.id.percent_up_list, "field 'mUpListView'", EfficientRecyclerView.class);
      view = finder.findRequiredView(source, R.id.percent_down_title, "field 'mPrecentDownView' and method 'onDownClik'");
      target.mPrecentDownView = finder.castView(view, R.id.percent_down_title, "field 'mPrecentDownView'");
      view2131296734 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0,this);
          target.onDownClik();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.mDownListView = finder.findRequiredViewAsType(source, R.id.percent_down_list, "field 'mDownListView'", EfficientRecyclerView.class);
      target.mContentView = finder.findRequiredView(source, R.id.content_scroll_view, "field 'mContentView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Reading target into a local first makes a repeated unbind fail here, before any field or
      // listener is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgress = null;
      target.mPrecentSpeedView = null;
      target.mSpeedListView = null;
      target.mPrecentUpView = null;
      target.mUpListView = null;
      target.mPrecentDownView = null;
      target.mDownListView = null;
      target.mContentView = null;

      // Until this point the title views still hold the anonymous listeners, and those listeners
      // capture target.
      view2131296737.setOnClickListener(null);
      view2131296737 = null;
      view2131296739.setOnClickListener(null);
      view2131296739 = null;
      view2131296734.setOnClickListener(null);
      view2131296734 = null;

      this.target = null;
    }
  }
}
