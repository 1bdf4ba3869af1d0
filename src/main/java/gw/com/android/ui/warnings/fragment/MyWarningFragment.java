/*
 * Hosts two child alert lists in a tabbed ViewPager and tracks which child is current, so it can
 * restart that child's quotes. Tab titles come from a string array, and the adapter gets each page
 * through getFragment. getFragment creates the two children lazily and caches them in fields.
 * mCurrentTag is set from the arguments in onCreate and later by showFragment; it picks the start
 * page and decides which child becomes mCurrentFragment. onResume, page selection and
 * onHiddenChanged all act on mCurrentFragment, and the NBS session calls around the lifecycle
 * methods report their timings.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.ViewPagerAdapter;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 我的预警
 */
@NBSInstrumented
public class MyWarningFragment extends PushMsgTabFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private ViewPagerAdapter mAdapter;
    private DataItemResult mTabTitles;
    /**
     * Start tab used when no arguments or an empty tag are given.
     */
    private String mCurrentTag = ConfigType.TAB_REALTIME_MONITORING_TYPE;

    /**
     * Null until a child is chosen; onResume and onHiddenChanged check for that before using it.
     */
    private BaseMyWarningFragment mCurrentFragment = null;
    private RealTimeMonitoringFragment mRealTimeMonitoringFragment = null;
    private TriggeredTodayFragment mTriggeredTodayFragment = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_warning;
    }

    public static MyWarningFragment newInstance() {
        MyWarningFragment fragment = new MyWarningFragment();
        Bundle args = new Bundle();
        // The bundle is empty, so onCreate finds no mCurTag key and keeps the real-time tab.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Example: with a bundle from newInstance, getString returns null, so the tag falls
            // back to TAB_REALTIME_MONITORING_TYPE; an empty string takes the same path.
            mCurrentTag = getArguments().getString("mCurTag");
            if (mCurrentTag == null || mCurrentTag.length() < 1) {
                mCurrentTag = ConfigType.TAB_REALTIME_MONITORING_TYPE;
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "gw.com.android.ui.warnings.fragment.MyWarningFragment");
        // The method returns mRootView, filled in by the superclass call, and ignores that call's
        // own return value.
        super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "gw.com.android.ui.warnings.fragment.MyWarningFragment");
        return mRootView;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "gw.com.android.ui.warnings.fragment.MyWarningFragment");
        super.onResume();
        // Re-runs the current child's quote setup on every resume; skipped while no child has been
        // chosen.
        if (mCurrentFragment != null) {
            mCurrentFragment.initSendQuotes();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "gw.com.android.ui.warnings.fragment.MyWarningFragment");
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
    }

    @Override
    protected void initViewData() {
        mTabTitles = getMyWarnsTypeList();
        // The listener ignores the tag and maps each page position to a cached child through
        // getFragment.
        mAdapter = new ViewPagerAdapter(mFragmentManager, mTabTitles, new ViewPagerAdapter.ShowFragmentListener() {
            @Override
            public PushMsgTabFragment showFragment(String tag, int pos) {
                return getFragment(pos);
            }
        });
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager links the tabs to the pager, so the adapter has to be set before this
        // call.
        mTabLayout.setupWithViewPager(mViewPager);
        // Uses the page count as the limit so every page stays attached; with two titles, the
        // limit is 2.
        mViewPager.setOffscreenPageLimit(mTabTitles.getDataCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // Selection replaces the current child directly, whatever mCurrentTag holds.
                mCurrentFragment = getFragment(i);
                mCurrentFragment.initSendQuotes();
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after the page listener is added, so if this moves the pager to another position,
        // onPageSelected sees the change.
        showFragment(mCurrentTag);
    }

    public void showFragment(String tag) {
        Logger.i("MainTradeFragment changeViews " + tag);
        mCurrentTag = tag;
        // A tag matching neither constant still replaces mCurrentTag but leaves the page and the
        // current child unchanged; the field assigned below is null if getFragment has not yet
        // created that child.
        if (tag.equals(ConfigType.TAB_REALTIME_MONITORING_TYPE)) {
            mViewPager.setCurrentItem(0);
            mCurrentFragment = mRealTimeMonitoringFragment;
        } else if (tag.equals(ConfigType.TAB_TRIGGERED_TODAY_TYPE)) {
            mViewPager.setCurrentItem(1);
            mCurrentFragment = mTriggeredTodayFragment;
        }
    }

    private BaseMyWarningFragment getFragment(int pos) {
        Logger.i("MainTradeFragment initFragment " + pos + ", " + mCurrentTag);
        // Positions 0 and 1 create their child on first request and reuse it afterwards; the child
        // becomes current only when mCurrentTag names its tab, and any other position returns the
        // current child.
        if (pos == 0) {
            if (mRealTimeMonitoringFragment == null) {
                mRealTimeMonitoringFragment = RealTimeMonitoringFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_REALTIME_MONITORING_TYPE)) {
                mCurrentFragment = mRealTimeMonitoringFragment;
            }
            return mRealTimeMonitoringFragment;
        } else if (pos == 1) {
            if (mTriggeredTodayFragment == null) {
                mTriggeredTodayFragment = TriggeredTodayFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_TRIGGERED_TODAY_TYPE)) {
                mCurrentFragment = mTriggeredTodayFragment;
            }
            return mTriggeredTodayFragment;
        }
        return mCurrentFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown is forwarded, and only to the current child.
        if (!hidden && mCurrentFragment != null)
            mCurrentFragment.onHiddenChanged(hidden);
    }

    public DataItemResult getMyWarnsTypeList()
    {
        String[] strArray = AppMain.getAppArrayString(R.array.my_warn_names);
        DataItemResult tabDataItemResult = new DataItemResult();
        // A missing or empty array yields an empty result with no tab entries.
        if(strArray == null || strArray.length <= 0)
            return tabDataItemResult;
        DataItemDetail tabDataItemDetail;
        for(int i = 0;i < strArray.length;i++) {
            tabDataItemDetail = new DataItemDetail();
            tabDataItemDetail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, strArray[i]);
            // The type is the index as a string; two names give types "0" and "1", the same
            // positions getFragment handles.
            tabDataItemDetail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "" + i);
            tabDataItemResult.addItem(tabDataItemDetail);
        }
        return tabDataItemResult;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "gw.com.android.ui.warnings.fragment.MyWarningFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "gw.com.android.ui.warnings.fragment.MyWarningFragment");
    }

    @Override
    public void registerRxBus() {

    }
}
