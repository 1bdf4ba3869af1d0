/*
 * Shows a full-screen splash ad and then moves on to the main screen. initViewData picks a
 * full-screen ad from the cached ads JSON, loads its cover and starts a one-second countdown on
 * the app's shared handler. Each way out (countdown end, skip tap, no usable ad) ends in toMain,
 * and a tap on the image opens the ad page instead. countdownTask holds the next pending tick, so
 * each exit path has to remove it from the handler; otherwise a late tick would call toMain again.
 * The back key is ignored while the ad shows.
 */
package gw.com.android.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.presenter.AdvertisePresenter;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.ColorThemeUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import www.com.library.model.DataItemDetail;

@NBSInstrumented
public class AdvertiseActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.iv_ad)
    ImageView adImage;
    @BindView(R.id.tv_skip)
    TextView skip;

    private Runnable countdownTask;

    String url, picCover, title;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Gives the window a fully transparent background and hides the status bar so the ad
        // covers the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initLayoutView() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_advertise;
    }

    @Override
    protected void initViewData() {
        setTransparentBar(true);
        //获取开屏广告
        ArrayList<AdsResp.AdsUnit> listAds = AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, AppContances.ADS_SEAT_FULL_SCREEN);
        AdsResp.AdsUnit top = null;
        if (null != listAds && listAds.size() > 0) {
            //如果有配置多个，则随机拉取一个
            if (listAds.size() > 1) {
                Random random = new Random();
                // nextInt(size) returns a value from 0 to size-1, so with 3 ads each of the
                // indices 0, 1 and 2 can be picked.
                top = listAds.get(random.nextInt(listAds.size()));
            } else {
                //只有一个则直接取第一个
                top = listAds.get(0);
            }

        }
        // If there is no ad, or its cover is empty, the activity skips the countdown and goes
        // straight to the main screen.
        if (null != top && !TextUtils.isEmpty(top.getCover())) {
            url = top.getUrl();
            picCover = top.getCover();
            title = top.getTitle();
            Glide.with(this).load(top.getCover()).into(adImage);
            AdvertisePresenter.getInstance().onAdvertiseShowed();
            setListener();
            // The duration in milliseconds is truncated to whole seconds: 3500 gives 3, so the
            // label shows 3, 2, 1, 0 and toMain runs about 3 seconds later. A value of zero or
            // less calls toMain at once.
            schedule((int) (AdvertisePresenter.getInstance().getDuration() / 1000L));
        } else {
            toMain();
        }

    }


    /**
     * Shows the label for the current second, then posts a task that calls schedule again with one
     * second less after 1000 ms. Each call replaces countdownTask with the newest pending task,
     * which is the one skip, the image tap and onDestroy remove.
     */
    private void schedule(final int second) {
        skip.setText(getSkipText(second));
        if (second > 0) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    schedule(second - 1);
                }
            };
            AppMain.getApp().getHandler().postDelayed(countdownTask, 1000);
        } else {
            toMain();
        }


    }

    private CharSequence getSkipText(int seconds) {
        String quitStr = AppMain.getApp().getString(R.string.advertise_skip);
        // Formatting uses the default locale, so the digits follow the device's number format.
        String text = String.format(Locale.getDefault(), quitStr, seconds);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorThemeUtil.instance().color_p);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);

        // Both spans cover the first N characters, where N is the digit count of seconds (10 gives
        // 2). They mark the number only if the format string puts it first. The size span is 15
        // dip, because its second argument is true.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, String.valueOf(seconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, String.valueOf(seconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void setListener() {
        // Without a URL the image gets no listener, so the ad cannot be tapped and the countdown
        // runs on.
        if (TextUtils.isEmpty(url)) return;
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The countdown is cancelled first so a pending tick cannot call toMain after the
                // web page has opened.
                if (null != countdownTask) {
                    AppMain.getApp().getHandler().removeCallbacks(countdownTask);
                    countdownTask = null;
                }
                DataItemDetail item = new DataItemDetail();
                item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                Intent intent = new Intent(AdvertiseActivity.this, WebPageActivity.class);
                intent.putExtra("left_title", AppMain.getAppString(R.string.btn_back));
                intent.putExtra("mItem", item);
                intent.putExtra("awake", getIntent().getBooleanExtra("awake", false));
                intent.putExtra("fromAd", true);
                // The activity's own extras are added last. Any key in them with the same name
                // overwrites the value set above.
                Bundle b = getIntent().getExtras();
                if (null != b) {
                    intent.putExtras(b);
                }
                startActivity(intent);
                // The ad screen is closed so the user does not come back to it from the web page.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @OnClick(R.id.tv_skip)
    void skip(View view) {
        // The reference is not cleared here, because toMain clears it.
        if (null != countdownTask) {
            AppMain.getApp().getHandler().removeCallbacks(countdownTask);
        }
        toMain();
    }

    private void toMain() {
        countdownTask = null;
        // When started with the awake flag, the activity only closes, uncovering whatever lies
        // beneath it, and does not open the main tab.
        if (getIntent().getBooleanExtra("awake", false)) {
            finish();
        } else {
            if (null != getIntent().getExtras()) {
                // Only a where value of 15 passes the incoming extras on to the home tab. Any
                // other value, or no extras at all, opens it with 0.
                if (getIntent().getIntExtra("where", 0) == 15) {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());
                } else {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                }
            } else {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
            }
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        //禁止回退
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending tick is removed so it cannot run toMain on an activity that has already been
        // destroyed.
        if (null != countdownTask) {
            AppMain.getApp().getHandler().removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the whole creation, including the layout and
        // initViewData, falls inside the measured span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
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
