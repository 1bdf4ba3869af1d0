/*
 * Shows a full-width tip banner in a PopupWindow that hides itself after five seconds or when
 * tapped. initPopWindow must run before show: it builds the window, records the activity and
 * anchor, and publishes this object through instance(). show places the banner and starts a Timer.
 * The Timer's task posts message 9 to a Handler, which calls hidden on the thread that created
 * this object, away from the Timer thread. hidden cancels the timer, clears instance() and
 * dismisses the window.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.Logger;

public class OrderPopWindow {

	/**
	 * Set by initPopWindow and cleared by hidden, so instance() returns null before initialisation
	 * and after the banner closes.
	 */
	protected static OrderPopWindow mInstance;
	 protected Activity activity;
	 public PopupWindow popWindow = null;
	
	 protected View mView;
	 protected TextView mTitleView;
	 protected View mRootView = null;

	 
	public static OrderPopWindow instance(){
		return mInstance;
	}
	
	 /**
	  * hidden() cancels and drops the timer. Create and init a new one for the next banner.
	  */
	 private Timer timer;
	 /**
	  * Created without a Looper argument, so messages run on the thread that built this object.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage (Message msg) {
	            super.handleMessage(msg);
	            switch(msg.what) {
	            case 9:
	            	 hidden();
	            	break;
	            }
	        }
	        
	 };
	 
	 private TimerTask task;
	 
	public void initPopWindow(Activity activity, View rootView ){

		mInstance = this;

		this.activity = activity;
		this.mRootView = rootView;
		View root_layout = LayoutInflater.from(activity).inflate(R.layout.order_tips_bar, null);

		
		this.mView = (View) root_layout.findViewById(R.id.rl_order_hint);
		this.mTitleView = (TextView) root_layout.findViewById(R.id.tv_order_hint);

		popWindow = new PopupWindow(root_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.color_p));
		
		// Outside touches do not dismiss the banner, and it does not take focus from the activity.
		popWindow.setOutsideTouchable(false);
		popWindow.setFocusable(false);

		// Tapping the banner area hides it at once and cancels the pending auto-hide.
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				hidden();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	public void setTitleView(String title){
		mTitleView.setText(title);
	}
	
	/**
	 * Returns false when initPopWindow has not built a window yet.
	 */
	public boolean hasShowing(){
		if(popWindow == null)
			return false;
		return popWindow.isShowing();
	}
	
	public void hidden() {

		mInstance = null;

		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if(popWindow == null)
			return;

		popWindow.dismiss();
	}

	public void show(){
		try {

			if (!activity.isFinishing()) {
				// With no anchor, the banner is placed at the top of the decor view, moved down by
				// height_a plus height_c minus space_e. The decor view is then stored, so a later
				// show() on this object takes the showAsDropDown branch below it.
				if (this.mRootView == null) {
					this.mRootView = activity.getWindow().getDecorView();
					int moveToY = (int) (activity.getResources().getDimension(R.dimen.height_a) + activity.getResources().getDimension(R.dimen.height_c) - activity.getResources().getDimension(R.dimen.space_e));
					popWindow.showAtLocation(mRootView, Gravity.TOP, 0, moveToY);
				} else {
					this.popWindow.showAsDropDown(this.mRootView, 0, 0);
				}

				// The auto-hide starts only after the window is shown. A finishing activity or a
				// BadTokenException skips it.
				initTimerTask();
			}
		} catch ( WindowManager.BadTokenException localBadTokenException){
			Logger.e("当前activity还未绘制好视图");
		}
	}
	public void initTimerTask() {
		task = new TimerTask() {
	        @Override
	        public void run() {
	            Message message = new Message();
	            message.what = 9;
	            handler.sendEmptyMessage(message.what);
	        }
	    };
		if (timer == null) {
			timer = new Timer();
		}
		// A one-shot delay of 5000 ms. After it the banner hides, unless hidden has already
		// cancelled the task.
		timer.schedule(task, 5000);
		
	}
	
	
}
