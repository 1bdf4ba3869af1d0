/*
 * Binds the ad image and the skip label of an AdvertiseActivity from the source view, after the
 * parent binder has bound the inherited fields, and routes clicks on the skip label to the
 * activity's skip method. unbind runs the parent's unbind first, then nulls both fields and
 * detaches the click listener from the view it kept.
 */
package gw.com.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AdvertiseActivity$$ViewBinder<T extends AdvertiseActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AdvertiseActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131297075;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.adImage = finder.findRequiredViewAsType(source, R.id.iv_ad, "field 'adImage'", ImageView.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_skip, "field 'skip' and method 'skip'");
      target.skip = (TextView) finder.castView(view, R.id.tv_skip, "field 'skip'");
      // The skip view is kept so unbind can remove its click listener later.
      view2131297075 = view;
      // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a
      // double tap calls skip only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v,this);
          target.skip(v);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is copied to a local before the parent unbinds, and that local is used to clear
      // the fields below.
      T target = this.target;
      super.unbind();

      target.adImage = null;
      target.skip = null;

      view2131297075.setOnClickListener(null);
      view2131297075 = null;
    }
  }
}
