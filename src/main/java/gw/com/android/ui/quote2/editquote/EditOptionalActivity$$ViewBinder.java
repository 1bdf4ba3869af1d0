/*
 * Binds the edit screen's four view fields to views found by id in the activity's layout, on top
 * of what the base binder binds, and clears them on unbind. bind returns an InnerUnbinder whose
 * constructor does every lookup, so the fields are set as soon as bind returns. ButterKnife raises
 * an error if a required id is missing or has the wrong type.
 */
package gw.com.android.ui.quote2.editquote;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;

import gw.com.android.ui.BaseActivity$$ViewBinder;

import www.com.library.view.TintImageTextView;

public class EditOptionalActivity$$ViewBinder<T extends EditOptionalActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditOptionalActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);
      // super runs first so the base class fields are bound before these. The quoted text names
      // the field in ButterKnife's error message if the view cannot be found.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", TintImageTextView.class);
      target.delOptional = finder.findRequiredViewAsType(source, R.id.del_optional, "field 'delOptional'", TextView.class);
      target.mEmptyIcon = finder.findRequiredViewAsType(source, R.id.empty_icon, "field 'mEmptyIcon'", TintImageTextView.class);
    }

    @Override
    public void unbind() {
      // target is copied to a local before super.unbind(), so it stays available for the nulling
      // below even if the base unbinder clears its own reference.
      T target = this.target;

      super.unbind();

      target.recyclerView = null;
      target.checkbox = null;
      target.delOptional = null;
      target.mEmptyIcon = null;
    }
  }
}
