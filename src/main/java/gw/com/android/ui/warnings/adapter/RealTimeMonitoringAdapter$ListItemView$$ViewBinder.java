/*
 * ButterKnife binder for the ListItemView holder. bind creates an InnerUnbinder, whose constructor
 * looks up each required view in source, stores it in the matching public holder field, and
 * attaches debounced click listeners. Those listeners call the holder's onClickContent,
 * onModityOrder and onDelView, each wrapped in instrumentation enter and exit calls. unbind
 * reverses this by nulling the fields and removing the listeners, and it can succeed only once.
 * Field names and ids here must stay in step with the @BindView and @OnClick annotations in
 * ListItemView.
 */
package gw.com.android.ui.warnings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class RealTimeMonitoringAdapter$ListItemView$$ViewBinder<T extends RealTimeMonitoringAdapter.ListItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable views so that unbind can detach exactly the listeners
   * set here.
   */
  protected static class InnerUnbinder<T extends RealTimeMonitoringAdapter.ListItemView> implements Unbinder {

    protected T target;

    private View clickContentView;

    private View modifyBtnView;

    private View delBtnView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the id is absent or the view is not a TextView; the quoted
      // string names the field in that failure message.
      target.prdnameV = finder.findRequiredViewAsType(source, R.id.product_name, "field 'prdnameV'", TextView.class);
      target.prdEnNameV = finder.findRequiredViewAsType(source, R.id.product_enname, "field 'prdEnNameV'", TextView.class);
      target.warningType = finder.findRequiredViewAsType(source, R.id.warning_type, "field 'warningType'", TextView.class);
      target.warningCondition = finder.findRequiredViewAsType(source, R.id.warning_condition, "field 'warningCondition'", TextView.class);
      target.warningPrice = finder.findRequiredViewAsType(source, R.id.warning_price, "field 'warningPrice'", TextView.class);
      target.nowPrice = finder.findRequiredViewAsType(source, R.id.now_price, "field 'nowPrice'", TextView.class);
      target.validDate = finder.findRequiredViewAsType(source, R.id.validDate, "field 'validDate'", TextView.class);
      target.mPrecentView = finder.findRequiredViewAsType(source, R.id.change_rate, "field 'mPrecentView'", TextView.class);
      // These views are bound as plain View because the holder declares them as View and only
      // changes their visibility.
      target.content = finder.findRequiredView(source, R.id.rl_content, "field 'content'");
      target.btnLayout = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
      target.RebondingLayout = finder.findRequiredView(source, R.id.ll_rebounding, "field 'RebondingLayout'");
      target.RebondingText = finder.findRequiredViewAsType(source, R.id.tv_rebounding, "field 'RebondingText'", TextView.class);
      target.ValidTimeText = finder.findRequiredViewAsType(source, R.id.tv_valid_time, "field 'ValidTimeText'", TextView.class);
      target.ReboundingTT = finder.findRequiredViewAsType(source, R.id.tv_reboundingT, "field 'ReboundingTT'", TextView.class);
      target.MonitoringText = finder.findRequiredView(source, R.id.tv_start_monitoring, "field 'MonitoringText'");
      // One local is reused for the three click targets, and each is also saved to its own field
      // for unbind.
      View view;
      view = finder.findRequiredView(source, R.id.content_layout, "method 'onClickContent'");
      clickContentView = view;
      // DebouncingOnClickListener filters rapid repeat clicks before doClick runs; the holder
      // methods also apply their own fast-double-click check.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The enter and exit calls bracket the holder callback so the click is recorded around
          // it.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onClickContent();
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
      view = finder.findRequiredView(source, R.id.del_btn, "method 'onDelView'");
      delBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.onDelView();
            NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call fails instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields lets the holder drop its references to the row's views.
      target.prdnameV = null;
      target.prdEnNameV = null;
      target.warningType = null;
      target.warningCondition = null;
      target.warningPrice = null;
      target.nowPrice = null;
      target.validDate = null;
      target.mPrecentView = null;
      target.content = null;
      target.btnLayout = null;
      target.RebondingLayout = null;
      target.RebondingText = null;
      target.ValidTimeText = null;
      target.ReboundingTT = null;
      target.MonitoringText = null;

      // The listeners capture target, so they are removed before the view references are dropped;
      // otherwise the views would keep the holder reachable.
      clickContentView.setOnClickListener(null);
      clickContentView = null;
      modifyBtnView.setOnClickListener(null);
      modifyBtnView = null;
      delBtnView.setOnClickListener(null);
      delBtnView = null;


      // Nulling target here is what makes any later unbind call throw.
      this.target = null;
    }
  }
}
