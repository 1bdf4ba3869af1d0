/*
 * Binds the views of the password-change screen to ModifyPassActivity's fields and wires its reset
 * and submit buttons. bind creates an InnerUnbinder whose constructor first lets the base binder
 * bind the shared views. It then looks up each required view by id, assigns it to the matching
 * field, and attaches click listeners that call resetEditText and updatePwdSubmit. unbind reverses
 * this: it runs the base unbind first, then sets every bound field to null and removes both button
 * listeners.
 */
package gw.com.android.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

public class ModifyPassActivity$$ViewBinder<T extends ModifyPassActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ModifyPassActivity>
            extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Keeps the reset and submit buttons so that unbind can detach their listeners later.
         */
        private View view2131296845;
        private View view2131296969;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            // Each lookup is required; the quoted text names the field or method in the error
            // raised when the view is absent from the layout.
            target.mOrgianlPwd = finder.findRequiredViewAsType(source, R.id.password_orgianl, "field 'mOrgianlPwd'", EditText.class);
            target.mNewPwd = finder.findRequiredViewAsType(source, R.id.password_new, "field 'mNewPwd'", EditText.class);
            target.mConfirmPwd = finder.findRequiredViewAsType(source, R.id.password_confirm, "field 'mConfirmPwd'", EditText.class);
            target.mTipLayout = finder.findRequiredView(source, R.id.tips_layout, "field 'mTipLayout'");
            target.mTipView1 = finder.findRequiredViewAsType(source, R.id.password_tips_1, "field 'mTipView1'", TextView.class);
            target.mTipView2 = finder.findRequiredViewAsType(source, R.id.password_tips_2, "field 'mTipView2'", TextView.class);
            target.mTipView3 = finder.findRequiredViewAsType(source, R.id.password_tips_3, "field 'mTipView3'", TextView.class);
            view2131296845 = finder.findRequiredView(source, R.id.reset_btn, "method 'resetEditText'");
            // Uses ButterKnife's debouncing click listener, and the handler call sits between the
            // instrumentation enter and exit calls.
            view2131296845.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    target.resetEditText();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view2131296969 = finder.findRequiredView(source, R.id.submit_btn, "method 'updatePwdSubmit'");
            view2131296969.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    target.updatePwdSubmit();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;

            super.unbind();
            target.mOrgianlPwd = null;
            target.mNewPwd = null;
            target.mConfirmPwd = null;
            target.mTipLayout = null;
            target.mTipView1 = null;
            target.mTipView2 = null;
            target.mTipView3 = null;

            // Clearing the listeners drops the references from the buttons back to the activity.
            view2131296845.setOnClickListener(null);
            view2131296845 = null;
            view2131296969.setOnClickListener(null);
            view2131296969 = null;
        }
    }
}
