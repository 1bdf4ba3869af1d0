/*
 * Standalone activity that shows one WebFragment2 for a URL and title passed as intent extras.
 * onCreate sets the layout, creates this activity's fragment stack in FragmentsManagerUtil2,
 * normalises the URL through ConfigUtil, shows the fragment and registers the activity with
 * AppActivities. onDestroy removes that registration. showFragment keeps mCurrentFragment and the
 * util's current fragment in step. The lifecycle overrides wrap their super calls with performance
 * instrumentation.
 */
package gw.com.android.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.model.ConfigUtil;
import gw.com.android.utils.FragmentsManagerUtil2;

import www.com.library.app.AppActivities;

/**
 * 详情界面
 * 包含web页面
 */
@NBSInstrumented
public class WebPageActivity2 extends AppCompatActivity {
    public NBSTraceUnit _nbs_trace;
    protected FragmentManager mFragmentManager = null;
    protected FragmentTransaction mFragmentTransaction = null;
    /**
     * The fragment shown last; showFragment hides it before showing the next one.
     */
    protected Fragment mCurrentFragment = null;
    public String mCurrentTag = "web_page";
    protected String url;
    private WebFragment2 mWebPageFragment;
    protected String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_webview);
        mFragmentManager = getSupportFragmentManager();
        // Creates the stack before showWebViewFragment, which looks up and adds fragments through
        // the same util.
        FragmentsManagerUtil2.instance().createStackByActivity(this);
        if (null != getIntent()) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
        ConfigUtil.instance();
        url = ConfigUtil.getDealStrUrl(url);
        showWebViewFragment();
        // Registered after the fragment is shown; removed again in onDestroy.
        AppActivities.getSingleton().pushActivity(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Arguments for WebFragment2, under the keys "url" and "title".
     */
    private Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString("title", title);
        return mBundle;
    }

    /**
     * 显示web fragment
     */
    public void showWebViewFragment() {
        // Reuses a fragment already stored under the tag so it is not created again with new
        // arguments.
        mWebPageFragment = (WebFragment2) FragmentsManagerUtil2.instance().getFragmentbyTag(this, mCurrentTag);
        if (null == mWebPageFragment) {
            mWebPageFragment = new WebFragment2();
            mWebPageFragment.setArguments(getBundle());
            FragmentsManagerUtil2.instance().addFragment(this, mWebPageFragment, mCurrentTag);
        }
        showFragment(mWebPageFragment);
    }

    /**
     * Gets the fragment manager if it is still missing, then builds one transaction that adds,
     * hides and shows fragments.
     */
    public void showFragment(Fragment mFragment){
        if(null == mFragmentManager) {
            mFragmentManager = this.getSupportFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Adds the fragment only when the manager holds nothing under this tag, so a second
        // fragment is never attached under the same tag.
        if(mFragmentManager.findFragmentByTag(mCurrentTag)==null){
            mFragmentTransaction.add(R.id.contentFragment, mFragment, mCurrentTag);
        }
        // On the first call there is no current fragment, so nothing is hidden.
        if(null != mCurrentFragment) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        mFragmentTransaction.show(mFragment);
        // Allows state loss, so calling this after the activity has saved its state does not
        // throw.
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = mFragment;
        FragmentsManagerUtil2.instance().setCurrentFragment(this,mCurrentFragment);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivities.getSingleton().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
