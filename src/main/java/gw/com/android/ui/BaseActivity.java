/*
 * Abstract base screen whose onCreate filters restarts, applies window styling, theme, language
 * and layout, binds views, and registers the activity and its fragment stack before asking for
 * storage permission. Only after a grant do bus subscriptions start and the subclass hooks
 * initLayoutView then initViewData run, while a denial finishes the screen. Resume and stop toggle
 * isResumed, keep-screen-on and a screenshot listener, and isResumed gates quote resubscription
 * when the bus reports the quote server state. Shared helpers show fragments, a loading dialog,
 * toasts and a trade-fill pop-up with sound and vibration, and finish and onDestroy both clear
 * subscriptions and unregister the activity.
 */
package gw.com.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.AndPermission;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.dialog.BaseDialog;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;
import gw.com.android.ui.dialog.OrderPopWindow;
import gw.com.android.ui.dialog.ScreenShotPopWindow;
import gw.com.android.ui.jpush.FXHuaweiOpenClickActivity;
import gw.com.android.ui.screenshot.ScreenShotListenManager;
import gw.com.android.ui.views.CommonTitleBar;
import gw.com.android.utils.JumpPermissionManagement;
import gw.com.android.utils.permissions.PermissionsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import www.com.library.app.AppActivities;
import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.BasePopWindow;
import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.PermissionUtil;
import www.com.library.view.BtnClickListener;
import www.com.library.view.LoadingDialog;

/**
 * Subclasses supply the layout id and implement initLayoutView and initViewData, and may override
 * setScreenOrien, setAcitivityParam, onSendQuote and tradeServerNotice, all of which are called
 * from this class.
 */
@NBSInstrumented
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected FragmentManager mFragmentManager = null;  //Fragment管理器
    protected FragmentTransaction mFragmentTransaction = null; //Fragment 事务
    /**
     * showFragment uses this tag both to look up and to add the fragment, so callers set it to the
     * target fragment's tag before each call.
     */
    public String mCurrentTag = "";

    /**
     * Stays null when the layout has no common_title_bar; showOrderTips anchors its pop-up to it
     * when present.
     */
    @Nullable
    @BindView(R.id.common_title_bar)
    public CommonTitleBar mTitleBar = null; //公共头部

    /**
     * Created lazily by bindSubscription and cleared rather than disposed in finish and onDestroy,
     * so later adds still work.
     */
    private CompositeDisposable mCompositeDisposable; //资源管理

    /**
     * Last fragment passed to showFragment; it is hidden when another one is shown.
     */
    protected PushMsgTabFragment mCurrentFragment = null;

    /**
     * True from onResume until onStop; quoteServerNotice resubscribes only while it is set.
     */
    public boolean isResumed = false;

    public boolean hasAllowPushAdsDialog = false;

    /**
     * 截屏监听
     */
    private ScreenShotListenManager screenShotListenManager;

    /**
     * Keeps start and stop of the screenshot listener to one call each per resume/stop pair,
     * however often they run.
     */
    private boolean isHasScreenShotListener = false;

    /**
     * Image path from the most recent screenshot callback.
     */
    private String path;

    /**
     * Set to this at the end of onCreate; the screenshot callback casts it back to Activity.
     */
    private Context mContext;

    /**
     * 界面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决 WelcomeActivity重复启动
        if (this instanceof WelcomeActivity && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Logger.e("重启 WelcomeActivity");
            finish();
            return;
        }
        //解决由于外部,系统重启APP引起的启动界面
        if (AppMain.getApp().startFlag && !(this instanceof WelcomeActivity) && !(this instanceof FXHuaweiOpenClickActivity)) {
            Logger.e("重启 " + getClass().getSimpleName());
            ActivityManager.showWelcomeActivity(BaseActivity.this);
            return;
        }
        AppMain.getApp().startFlag = false;
        // Theme, window and language settings are applied before setContentView, because a theme
        // set after inflation does not reach the views already created.
        setTransparentBar(false);
        AppMain.getApp().setThemeMode(this); //根据主题设置
        setScreenOrien();       // 允许在子类中设屏幕方向
        GTConfig.instance().configureLanguage(this); // 加载语言
        setAcitivityParam(getIntent());  // 允许子类重载
        setContentView(getLayoutView());
        // Binding has to follow setContentView, since the title bar lookup searches the inflated
        // layout.
        ButterKnife.bind(this);
        Logger.e("class on create " + getClass().getSimpleName());
        AppTerminal.instance().writeLog(getClass().getSimpleName(), "class on create");
        mFragmentManager = getSupportFragmentManager();
        FragmentsManagerUtil.instance().createStackByActivity(this);
        AppActivities.getSingleton().pushActivity(BaseActivity.this);
        // Passing null sends a grant to onPermissionGranted, which runs the subclass setup.
        requestPermission(null);

        // The manager is created here but listens only between onResume and onStop.
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        mContext = this;
    }

    /**
     * Layout id inflated in onCreate. showFragment needs it to contain a contentFragment
     * container.
     */
    protected abstract int getLayoutView();

    /**
     * @param on 背景栏透明
     */
    public void setTransparentBar(boolean on) {
        // Branches on API level: M and above, Lollipop up to M, and KitKat, with no change below
        // KitKat. When on is false, each branch first tries the two DeviceUtil light-mode helpers
        // and returns as soon as one reports success, so any colour set after them applies only
        // when both fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (on) {
                // On: content is laid out under a transparent status bar.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Asks for dark status bar icons while still drawing under the bar.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (DeviceUtil.instance().FlymeSetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                } else if (DeviceUtil.instance().MIUISetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                }
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Before M there is no light status bar flag, so the off case falls back to the opaque
            // color_status_bar colour instead of transparent.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (on) {
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                //兼容高版本不使用带占位效果的windowTranslucentStatus
                if (DeviceUtil.instance().FlymeSetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                } else if (DeviceUtil.instance().MIUISetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                }
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.color_status_bar));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            // KitKat has no setStatusBarColor, so translucency is requested through the window
            // attribute flag, in both modes.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (!on) {
                //兼容高版本不使用带占位效果的windowTranslucentStatus
                if (DeviceUtil.instance().FlymeSetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                } else if (DeviceUtil.instance().MIUISetStatusBarLightMode(this.getWindow(), true)) {
                    return;
                }
            }
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and calls the given callback on a grant, or
     * onPermissionGranted when the callback is null. On a denial the activity always finishes. If
     * the permission is permanently denied, a dialog is shown first and its positive button also
     * opens the app settings; otherwise a toast is shown.
     */
    public void requestPermission(final PermissionUtil.OnRequestPermissionResult enable) {
        PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons(List<String> grantlist) {
                if (enable != null) {
                    enable.onGranted();
                } else {
                    BaseActivity.this.onPermissionGranted();
                }
            }

            @Override
            public void forbitPermissons(List<String> denylist) {
                if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, denylist)) {
                    JumpPermissionManageDialog.showJumpPermissionManageDialog(BaseActivity.this,
                            AppMain.getAppString(R.string.permission_access_storage_notice),
                            false, new BtnClickListener() {
                                @Override
                                public void onBtnClick(int id) {
                                    if (id == R.id.action_btn_pos) {
                                        JumpPermissionManagement.GoToSetting(BaseActivity.this);
                                    }
                                    // Runs for every button, so the screen never continues without
                                    // the permission.
                                    BaseActivity.this.finish();
                                }
                            });
                } else {
                    BaseActivity.this.showToastPopWindow(AppMain.getAppString(R.string.permission_access_storage_notice));
                    BaseActivity.this.finish();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Permission Allow
     */
    protected void onPermissionGranted() {
        // Order matters: bus subscriptions first, then views, then data, so initViewData can rely
        // on the views created by initLayoutView.
        registerRxBus();
        initLayoutView();
        initViewData();
    }

    protected abstract void initLayoutView();

    protected abstract void initViewData();

    /**
     * 注册 RxBus
     */
    public void registerRxBus() {
        // Each subscription delivers on the main thread and joins the composite, so finish and
        // onDestroy stop it. Calling this again adds a second pair of subscriptions.
        bindSubscription(RxBus.getInstance().register("8000", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean value) throws Exception {
                        quoteServerNotice(value);
                    }
                }));

        // Trade server events go to tradeServerNotice, which does nothing unless a subclass
        // overrides it.
        bindSubscription(RxBus.getInstance().register("8001", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean value) throws Exception {
                        tradeServerNotice(value);
                    }
                }));

    }

    public void showToastPopWindow(String msg) {
        ToastPopWindow dlg = new ToastPopWindow(this, msg);
        dlg.show();
    }

    /**
     * 显示Fragment
     **/
    public void showFragment(PushMsgTabFragment fragment) {
        // onDestroy nulls the manager, so it is fetched again when needed.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The add is skipped when a fragment with mCurrentTag already exists, so showing the same
        // tag again reuses that fragment and only changes visibility.
        if (mFragmentManager.findFragmentByTag(mCurrentTag) == null) {
            mFragmentTransaction.add(R.id.contentFragment, fragment, mCurrentTag);
        }
        // When fragment is already the current one, it is hidden and then shown in the same
        // transaction, so it ends up visible.
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        mFragmentTransaction.show(fragment);
        // Committing with state loss allowed avoids the exception thrown after
        // onSaveInstanceState, but the change is not kept if the state is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;

        // Records the shown fragment in the per-activity stack created in onCreate.
        FragmentsManagerUtil.instance().setCurrentFragment(BaseActivity.this, mCurrentFragment);

    }

    /**
     * @param subscription 绑定 rx资源管理
     */
    public void bindSubscription(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    private LoadingDialog mProgress;

    public void showLoading() {
        // A new dialog is created only when none exists or the last one is no longer showing, so
        // repeated calls do not stack dialogs. The user cannot cancel it, so hideLoading has to
        // dismiss it.
        if (mProgress == null || !mProgress.isShowing()) {
            mProgress = LoadingDialog.show(this, "", "");
            mProgress.setCancelable(false);
        }
    }

    public void hideLoading() {
        if (mProgress != null) {
            // Nulling the reference lets the next showLoading build a fresh dialog.
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the click-tracking hooks run here, with the enter and exit calls around the
        // tracking call. Subclasses that handle clicks call super to keep the tracking.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.e("class on onResume " + getClass().getSimpleName());
        // The keep-screen-on preference is read again on every resume and defaults to off, so a
        // change takes effect the next time a screen resumes.
        boolean value = GTConfig.instance().getBooleanValue("keepscreenonopen", false);
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        isResumed = true;
        startScreenShotListen();
    }

    /**
     * Quote Server Push Notice
     */
    public void quoteServerNotice(Boolean state) {
        Logger.e(this.getClass().getSimpleName() + " quoteServerNotice " + state);

        // Resubscribes only when the bus value is true, the screen is between onResume and onStop,
        // and DataManager reports load state "15" as true. In every other case it only logs.
        if (state && isResumed && (DataManager.instance().getLoadDataState("15") == true)) {
            Logger.e(this.getClass().getSimpleName() + " quoteServerNotice 订阅" + state);
            onSendQuote();
        }
    }

    protected void onSendQuote() {
        // By default this subscribes with the code DataManager returns for index 0; screens that
        // need other quotes override it.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    /**
     * Trade Server Push Notice
     */
    public void tradeServerNotice(Boolean state) {

    }

    public void hideSoft() {
        // Using the decor view's window token hides the keyboard no matter which view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e("class on onStop " + getClass().getSimpleName());
        // Cleared in onStop rather than onPause, so a screen that is paused but still visible
        // keeps resubscribing quotes.
        isResumed = false;
        stopScreenShotListen();
    }

    @Override
    public void finish() {
        // Cleanup runs when finish is called, before onDestroy. onDestroy repeats these steps for
        // destruction that does not go through finish.
        super.finish();
        Logger.e("class on finish " + getClass().getSimpleName());
        hideSoft();
        AppActivities.getSingleton().popActivity(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        FragmentsManagerUtil.instance().removeAllPushMsgTabFragment(this);

    }

    @Override
    protected void onDestroy() {
        // All cleanup sits in one try block, so an exception is printed and the steps after it are
        // skipped instead of crashing the app.
        try {
            super.onDestroy();
            Logger.e("class on onDestroy " + getClass().getSimpleName());
            AppTerminal.instance().writeLog(getClass().getSimpleName(), "class on onDestroy");
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            if (mFragmentManager != null) {
                mFragmentManager = null;
            }

            if (mFragmentTransaction != null) {
                mFragmentTransaction = null;
            }

            // Hides this screen's fill pop-up if showOrderTips ever created one.
            if (popWindow != null) {
                popWindow.hidden();
            }
            // Releases the pool that playSound creates lazily.
            if (mSoundPool != null) {
                mSoundPool.release();
            }

            // Shared dialogs are dismissed only when their owner exists and is not finishing. That
            // includes dialogs owned by other live activities. The shared pop-up is hidden only when
            // this activity shows it.
            if (LoadingDialog.instance() != null) {
                if (LoadingDialog.instance().getOwnerActivity() != null && !LoadingDialog.instance().getOwnerActivity().isFinishing()) {
                    LoadingDialog.instance().dismiss();
                }
            }

            if (BaseDialog.instance() != null) {
                if (BaseDialog.instance().getOwnerActivity() != null && !BaseDialog.instance().getOwnerActivity().isFinishing()) {
                    BaseDialog.instance().dismiss();
                }
            }

            if (BasePopWindow.instance() != null) {
                if (BasePopWindow.instance().activity == this) {
                    BasePopWindow.instance().hidden();
                }
            }

            AppActivities.getSingleton().popActivity(this);
            FragmentsManagerUtil.instance().removeAllPushMsgTabFragment(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 交易界面启动挂单成交提示框
     */
    OrderPopWindow popWindow = null;

    //play
    protected SoundPool mSoundPool;

    public void showOrderTips(BaseActivity activity, DataItemDetail itemDetail) {
        // Only one fill pop-up is shown at a time. If the shared OrderPopWindow instance is
        // already showing, the new notice is dropped with no sound or vibration.
        if (OrderPopWindow.instance() != null && OrderPopWindow.instance().hasShowing() == true) {
            Logger.e("showOrderTips 不显示");
            return;
        }
        Logger.e("showOrderTips 显示");
        popWindow = new OrderPopWindow();
        // Anchors the pop-up to the title bar when the layout has one, and passes null otherwise.
        if (mTitleBar != null) {
            popWindow.initPopWindow(activity, mTitleBar);
        } else {
            popWindow.initPopWindow(activity, null);
        }
        String s = getOrderTips(itemDetail);
        popWindow.setTitleView(s);
        popWindow.show();
        // Sound and vibration use the activity argument, which need not be this screen.
        playSound(activity);
    }

    /**
     * 根据成交类型拼接成交提示文字
     */
    private String getOrderTips(DataItemDetail itemDetail) {
        // The prefix is chosen by DealType, and the lot and price parts are then always appended.
        // For example, DealType 4 gives order_hint_pending_transactions, the product name and
        // order_hint_stop_trade, then order_hint_lot formatted with Volume, then "@" and
        // DealPrice. A DealType not listed here, such as 8, yields only the lot and price parts.
        StringBuilder sb = new StringBuilder();
        String prdName = DataManager.instance().getPrdName(itemDetail);
        if ((itemDetail.getInt("DealType") == 2) || (itemDetail.getInt("DealType") == 4)) {
            sb.append(AppMain.getAppString(R.string.order_hint_pending_transactions) + prdName);
            if (itemDetail.getInt("DealType") == 2) {
                sb.append(AppMain.getAppString(R.string.order_hint_limit_trade));
            } else if (itemDetail.getInt("DealType") == 4) {
                sb.append(AppMain.getAppString(R.string.order_hint_stop_trade));
            }
        } else if (itemDetail.getInt("DealType") == 16) {
            sb.append(AppMain.getAppString(R.string.order_hint_transactions) + prdName + AppMain.getApp().getResources().getString(R.string.order_hint_losses_closing));
        } else if (itemDetail.getInt("DealType") == 32) {
            sb.append(AppMain.getAppString(R.string.order_hint_transactions) + prdName + AppMain.getApp().getResources().getString(R.string.order_hint_stop_earnings_closing));
        } else if (itemDetail.getInt("DealType") == 64 || itemDetail.getInt("DealType") == 160) {
            sb.append(AppMain.getAppString(R.string.order_hint_pending_position_closing) + prdName + AppMain.getApp().getResources().getString(R.string.order_hint_position_closing));
        }
        sb.append(AppMain.getAppString(R.string.order_hint_lot, itemDetail.getString("Volume")));
        sb.append("@" + itemDetail.getString("DealPrice"));
        Logger.e("当日成交::" + sb.toString());
        // Writes the deal Id together with the built text to the terminal log.
        AppTerminal.instance().writeLog(getClass().getSimpleName(), "getOrderTips id = " + itemDetail.getInt("Id") + ",  当日自动成交= " + sb.toString());
        return sb.toString();
    }

    private void playSound(final Context context) {
        // Sound and vibration have separate preferences, both on by default.
        if (GTConfig.instance().getBooleanValue("pendingOrderNoticeSoundOnisopen", true)) {
            // The pool is built once per activity and released in onDestroy. On Lollipop and above
            // it allows 2 streams with music-stream attributes; below that it uses 3 streams on
            // the music stream.
            if (mSoundPool == null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder builder = new SoundPool.Builder();
                    // 传入音频数量
                    builder.setMaxStreams(2);
                    // AudioAttributes是一个封装音频各种属性的方法
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    // 设置音频流的合适的属性
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    // 加载一个AudioAttributes
                    builder.setAudioAttributes(attrBuilder.build());
                    mSoundPool = builder.build();
                } else {
                    /**
                     第一个参数：int maxStreams：SoundPool对象的最大并发流数
                     第二个参数：int streamType：AudioManager中描述的音频流类型
                     第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
                     **/
                    mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
                }
            }

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Volume is the music stream level as a fraction of its maximum. Casting to float
            // before dividing avoids integer division: 6 of 15 gives 0.4, not 0.
            final float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // 通过三个参数加载音频
            // 第一个参数是Context
            // 第二个参数是资源Id
            // 第三个参数是优先级
            final int soundId = mSoundPool.load(context, R.raw.dingdong1, 1);
            // Each call loads the sound again and replaces the listener. Playback starts 20 ms
            // after loading completes, plays once (loop 0) at normal rate, and uses the same
            // volume on both sides.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mSoundPool.play(soundId, volume, volume, 1, 0, 1f);
                                }
                            },
                            20);
                }
            });
        }

        if (GTConfig.instance().getBooleanValue("pendingOrderNoticeVibratorOnisopen", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is skipped on devices with no vibrator.
            boolean hasVibrator = vibrator.hasVibrator();
            if (hasVibrator) {
                long[] pattern = {100, 400, 100, 400}; // OFF/ON/OFF/ON...
                // Waits 100 ms and vibrates 400 ms, twice, about 1 s in all; repeat index -1 plays
                // the pattern only once.
                vibrator.vibrate(pattern, -1);
            }
        }
    }


    /**
     * Hook called in onCreate with the launch intent before setContentView; it is empty by
     * default.
     */
    protected void setAcitivityParam(Intent intent) {

    }

    /**
     * Hook called in onCreate before the language and layout are applied; it is empty by default.
     */
    protected void setScreenOrien() {

    }

    private void startScreenShotListen() {
        // Registers the callback and starts listening at most once until stopScreenShotListen
        // runs. It does nothing when the manager was never created, as when onCreate returned
        // early.
        if (isHasScreenShotListener || screenShotListenManager == null) {
            return;
        }

        screenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(String imagePath) {
                        // Each screenshot taken while listening opens a pop-up on this activity
                        // for that image path.
                        path = imagePath;
                        Logger.i("msg", "BaseActivity -> onShot: 获得截图路径：" + imagePath);
                        ScreenShotPopWindow dialog = new ScreenShotPopWindow((Activity) mContext, path);
                        dialog.show();
                    }
                }
        );

        screenShotListenManager.startListen();
        isHasScreenShotListener = true;
    }

    private void stopScreenShotListen() {
        // Stops only a listener that is actually running and resets the flag so the next onResume
        // can start it again.
        if (!isHasScreenShotListener || screenShotListenManager == null) {
            return;
        }
        screenShotListenManager.stopListen();
        isHasScreenShotListener = false;
    }

}
