/*
 * Shows a titled bulletin and notification list inside a single BulletinFragment and keeps that
 * fragment updated through two RxBus events. The title comes from the "mTitle" extra and is passed
 * both to the title bar and to the fragment, which is built in initViewData with list type "0". A
 * refresh event triggers an auto-refresh of the list, but only when the stored notification count
 * is positive. A data event carries a raw JSON string that is checked, parsed for logging, and
 * then handed unchanged to the fragment's loadFinish. Back, from the title button or the hardware
 * key, finishes the activity.
 */
package gw.com.android.ui.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.GTConfig;
import gw.com.android.ui.BaseActivity;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.view.BtnClickListener;

/**
 * 公告、通知的框架
 */
@NBSInstrumented
public class BulletinActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * mTitle stays null when the extra is absent and is passed on unchanged to the title bar and
     * the fragment.
     */
    private String mTitle;
    private String mCurType;
    private BulletinFragment mBulletinFragment = null;

    @Override
    protected void setAcitivityParam(Intent intent) {
        if (null != intent) {
            mTitle = intent.getStringExtra("mTitle");
        }
    }

    @Override
    protected void initLayoutView() {
        // Only the left title button is wired, and it goes through goBack like the hardware back
        // key.
        hasAllowPushAdsDialog = true;
        mTitleBar.setAppTitle(mTitle);
        mTitleBar.setLeftResource(R.string.btn_back);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                if (id == R.id.title_left_btn) {
                    goBack();
                }
            }
        });

    }

    @Override
    protected void initViewData() {
        // The list type is fixed to "0". The RxBus handlers below skip their work while
        // mBulletinFragment is still null.
        mCurType = "0";
        mBulletinFragment = BulletinFragment.newInstance(mCurType, mTitle);
        showFragment(mBulletinFragment);
    }

    @Override
    public void registerRxBus() {
        // super is called first so the base-class registrations are kept. Each subscription goes
        // through bindSubscription and is observed on the main thread because the handlers touch
        // the fragment.
        super.registerRxBus();
        // 消息刷新通知
        bindSubscription(RxBus.getInstance().register("REPLY_RFRESH_MESSAGE", Boolean.class).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean value) throws Exception {
                // The event's Boolean value is ignored; any post on this key leads to the count
                // check in messageVisibility.
                messageVisibility();
            }
        }));

        // 消息列表数据返回
        bindSubscription(RxBus.getInstance().register("20006", Bundle.class).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(@NonNull Bundle bundle) throws Exception {
                // The payload is parsed only when the string begins with { and ends with }. A null
                // string, an empty string or an array payload is dropped without any log.
                int iValue = bundle.getInt("iValue");
                String mStrObject = bundle.getString("strObject");
                if (mStrObject != null
                        && mStrObject.startsWith("{")
                        && mStrObject.endsWith("}")) {
                    try {
                        // Parsing only checks the payload and pulls out type for the log line; the
                        // fragment receives the original string. Malformed JSON is printed and
                        // dropped, so loadFinish is not called.
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mStrObject);
                        String mType = "0";
                        if (jsonObject.optString("type") != null) {
                            mType = jsonObject.optString("type");
                        }
                        Logger.e("消息列表数据返回成功 mType = " + mType + ", iValue = " + iValue);
                        if (null != mBulletinFragment) {
                            mBulletinFragment.loadFinish(iValue, mStrObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    /**
     * 有未读通知时自动刷新列表
     * */
    public void messageVisibility() {
        // Example: a stored notificationCount of 3 with a live fragment triggers autoRefresh,
        // while a count of 0 leaves the list unchanged.
        if (GTConfig.instance().getNotifiCount("notificationCount") > 0 && null != mBulletinFragment) {
            mBulletinFragment.autoRefresh();
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed, so it always finishes this activity; all other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The BULLETIN_CONSULTING page start here must stay paired with the page end in onPause.
        MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.BULLETIN_CONSULTING.getValue());
        MobclickEventUtlis.MobclickOnResume(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.BULLETIN_CONSULTING.getValue());
        MobclickEventUtlis.MobclickOnPause(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bulletin_list;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the trace.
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
