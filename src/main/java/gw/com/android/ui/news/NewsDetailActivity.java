/*
 * Shows one news article in a WebView: the intent supplies the title and item, the item yields the
 * URL, and a 30-second timeout is armed before each load. The page callbacks and the timeout share
 * the progress, content and error views. A finished page shows either the content or the error
 * layout according to mLoadFailed, and a timeout shows the error layout. Tapping the error layout
 * reloads the same URL, the title bar's right button opens a reused share popup, and share results
 * become toasts through a handler.
 */
package gw.com.android.ui.news;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.presenter.WebPresenter;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.SharePopWindow;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;

/**
 * 新闻详情Activity
 */
@NBSInstrumented
public class NewsDetailActivity extends BaseActivity implements PlatformActionListener {
	public NBSTraceUnit _nbs_trace;
	@BindView(R.id.ll_content)
	View mContentLayout;
	@BindView(R.id.loading_progress_view)
	View mProgressView;
	@BindView(R.id.webview)
	WebView mWebView;
	@BindView(R.id.error_layout)
	View mErrorView;

	private WebPresenter mWebPresenter;
	private String mTitle;
	private String mNewsUrl = "";
	private boolean mLoadFailed;
	private DataItemDetail mItem;

	private SharePopWindow mSharePopwindow;
	/**
	 * Runs on the main thread, and what == 1 comes only from the timeout task; it cancels the task
	 * and switches to the error layout, showing the error toast only when the activity is flagged
	 * resumed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 1) {
					if (isResumed) {
						showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
					}
					cancelTask();
					mProgressView.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.GONE);
					mErrorView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Logger.e("加载网页异常！", e);
			}
		}
	};
	/**
	 * One Timer serves every load; cancelTask() cancels only the pending task, while onDestroy()
	 * cancels the Timer itself.
	 */
	public Timer timer = new Timer();
	public TimerTask task;

	@Override
	protected int getLayoutView() {
		return R.layout.activity_news_detail;
	}

	@Override
	protected void initLayoutView() {
		hasAllowPushAdsDialog = true;
		mTitle = getIntent().getStringExtra("title");
		mItem = getIntent().getParcelableExtra("item");
		mTitleBar.setAppTitle(mTitle);
		//设置左侧按钮
		mTitleBar.setLeftResource(R.string.btn_back);
		//设置右侧按钮
		mTitleBar.setRightResource(R.mipmap.a_nav_sharenews, 0);
		mTitleBar.setRightButton(true);
		mTitleBar.setBtnClickListener(new BtnClickListener() {
			@Override
			public void onBtnClick(int viewId) {
				if (viewId == R.id.title_right_btn) {
					if (mSharePopwindow == null) {
						// The popup is built on the first share tap and reused after that; its
						// click handler passes mNewsUrl for both link arguments, so it shares
						// whatever URL the last load set.
						mSharePopwindow = new SharePopWindow(NewsDetailActivity.this, AppContances.SHARE_NEWS_TYPE, mTitleBar, mItem, new RecyclerClickListener() {
							@Override
							public void onClick(int position, DataItemDetail data) {
								mSharePopwindow.onShareFun(mSharePopwindow.getTitleId(position), mItem.getString("title"), mNewsUrl, mNewsUrl, NewsDetailActivity.this);
							}
						});
					}
					mSharePopwindow.show();
				} else {
					finish();
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViewData() {
		mWebPresenter = new WebPresenter();
		mProgressView.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.GONE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
		// some HTTP resources.
		if (Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//设置背景颜色 透明
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		//设置此属性，可任意比例缩放
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// This plain client is replaced by the anonymous subclass set below, so only the
		// subclass's callbacks apply to loads.
		NBSWebLoadInstrument.setWebViewClient(mWebView, new webViewClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote WebView debugging is on only when the app is built debuggable.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		if (mWebView != null) {
			// When the page finishes, the timeout is cancelled and the progress state is swapped for
			// the content, or for the error layout if the load failed.
			NBSWebLoadInstrument.setWebViewClient(mWebView, new webViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					cancelTask();
					mProgressView.setVisibility(View.GONE);
					mContentLayout.setVisibility(mLoadFailed ? View.GONE : View.VISIBLE);
					mErrorView.setVisibility(mLoadFailed ? View.VISIBLE : View.GONE);
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Only records the failure; it stays set until errorClick() clears it before a
					// retry.
					mLoadFailed = true;
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			// Built from the intent's item; the same URL is reloaded by errorClick() and sent when
			// sharing.
			mNewsUrl = ConfigUtil.instance().getNewsUrl(ConfigType.HTML_NEWS_DETIAL_TAG, mItem);
			Logger.e("资讯详情 mNewsUrl == " + mNewsUrl);
			// The timeout is armed before loadUrl so that a load which never finishes still ends
			// on the error layout.
			initTimerTask();
			mWebView.loadUrl(mNewsUrl);
		}
	}

	public void initTimerTask() {
		try {
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
			// Fires once after 30 * 1000 = 30000 ms unless cancelTask() runs first; the task only
			// posts what = 1 to handler, so the view changes happen on the main thread.
			timer.schedule(task, 30 * 1000);
		} catch (Exception e) {
			Logger.e("初始化定时任务异常！", e);
		}
	}

	/**
	 * Cancels the pending timeout, if any, and clears task so a second call does nothing; the
	 * Timer stays usable for the next initTimerTask().
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@OnClick(R.id.error_layout)
	public void errorClick() {
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
		if (mWebView != null) {
			// The flag is cleared before reloading; otherwise onPageFinished would show the error
			// layout again even after a good load.
			mLoadFailed = false;
			initTimerTask();
			mWebView.loadUrl(mNewsUrl);
		}
	}

	@NBSInstrumented
	class webViewClient extends NBSWebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL the page navigates to goes to WebPresenter.dealUrlOperate, and true is
			// returned whatever it answers, so the WebView never follows the link itself.
			boolean ishandle = mWebPresenter.dealUrlOperate("", NewsDetailActivity.this, url, "");
			if (ishandle)
				return true;
			return true;
		}
	}

	/**
	 * Share callbacks post codes here (1011 success, 1012 failure with the error message in obj,
	 * 1013 cancel), and each code becomes a toast.
	 */
	private Handler mShareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1011:
					showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
					break;
				case 1012:
					showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
					break;
				case 1013:
					showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
					break;
			}
		}
	};

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// The null checks matter because onDestroy() nulls mShareHandler, and after that, late
		// share results are dropped.
		if (mShareHandler != null)
			mShareHandler.sendEmptyMessage(1011);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		Message message = new Message();
		message.what = 1012;
		message.obj = throwable.getMessage();
		if (mShareHandler != null)
			mShareHandler.sendMessage(message);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		if (mShareHandler != null)
			mShareHandler.sendEmptyMessage(1013);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onDestroy() {
		super.onDestroy();
		// Pending share messages are removed before the handler is dropped, so no toast is shown
		// for a destroyed screen.
		if (mShareHandler != null) {
			mShareHandler.removeCallbacksAndMessages(null);
			mShareHandler = null;
		}
		// The pending timeout is cancelled first, then the Timer, which ends its background
		// thread.
		cancelTask();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy();
	}

	@Override
	public void destroy() {
		if (mWebView != null) {
			// The WebView is taken out of its layout before it is stopped and destroyed; any
			// Throwable from destroy() is ignored, so teardown never throws.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
