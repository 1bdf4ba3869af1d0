/*
 * Binds the recording screen's views and click handlers onto a RecordActivity. The constructor
 * looks up each required view from the source, stores it in the target's field, and attaches
 * debounced click listeners that forward to startRecord, resetRecord and uploadRecord, each call
 * bracketed by instrumentation enter and exit hooks. unbind undoes this after the base unbind
 * runs, nulling the target's view fields and detaching the three listeners. bind must come before
 * unbind, because unbind dereferences the stored clickable views.
 */
package gw.com.android.ui.record;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.ui.BaseActivity$$ViewBinder;

/**
 * Extends the base binder so the views shared by every BaseActivity are bound by the superclass,
 * and this class adds only the recording screen's views.
 */
public class RecordActivity$$ViewBinder<T extends RecordActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RecordActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Holds the start button so unbind can detach its listener; the two fields below do the same
     * for the reset and upload buttons.
     */
    private View view2131296823;

    private View view2131296845;

    private View view2131297092;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The superclass binds the base activity's views before any of the record views below are
      // looked up.
      super(target, finder, source);

      target.mPreview = finder.findRequiredViewAsType(source, R.id.camera_preview, "field 'mPreview'", SurfaceView.class);
      View view;
      // A single lookup serves both the tvStart field and the click handler, which is why the
      // error description names both.
      view = finder.findRequiredView(source, R.id.record_start, "field 'tvStart' and method 'startRecord'");
      target.tvStart = finder.castView(view, R.id.record_start, "field 'tvStart'");
      view2131296823 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The enter and exit hooks wrap the activity's handler so the click is recorded around
          // its execution.
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.startRecord(p0);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      target.ivRecordBg = finder.findRequiredViewAsType(source, R.id.record_bg, "field 'ivRecordBg'", ImageView.class);
      target.timerContainer = finder.findRequiredViewAsType(source, R.id.record_timer_container, "field 'timerContainer'", ViewGroup.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.record_time, "field 'tvTime'", TextView.class);
      target.tvTimeTotal = finder.findRequiredViewAsType(source, R.id.record_count, "field 'tvTimeTotal'", TextView.class);
      target.tvDesc1 = finder.findRequiredViewAsType(source, R.id.record_description1, "field 'tvDesc1'", TextView.class);
      target.tvDesc2 = finder.findRequiredViewAsType(source, R.id.record_description2, "field 'tvDesc2'", TextView.class);
      target.tvDesc3 = finder.findRequiredViewAsType(source, R.id.record_description3, "field 'tvDesc3'", TextView.class);
      target.finishLayout = finder.findRequiredView(source, R.id.finish_layout, "field 'finishLayout'");
      // The reset and upload buttons are bound only for their clicks; the activity has no fields
      // for them.
      view = finder.findRequiredView(source, R.id.reset_btn, "method 'resetRecord'");
      view2131296845 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.resetRecord(p0);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      view = finder.findRequiredView(source, R.id.upload_btn, "method 'uploadRecord'");
      view2131297092 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
          target.uploadRecord(p0);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;

      // The base class's bindings are released first, then this screen's fields are cleared.
      super.unbind();

      target.mPreview = null;
      target.tvStart = null;
      target.ivRecordBg = null;
      target.timerContainer = null;
      target.tvTime = null;
      target.tvTimeTotal = null;
      target.tvDesc1 = null;
      target.tvDesc2 = null;
      target.tvDesc3 = null;
      target.finishLayout = null;

      // Each listener is an anonymous class that captures target, so detaching it stops the view
      // from keeping the activity reachable.
      view2131296823.setOnClickListener(null);
      view2131296823 = null;
      view2131296845.setOnClickListener(null);
      view2131296845 = null;
      view2131297092.setOnClickListener(null);
      view2131297092 = null;
    }
  }
}
