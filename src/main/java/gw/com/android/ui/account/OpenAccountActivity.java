/*
 * Hosts the account-opening screen, where a two-tab switch in the title bar toggles between a
 * real-account and a demo-account web page. The tab chosen at start comes from the "fromType"
 * intent extra, kept in mFromType. Each tab's page is a WebFragment. It is looked up by its config
 * tag, created on first use with that tag's URL, registered under the tag, and then shown. The
 * lifecycle overrides wrap the base calls with NBS tracing and start or end the OPEN_ACCOUNT
 * analytics page.
 */
package gw.com.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.WebFragment;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.view.BtnClickListener;

@NBSInstrumented
public class OpenAccountActivity extends BaseActivity {
    /**
     * Public trace-unit slot that the NBS instrumentation expects; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Both references are reassigned from the fragment manager's tag lookup on every show call, so
     * they track whatever fragment is registered under each tag.
     */
    private WebFragment mRealOpenFragment;
    private WebFragment mDemoOpenFragment;

    /**
     * Defaults to the real-account tag, so a null intent or a missing fromType extra opens the
     * real tab.
     */
    private String mFromType = ConfigType.ADD_LOGIN_REAL_TAG;

    @Override
    protected void setAcitivityParam(Intent intent) {
        if (null != intent) {
            // A null extra keeps the default; any non-null value other than the real tag,
            // including an unknown one, later selects the demo tab.
            String fromType = intent.getStringExtra("fromType");
            if (null != fromType) {
                mFromType = fromType;
            }
        }
    }

    @Override
    protected void initViewData() {
        
    }

    @Override
    protected void initLayoutView() {
        // The title bar is reused as a two-tab switch, so the plain title is hidden and the left
        // label is set to an empty string.
        hasAllowPushAdsDialog = true;
        mTitleBar.setTabLeftResource(R.string.login_open_real_trade);
        mTitleBar.setTabRightResource(R.string.login_open_demo_trade);
        mTitleBar.mSwitchViewVisibility(View.VISIBLE);
        mTitleBar.mTitleViewVisibility(View.GONE);
        mTitleBar.setLeftResource("");

        // Tab clicks swap the shown fragment; ids other than the two tab ids are ignored.
        mTitleBar.mSwitchView.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                if (id == R.id.main_top_left_tab) {
                    showRealOpenFragment();
                } else if (id == R.id.main_top_right_tab) {
                    showDemoOpenFragment();
                }
            }
        });

        // The initial tab follows mFromType, and the matching show call is made right after the
        // button is checked. Example: fromType equal to ADD_LOGIN_DEMO_TAG checks the right tab
        // and shows the demo page.
        if (mFromType.equals(ConfigType.ADD_LOGIN_REAL_TAG)) {
            mTitleBar.mSwitchView.checkedButton(R.id.main_top_left_tab);
            showRealOpenFragment();
        } else {
            mTitleBar.mSwitchView.checkedButton(R.id.main_top_right_tab);
            showDemoOpenFragment();
        }

    }

    /**
     * 显示实盘开户
     */
    public void showRealOpenFragment() {
        // mCurrentTag is set first because it serves as the lookup key, the URL config key and the
        // registration tag. A new fragment is built only when none is registered under the tag, so
        // repeated tab switches reuse one instance per tag.
        mCurrentTag = ConfigType.ADD_LOGIN_REAL_TAG;
        mRealOpenFragment = (WebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (null == mRealOpenFragment) {
            mRealOpenFragment = new WebFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the URL configured for this tag, plus the tag itself under
            // CONFIG_TYPE_KEY_TAG.
            bundle.putString("url", ConfigUtil.instance().getUrlPath(mCurrentTag));
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, mCurrentTag);
            mRealOpenFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mRealOpenFragment, mCurrentTag);
        }
        showFragment(mRealOpenFragment);
    }

    /**
     * 显示模拟开户
     */
    public void showDemoOpenFragment() {
        // Same steps as showRealOpenFragment but with the demo tag; the two methods must be kept
        // in step.
        mCurrentTag = ConfigType.ADD_LOGIN_DEMO_TAG;
        mDemoOpenFragment = (WebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (null == mDemoOpenFragment) {
            mDemoOpenFragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", ConfigUtil.instance().getUrlPath(mCurrentTag));
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, mCurrentTag);
            mDemoOpenFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mDemoOpenFragment, mCurrentTag);
        }
        showFragment(mDemoOpenFragment);
    }

    @Override
    protected void onResume() {
        // The resume and pause overrides start and end the OPEN_ACCOUNT analytics page, so these
        // two calls have to stay paired.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.OPEN_ACCOUNT.getValue());
        MobclickEventUtlis.MobclickOnResume(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.OPEN_ACCOUNT.getValue());
        MobclickEventUtlis.MobclickOnPause(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_open_account;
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
