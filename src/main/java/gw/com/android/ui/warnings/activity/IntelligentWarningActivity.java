/*
 * Hosts two switchable tabs, an intelligent-warning list and a my-warning list, each a fragment
 * created on first use and found again by its tag afterwards. setAcitivityParam reads uiCode from
 * the intent's "params" bundle, initLayoutView wires the title bar and its two-tab switch and
 * opens the left tab, and getBundle hands uiCode to each fragment it creates. A "warningMsg" bus
 * event with the value "btn_warning_setting_click" brings back the left tab through
 * showFragment(String). The lifecycle overrides call tracing hooks around each superclass call.
 */
package gw.com.android.ui.warnings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.warnings.fragment.IntelligentWarningFragment;
import gw.com.android.ui.warnings.fragment.MyWarningFragment;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;

@NBSInstrumented
public class IntelligentWarningActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Read in setAcitivityParam, defaulting to 0 when the params bundle has no uiCode, and copied
     * into each new fragment's arguments by getBundle.
     */
    public int mUiCode;

    private IntelligentWarningFragment mIntelligentWarningFragment;
    private MyWarningFragment mMyWarningFragment;


    @Override
    protected void setAcitivityParam(Intent intent) {
        super.setAcitivityParam(intent);
        if (intent != null) {
            // The "params" extra must be present, because the next line calls getInt on it without
            // a null check.
            Bundle params = getIntent().getBundleExtra("params");
            mUiCode = params.getInt("uiCode", 0);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void initLayoutView() {
        //打开广告
        hasAllowPushAdsDialog = true;

        mTitleBar.setBtnClickListener(new BtnClickListener() {

            @Override
            public void onBtnClick(int id) {
                if (id == R.id.title_left_btn) {
                    finish();
                } else if (id == R.id.title_right_btn) {
                    onRightClick();
                }
            }
        });

        mTitleBar.setLeftResource("");
        mTitleBar.setTabLeftResource(R.string.intelligent_warning);
        mTitleBar.setTabRightResource(R.string.my_warning);

        // Shows the two-tab switch in place of the plain title text, so the tab names set just
        // above are what the user sees.
        mTitleBar.mSwitchViewVisibility(View.VISIBLE);
        mTitleBar.mTitleViewVisibility(View.GONE);

        //双切按钮监听
        mTitleBar.mSwitchView.setBtnClickListener(new BtnClickListener() {

            @Override
            public void onBtnClick(int id) {
                if (id == R.id.main_top_left_tab) {
                    showIntelligentWarningFragment();

                } else if (id == R.id.main_top_right_tab) {
                    showMyWarningFragment();
                    // Only the right tab reports an analytics event; the left tab switches without
                    // one.
                    MobclickEventUtlis.MobclickEventByAccountType(IntelligentWarningActivity.this, "quote_myWarning");
                }
            }
        });

        // Opens the left tab by default, so the intelligent-warning fragment exists before the
        // user touches the switch.
        showIntelligentWarningFragment();

    }

    private void onRightClick() {

    }

    /**
     * Writes mUiCode into the intent's "params" bundle and returns that bundle as fragment
     * arguments; with no uiCode extra the fragments still receive 0 explicitly.
     */
    private Bundle getBundle() {
        Bundle bundle = getIntent().getBundleExtra("params");
        bundle.putInt("uiCode", mUiCode);

        return bundle;
    }

    public void showIntelligentWarningFragment() {
        mCurrentTag = "intelligent_warning";
        // The lookup by tag lets a later tap on this tab reuse the fragment added earlier instead
        // of adding a second one under the same tag.
        mIntelligentWarningFragment = (IntelligentWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mIntelligentWarningFragment == null) {
            mIntelligentWarningFragment = new IntelligentWarningFragment();
            // Arguments are set only when the fragment is created, so a reused fragment keeps the
            // uiCode it was first given.
            mIntelligentWarningFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mIntelligentWarningFragment, mCurrentTag);
        }

        showFragment(mIntelligentWarningFragment);
    }

    public void showMyWarningFragment() {
        // The tag "my_wraning" must match the string tested in showFragment(String), or that
        // method cannot select this tab.
        mCurrentTag = "my_wraning";
        mMyWarningFragment = (MyWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mMyWarningFragment == null) {
            mMyWarningFragment = new MyWarningFragment();
            mMyWarningFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mMyWarningFragment, mCurrentTag);
        }

        showFragment(mMyWarningFragment);
    }

    @Override
    public void registerRxBus() {
        // Listens for Bundle events posted under "warningMsg" and handles them on the main thread,
        // since showFragment touches views and fragments.
        Disposable rxType = RxBus.getInstance().register("warningMsg", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle msgBundle) throws Exception {
                        if (msgBundle != null) {
                            String msgType = msgBundle.getString("warningMsg");
                            // A bundle without a "warningMsg" string, or with an empty one, is
                            // ignored.
                            if (StringUtils.isEmpty(msgType)) {
                                return;
                            }

                            if (msgType.equals("btn_warning_setting_click")) {
                                // Any other message value is dropped; only this one switches the
                                // screen back to the left tab.
                                showFragment("intelligent_warning");
                            }
                        }

                    }
                });

        bindSubscription(rxType);
    }

    /**
     * Checks the matching switch button before showing the fragment so the highlighted tab matches
     * the content. An unknown tag still overwrites mCurrentTag but checks no button and shows
     * nothing.
     */
    public void showFragment(String currentTag) {
        mCurrentTag = currentTag;
        if (mCurrentTag.equals("intelligent_warning")) {
            mTitleBar.mSwitchView.checkedButton(R.id.main_top_left_tab);
            showIntelligentWarningFragment();
        } else if (mCurrentTag.equals("my_wraning")) {
            mTitleBar.mSwitchView.checkedButton(R.id.main_top_right_tab);
            showMyWarningFragment();
        }
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_intelligent_warning_layout;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it, so the span includes the
        // superclass setup.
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
        // onStart and onStop report the state change before calling super; onStop has no matching
        // end call.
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
