/*
 * Shows a full-screen splash and then decides which screen comes next once start-up work is done.
 * initViewData runs the config requests, app initialisation and push setup on a pool thread.
 * onInitCompleted then schedules forward so that the splash lasts about three seconds in total, or
 * less once the advert has loaded. forward can be reached from the delayed task, the advert
 * listener or the remote switch reply, and it opens a web page, the advert screen or the main tab
 * before finishing this activity. The forwardTask and listener fields tie these paths together,
 * and onDestroy cancels both. A separate chain asks in turn for contacts, phone-state and location
 * permissions, asking for each only while its GTConfig flag is unset.
 */
package gw.com.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ww.cva.CvaUtils;
import com.yanzhenjie.permission.AndPermission;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.presenter.AdvertisePresenter;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.utils.ImageUtil;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.SharedPreferencesUtils;
import gw.com.android.utils.ThreadPool;
import gw.com.android.utils.http.HttpUtils;
import gw.com.android.utils.http.JsonErrorException;
import gw.com.android.utils.http.JsonUtils;
import gw.com.android.utils.http.callback.HttpCallBack;
import gw.com.android.utils.http.response.SwitchConfig;
import gw.com.android.utils.payegis.PayegisStatis;
import gw.com.android.utils.permissions.PermissionsUtils;

import java.util.List;
import java.util.Random;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.util.PermissionUtil;

@NBSInstrumented
public class WelcomeActivity extends BaseActivity {
    /**
     * Target total splash time in milliseconds; onInitCompleted subtracts the measured init
     * duration from it.
     */
    private final static int DELAY = 3000;
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.welacome_layout)
    RelativeLayout mlayout;
    @BindView(R.id.image_top)
    ImageView mImageView;
    /**
     * Set only when the advert is still loading at the end of init; onDestroy unregisters it from
     * the presenter singleton.
     */
    private AdvertiseCompletedListener listener;
    /**
     * The delayed forward call posted on the app handler, kept so that the advert listener and
     * onDestroy can remove it by this reference.
     */
    private Runnable forwardTask;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void setAcitivityParam(Intent intent) {
        // A BROUGHT_TO_FRONT flag means an existing task was brought forward, so the splash
        // finishes at once instead of running its start-up sequence again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initLayoutView() {
        Bitmap bitmap = ImageUtil.getBitmapFromResource(R.mipmap.a_splash);
        mImageView.setImageBitmap(bitmap);
        setTransparentBar(true);
    }

    @Override
    protected void initViewData() {
        // The start time is taken on the UI thread, so the measured duration also includes the
        // wait for a pool thread.
        final long start = System.currentTimeMillis();
        Logger.i("AdvertisePresenter", "welcome");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // requestConfig only issues requests; their replies arrive later through
                // callbacks, so the switch reply may call forward before or after the delayed
                // task.
                requestConfig();// 配置获取是否审核服

                AppMain.getApp().initParam();
                //复制数据库
                AppMain.getApp().copyFormular();
                initJPush();
                long duration = System.currentTimeMillis() - start;
                // Called on the pool thread, not the UI thread; it posts the forward call through
                // the app handler.
                onInitCompleted(duration);
            }
        });
        // These run on the UI thread while the pool task may still be working.
        PayegisStatis.initPayegisDid();
        PayegisStatis.recordBaseEvent(PayegisStatis.EventAction.START.getValue());
        initCva();
    }

    private void initCva() {
        Boolean isRelease = !"release".equalsIgnoreCase("uat");
        CvaUtils.init(isRelease, this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        JPushInterface.onResume(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending post stops forward from running after the activity is gone.
        if (forwardTask != null) {
            AppMain.getApp().getHandler().removeCallbacks(forwardTask);
            forwardTask = null;
        }
        super.onDestroy();
        // The presenter singleton would otherwise keep a reference to this activity through the
        // listener.
        if (listener != null) {
            AdvertisePresenter.getInstance().setOnCompletedListener(null);
            listener = null;
        }
    }

    /*
     * [0, max) 随机数
     */
    public static int getNum(int max) {
        // For max of 0 or less it returns 0 rather than calling nextInt, which rejects a
        // non-positive bound; e.g. getNum(5) yields 0 to 4.
        if (max > 0) {
            return new java.util.Random().nextInt(max);
        }
        return 0;
    }

    private void initJPush() {
        CustomPushNotificationBuilder builder = new
                CustomPushNotificationBuilder(this, R.layout.dialog_notify_push, R.id.notify_icon, R.id.notify_text_apkname, R.id.notify_text);

        builder.layoutIconDrawable = R.mipmap.config;
        builder.developerArg0 = "developerArg2";
        // Registers the custom notification layout and view ids under builder id 2.
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * 请求开关配置
     */
    private void requestConfig() {
        HttpPresenter httpPresenter = new HttpPresenter();
        // Outside audit mode the advert list is fetched and push is resumed; in audit mode push is
        // stopped and no advert list is requested.
        if (!ConfigUtil.instance().hasopenAuditFunction()) {
            httpPresenter.getFuncAdsList(this);
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        // The version request is sent in both cases.
        httpPresenter.getFuncVersion(this);

        HttpUtils.get("https://img.example/appconfig/ychq_android.json", new HttpCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(AppMain.getApp());
                    SwitchConfig switchConfig = JsonUtils.fromJson(response, SwitchConfig.class);

                    // 开关状态或url改变时才处理
                    if (switchConfig.getContent() != null
                            && (sharedPreferencesUtils.getSwitchStatus() != switchConfig.getContent().getOpen()
                            || !sharedPreferencesUtils.getH5Url().equals(switchConfig.getContent().getUrl()))) {
                        // The new values are stored before the checks below, so forward(), which
                        // rereads them, acts on the same state.
                        sharedPreferencesUtils.setSwitchStatus(switchConfig.getContent().getOpen());
                        sharedPreferencesUtils.setH5Url(switchConfig.getContent().getUrl());

                        // E.g. open=true with a non-empty url opens the web page; open=true with
                        // an empty url, or open=false, falls back to forward().
                        if (sharedPreferencesUtils.getSwitchStatus()) {
                            if(!TextUtils.isEmpty(sharedPreferencesUtils.getH5Url())){
                                String h5Url = sharedPreferencesUtils.getH5Url();
                                final Intent intent1 = new Intent(WelcomeActivity.this, WebPageActivity2.class);
                                intent1.putExtra("url", h5Url);
                                intent1.putExtra("title", "");
                                // All other activities are finished first, on the UI thread so that
                                // a page forward() already opened is among them, and the web page
                                // is left as the only screen.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppActivities.getSingleton().finishAllActivities();
                                        startActivity(intent1);
                                    }
                                });
                            }else{
                                WelcomeActivity.this.forward();
                            }
                        } else {
                            WelcomeActivity.this.forward();
                        }
                    }

                } catch (JsonErrorException e) {
                    // A malformed reply is only printed; the delayed forwardTask still picks the
                    // next screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    private void onInitCompleted(long initDuration) {
        // A splash the user already left neither waits for the advert nor forwards.
        if (isFinishing()) {
            return;
        }
        Logger.i("AdvertisePresenter", "init duration = " + initDuration);
        // E.g. if init took 1200 ms, delay = 3000 - 1200 = 1800; if it took 3500 ms, delay is -500
        // and is clamped to 0.
        long delay = DELAY;
        delay = delay - initDuration;
        Logger.i("AdvertisePresenter", "init delay = " + delay);
        if (delay <= 0) {
            delay = 0;
        }

        // If the advert is still loading, the listener forwards as soon as it completes, cutting
        // the wait short; if it has already loaded, the delay drops to 0 so the advert screen
        // opens at once.
        if (!AdvertisePresenter.getInstance().isCompleted()) {
            listener = new AdvertiseCompletedListener();
            AdvertisePresenter.getInstance().setOnCompletedListener(listener);
        } else {
            delay = 0;
        }

        // Runs through the app's handler after the delay; the advert listener and onDestroy remove
        // it by this reference.
        forwardTask = new Runnable() {
            @Override
            public void run() {
                forward();
            }
        };
        AppMain.getApp().getHandler().postDelayed(forwardTask, delay);
    }

    private synchronized void forward() {
        // The switch reply (on OkHttp's thread), the delayed task and the advert listener can each
        // call this; only the first call forwards, as every path finishes this activity.
        if (isFinishing()) {
            return;
        }
        // The settings are reread here, so a switch reply stored just before this call is
        // honoured.
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // Switch on with a url opens the web page. Otherwise both branches behave alike: audit
        // mode goes straight to the home tab, and outside it the advert screen opens if loaded,
        // else the home tab.
        if (sharedPreferencesUtils.getSwitchStatus()) {
            if(!TextUtils.isEmpty(sharedPreferencesUtils.getH5Url())){
                String h5Url = sharedPreferencesUtils.getH5Url();
                Intent intent = new Intent(this, WebPageActivity2.class);
                intent.putExtra("url", h5Url);
                intent.putExtra("title", "");
                startActivity(intent);
                finish();
            }else{
                if (ConfigUtil.instance().hasopenAuditFunction()) {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                    finish();
                } else {
                    // True means the advert screen was started and this activity finished, so
                    // nothing else is opened.
                    if (showAdvertisePage()) {
                        return;
                    }

                    // A launch whose "where" extra is 15 passes all its extras on to the main tab;
                    // any other launch opens the home tab with 0.
                    if (getIntent().getExtras() != null && getIntent().getIntExtra("where", 0) == 15) {
                        ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());
                    } else {
                        ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                    }
                    finish();
                }
            }

        }else{
            if (ConfigUtil.instance().hasopenAuditFunction()) {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                finish();
            } else {
                if (showAdvertisePage()) {
                    return;
                }

                // Same extras rule as in the switch-on branch above.
                if (getIntent().getExtras() != null && getIntent().getIntExtra("where", 0) == 15) {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());
                } else {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                }
                finish();
            }
        }
    }

    /**
     * Acts only when the advert has finished loading; the launch extras are copied into the advert
     * screen's intent.
     */
    private boolean showAdvertisePage() {
        boolean completed = AdvertisePresenter.getInstance().isCompleted();
        Logger.i("AdvertisePresenter", "showAdvertisePage completed = " + completed);
        if (completed) {
            Intent intent = new Intent();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(WelcomeActivity.this, AdvertiseActivity.class);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so that the fade animations replace the
            // default transition.
            WelcomeActivity.this.overridePendingTransition(R.anim.fade_enter, R.anim.fade_out);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registered with the advert presenter when the advert is still loading at the end of init; it
     * forwards as soon as loading completes, without waiting for the rest of the splash delay.
     */
    private class AdvertiseCompletedListener implements AdvertisePresenter.OnCompletedListener {

        @Override
        public void onCompleted() {
            Logger.i("AdvertisePresenter", "load completed and show advertise now");
            // Removing the pending task first keeps the delayed post from calling forward a second
            // time.
            if (forwardTask != null) {
                AppMain.getApp().getHandler().removeCallbacks(forwardTask);
            }
            forward();
        }
    }

    @Override
    public void requestPermission(PermissionUtil.OnRequestPermissionResult callback) {
        // Once the base request is granted, the chain starts at the phone-state step; a refusal
        // stops it there.
        super.requestPermission(new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                //已授权
                requestCallLogPermission();
            }

            @Override
            public void onRefused() {
            }
        });
    }

    private void requestContactPermission() {
        // Contacts step: whether the permission is held, was asked for before, granted or refused,
        // the chain always moves on to the phone-state step.
        if (AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            //权限已获取
            requestCallLogPermission();
        } else {
            //请求权限
            boolean reqConctPerm = GTConfig.instance().getBooleanValue("request_contacts_permission", false);
            // The flag records that contacts were asked for once, so later launches skip straight
            // to the next step.
            if (reqConctPerm) {
                requestCallLogPermission();
            } else {
                // The flag is set before the dialog is shown, so the request is not repeated even
                // if the answer never arrives.
                GTConfig.instance().setBooleanValue("request_contacts_permission", true);
                PermissionsUtils.getInstance().
                        requestPermission(WelcomeActivity.this, new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissons(List<String> permissions) {
                                requestCallLogPermission();
                            }

                            @Override
                            public void forbitPermissons(List<String> permissions) {
                                requestCallLogPermission();
                            }
                        }, Manifest.permission.READ_CONTACTS);
            }
        }
    }

    private void requestCallLogPermission() {
        // Phone-state step: installation is tracked whether the permission is held, was asked for
        // before, granted or refused, and then the location step runs.
        if (AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            //权限已获取
            SensorsEventUtils.trackInstallation();
            requestLocationPermission();

        } else {
            //请求权限
            boolean reqConctPerm = GTConfig.instance().getBooleanValue("request_call_log_permission", false);
            if (reqConctPerm) {
                SensorsEventUtils.trackInstallation();
                requestLocationPermission();
            } else {
                // As with contacts, the flag is set before the request, so the request is made at
                // most once while the flag stays set.
                GTConfig.instance().setBooleanValue("request_call_log_permission", true);
                PermissionsUtils.getInstance().
                        requestPermission(WelcomeActivity.this, new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissons(List<String> permissions) {
                                SensorsEventUtils.trackInstallation();
                                requestLocationPermission();
                            }

                            @Override
                            public void forbitPermissons(List<String> permissions) {
                                SensorsEventUtils.trackInstallation();
                                requestLocationPermission();
                            }
                        }, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    private void requestLocationPermission() {
        // Last step: onPermissionGranted is called in every case, whether the permission is held,
        // was asked for before, granted or refused.
        if (AndPermission.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //权限已获取
            onPermissionGranted();
        } else {
            //请求权限
            boolean reqConctPerm = GTConfig.instance().getBooleanValue("request_location_permission", false);
            if (reqConctPerm) {
                onPermissionGranted();
            } else {
                // The flag is set before the request, so later launches go straight to
                // onPermissionGranted.
                GTConfig.instance().setBooleanValue("request_location_permission", true);
                PermissionsUtils.getInstance().
                        requestPermission(WelcomeActivity.this, new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissons(List<String> permissions) {
                                onPermissionGranted();
                            }

                            @Override
                            public void forbitPermissons(List<String> permissions) {
                                onPermissionGranted();
                            }
                        }, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the monitoring agent before normal key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        // Restart is bracketed by begin and end instrumentation calls around the base call.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onStart() {
        // Start and stop are reported to the monitoring agent's state monitor before the base call
        // runs.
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
