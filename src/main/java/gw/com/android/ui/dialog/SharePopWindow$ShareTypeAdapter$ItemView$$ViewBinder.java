/*
 * Binds a SharePopWindow item holder to its row layout: bind creates an InnerUnbinder, which fills
 * the holder's title TextView and image ImageView and attaches a debounced click listener on
 * item_layout that calls the holder's onClick. The click call is wrapped in the NBS action
 * enter/exit calls. unbind reverses this by nulling the holder fields, removing the listener and
 * dropping the target.
 */
package gw.com.android.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SharePopWindow$ShareTypeAdapter$ItemView$$ViewBinder<T extends SharePopWindow.ShareTypeAdapter.ItemView> implements ViewBinder<T> {

    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SharePopWindow.ShareTypeAdapter.ItemView> implements Unbinder {
        private View view2131296557;
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
            target.mImageView = finder.findRequiredViewAsType(source, R.id.item_image, "field 'mImageView'", ImageView.class);
            // The layout view is held in view2131296557 so that unbind can remove its click
            // listener later.
            view2131296557 = finder.findRequiredView(source, R.id.item_layout, "method 'onClick'");
            ((View) view2131296557).setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View v) {
                    	NBSActionInstrumentation.onClickEventEnter(v, this);
                    target.onClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws
            // IllegalStateException instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mView = null;
            target.mImageView = null;

            ((View) view2131296557).setOnClickListener(null);
            view2131296557 = null;

            this.target = null;
        }
    }
}
