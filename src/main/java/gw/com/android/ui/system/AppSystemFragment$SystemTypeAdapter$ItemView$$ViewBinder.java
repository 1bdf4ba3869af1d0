/*
 * Binds the seven views of an ItemView list-row holder from a source; unbind sets every one back
 * to null and then drops the target, so it works only once.
 */
package gw.com.android.ui.system;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fxmj01.fx.R;

import www.com.library.view.TintImageTextView;

public class AppSystemFragment$SystemTypeAdapter$ItemView$$ViewBinder<T extends gw.com.android.ui.system.AppSystemFragment.SystemTypeAdapter.ItemView> implements ViewBinder<T> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends gw.com.android.ui.system.AppSystemFragment.SystemTypeAdapter.ItemView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if its id is absent, and typed lookups also throw on a class mismatch.
      // A row layout must therefore contain all seven ids.
      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
      // mTipsView and divider are untyped Views, so only their presence is checked.
      target.mTipsView = finder.findRequiredView(source, R.id.message_tips, "field 'mTipsView'");
      target.mImageView = finder.findRequiredViewAsType(source, R.id.item_icon, "field 'mImageView'", ImageView.class);
      target.mItemValue = finder.findRequiredViewAsType(source, R.id.item_value, "field 'mItemValue'", TintImageTextView.class);
      target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
      target.newTips = finder.findRequiredViewAsType(source, R.id.new_tips, "field 'newTips'", TextView.class);
      target.mImageNews = finder.findRequiredViewAsType(source, R.id.item_news, "field 'mImageNews'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The null target marks bindings already cleared, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;
      target.mTipsView = null;
      target.mImageView = null;
      target.mItemValue = null;
      target.divider = null;
      target.newTips = null;
      target.mImageNews = null;

      this.target = null;
    }
  }
}
