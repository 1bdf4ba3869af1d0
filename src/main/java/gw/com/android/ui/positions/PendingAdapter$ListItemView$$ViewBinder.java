/*
 * Binds a pending-order row to its ListItemView holder and attaches click handlers to four views,
 * then undoes all of it on unbind. bind hands the work to an InnerUnbinder, whose constructor does
 * every lookup at once. findRequiredView and findRequiredViewAsType fail when an id is absent, so
 * the row layout must contain every id listed here. The unbinder keeps the target and the four
 * clickable views so that unbind can null the holder fields and detach the listeners; unbind may
 * run only once.
 */
package gw.com.android.ui.positions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Typed on T so that any subclass of ListItemView reuses the same lookups and handlers.
 */
public class PendingAdapter$ListItemView$$ViewBinder<T extends PendingAdapter.ListItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens inside the InnerUnbinder constructor, and the returned Unbinder is the
    // only handle for releasing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PendingAdapter.ListItemView> implements Unbinder {
    protected T target;

    /**
     * These four views are kept only so unbind can remove their listeners, because the holder has
     * no fields for them.
     */
    private View contentLayoutView;

    private View cancelBtnView;

    private View modifyBtnView;

    private View chartBtnView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The quoted text is used only in the failure message raised when the id cannot be found.
      view = finder.findRequiredView(source, R.id.prd_name_layout, "field 'prdnameLayout'");
      target.prdnameLayout = view;
      target.prdnameV = finder.findRequiredViewAsType(source, R.id.trade_prd_name, "field 'prdnameV'", TextView.class);
      target.prdSubnameV = finder.findRequiredViewAsType(source, R.id.trade_sub_name, "field 'prdSubnameV'", TextView.class);
      target.dirV = finder.findRequiredViewAsType(source, R.id.trade_type, "field 'dirV'", TextView.class);
      target.donePrice = finder.findRequiredViewAsType(source, R.id.trade_open_price, "field 'donePrice'", TextView.class);
      target.expireView = finder.findRequiredViewAsType(source, R.id.trade_order_expiry, "field 'expireView'", TextView.class);
      target.timeV = finder.findRequiredViewAsType(source, R.id.trade_time, "field 'timeV'", TextView.class);
      target.closePrice = finder.findRequiredViewAsType(source, R.id.trade_close_price, "field 'closePrice'", TextView.class);
      target.lossV = finder.findRequiredViewAsType(source, R.id.trade_open_loss, "field 'lossV'", TextView.class);
      target.winV = finder.findRequiredViewAsType(source, R.id.trade_open_win, "field 'winV'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_content, "field 'content'");
      target.content = view;
      view = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
      target.btnLayout = view;
      view = finder.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
      target.dividerView = view;
      // From here on, the lookups attach holder methods rather than fill holder fields.
      view = finder.findRequiredView(source, R.id.content_layout, "method 'onClickContent'");
      contentLayoutView = view;
      // DebouncingOnClickListener filters repeated clicks before doClick runs, and doClick
      // forwards the click to the holder method.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The instrumentation enter and exit calls bracket the holder call, so every click is
          // recorded around the handler.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onClickContent();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onCancelOrder'");
      cancelBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onCancelOrder();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.modify_btn, "method 'onModityOrder'");
      modifyBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onModityOrder();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.chart_btn, "method 'onChartView'");
      chartBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onChartView();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first unbind nulls target as its last step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.prdnameLayout = null;
      target.prdnameV = null;
      target.prdSubnameV = null;
      target.dirV = null;
      target.donePrice = null;
      target.expireView = null;
      target.timeV = null;
      target.closePrice = null;
      target.lossV = null;
      target.winV = null;
      target.content = null;
      target.btnLayout = null;
      target.dividerView = null;

      // Clearing the listeners drops the anonymous listeners, which capture target, so the views
      // no longer hold the holder.
      contentLayoutView.setOnClickListener(null);
      contentLayoutView = null;

      cancelBtnView.setOnClickListener(null);
      cancelBtnView = null;

      modifyBtnView.setOnClickListener(null);
      modifyBtnView = null;

      chartBtnView.setOnClickListener(null);
      chartBtnView = null;

      // This is cleared last because it is the marker that the check at the top reads.
      this.target = null;
    }
  }
}
