/*
 * Connects an order-failure fragment to its layout by finding each required view by id, storing it
 * in the fragment's fields and wiring the two custom buttons. bind creates an InnerUnbinder that
 * does all lookups in its constructor, so the fragment's fields are filled as soon as bind
 * returns. Clicks on the left and right buttons are forwarded to goBack and onViewOperate, each
 * wrapped in instrumentation enter and exit calls. unbind reverses this by nulling every field and
 * detaching both listeners, and may run only once per bind.
 */
package gw.com.android.ui.trade.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import www.com.library.view.TintTextView;

public class OrderFailFragment$$ViewBinder<T extends OrderFailFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call creates a fresh unbinder holding its own view references, so the returned
        // Unbinder is the only handle that can release this binding.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends OrderFailFragment> implements Unbinder {
        protected T target;

        /**
         * Kept so unbind can still reach the left button and remove its listener after the
         * fragment's field has been nulled.
         */
        private View view2131296341;
        private View view2131296342;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup fails when the id is absent or the view has another type, so the
            // layout must contain every one of these ids.
            target.title = finder.findRequiredViewAsType(source, R.id.res_status_title, "field 'title'", TextView.class);
            target.proName = finder.findRequiredViewAsType(source, R.id.res_status_pro, "field 'proName'", TextView.class);
            target.contentText = finder.findRequiredViewAsType(source, R.id.res_status_content, "field 'contentText'", TextView.class);

            View view;
            // The view found once here serves both the cast into leftBtn and the click listener
            // below.
            view = finder.findRequiredView(source, R.id.btn_custom_left, "field 'leftBtn' and method 'goBack'");
            target.leftBtn = (TintTextView) finder.castView(view, R.id.btn_custom_left, "field 'leftBtn'");
            view2131296341 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // The forwarded call runs between the enter and exit calls, so instrumentation
                    // brackets exactly the fragment's handler.
                    NBSActionInstrumentation.onClickEventEnter(clicked, this);
                    target.goBack(clicked);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            view = finder.findRequiredView(source, R.id.btn_custom_right, "field 'rightBtn' and method 'onViewOperate'");
            target.rightBtn = (TintTextView) finder.castView(view, R.id.btn_custom_right, "field 'rightBtn'");
            view2131296342 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    NBSActionInstrumentation.onClickEventEnter(clicked, this);
                    target.onViewOperate(clicked);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            target.ivAd = finder.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
            target.rlShadow = finder.findRequiredViewAsType(source, R.id.shadow_layout, "field 'rlShadow'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is nulled at the end of unbind, so a second unbind on the same instance
            // lands here and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.title = null;
            target.proName = null;
            target.contentText = null;
            target.leftBtn = null;
            target.rightBtn = null;
            target.ivAd = null;
            target.rlShadow = null;

            // Listeners are removed before the references are dropped, so the buttons stop calling
            // into a fragment whose views are gone.
            view2131296341.setOnClickListener(null);
            view2131296341 = null;
            view2131296342.setOnClickListener(null);
            view2131296342 = null;

            this.target = null;
        }
    }
}
