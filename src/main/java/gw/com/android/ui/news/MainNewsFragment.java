/*
 * Shows the news screen as a title bar, a tab strip and a pager whose pages are news fragments,
 * one per news type. initViewData reads the tab list from ConfigTypesDeal and builds an adapter.
 * The adapter callback and the page-change listener both get their fragments through getFragment,
 * which keeps one fragment per type string in mFragmentList. The same map sends event-bus messages
 * carrying a type to the matching fragment's loadFinish. Each time the screen becomes visible
 * again it resends a quote subscription, and the lifecycle overrides wrap their super calls in
 * tracing calls.
 */
package gw.com.android.ui.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.ViewPagerAdapter;
import gw.com.android.ui.views.CommonTitleBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 资讯主页
 */
@NBSInstrumented
public class MainNewsFragment extends PushMsgTabFragment {
    public NBSTraceUnit _nbs_trace;

    /**
     * Stores only "leftTitle". initViewData shows it as the title bar's left text when it is
     * non-empty and hides the left button when it is empty. No "mCurTag" is set here, so the first
     * tab is selected.
     */
    public static MainNewsFragment newInstance(String leftTitle) {
        MainNewsFragment fragment = new MainNewsFragment();
        Bundle args = new Bundle();
        args.putString("leftTitle", leftTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private ViewPagerAdapter mAdapter;
    private PushMsgTabFragment mCurrentFragment = null;

    private ConfigTypesDeal mTypesDeal;

    private DataItemResult mTabTitles;

    /**
     * Cache of one fragment per news type, keyed by "" + type so that a null type becomes the key
     * "null". It is filled by getFragment and initViewData and read by the bus handler.
     */
    private HashMap<String, PushMsgTabFragment> mFragmentList;

    /**
     * Type string of the selected tab, taken from its CONFIG_TYPE_TYPE_TAG entry.
     */
    private String mCurType;
    //默认页签位子
    private int selectPosition=0;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_news;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin( getClass().getName(), "gw.com.android.ui.news.MainNewsFragment" );
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the root view held in mRootView after the superclass call. The begin and end
        // calls around it time the view creation.
        View localView = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd( getClass().getName(), container, "gw.com.android.ui.news.MainNewsFragment" );
        return localView;
    }
    @Override
    protected void initLayoutView() {
        // Fills mTitleBar, mTabLayout and mViewPager through MainNewsFragment$$ViewBinder.
        // initViewData uses these views, so binding must come first.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    protected void initViewData() {
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity!=null) {
            baseActivity.setTransparentBar(false);
        }
        Bundle bundle=getArguments();
        // Bundle.getInt returns 0 when the key is missing, which selects the first tab. A value of
        // 2 selects the third tab.
        selectPosition=bundle.getInt("mCurTag");
        onSendQuote();
        mTitleBar.setAppTitle(R.string.main_menu_item_new);
        if(getArguments().getString("leftTitle").length()>0) {
            mTitleBar.setLeftResource(getArguments().getString("leftTitle"));
        }else mTitleBar.setLeftButtonVisible(false);
        mTypesDeal = new ConfigTypesDeal();
        mTabTitles = mTypesDeal.getNewsTypeList();
        // Relies on selectPosition being a valid index into the tab list.
        mCurType = mTabTitles.getItem(selectPosition).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        mFragmentList = new HashMap<>();
        // The adapter asks for a page by type and position. The title comes from the tab list, or
        // is left empty when the position is out of range, and is only used if getFragment has to
        // create a new fragment.
        mAdapter = new ViewPagerAdapter(mFragmentManager, mTabTitles, new ViewPagerAdapter.ShowFragmentListener() {
            @Override
            public PushMsgTabFragment showFragment(String type, int position) {
                String title = "";
                if (0 <= position && position < mTabTitles.getDataCount()) {
                    title = mTabTitles.getItem(position).getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
                }
                return getFragment(title, type, position);
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Builds the tabs from the adapter's pages and keeps tab selection in step with the pager.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                Logger.e("MainNewsFragment onPageSelected " + position);
                // Positions outside the tab list are ignored. With 3 tabs, position 3 changes
                // nothing.
                if (0 <= position && position < mTabTitles.getDataCount()) {
                    DataItemDetail item = mTabTitles.getItem(position);
                    mCurType = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
                    mCurrentFragment = getFragment(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG), mCurType, position);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(selectPosition);
        // Puts a new NewsFragment in the map under the current type, replacing any earlier entry.
        // Later getFragment calls and bus messages for that type then reach this instance.
        mCurrentFragment = NewsFragment.newInstance(mCurType, mTabTitles.getItem(0).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        mFragmentList.put("" + mCurType, mCurrentFragment);
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();

        // Listens for events posted under "20005" and handles them on the main thread, so
        // loadFinish runs where UI changes are allowed. bindSubscription ties the subscription to
        // this fragment.
        bindSubscription(RxBus.getInstance()
                .register("20005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        int iValue = bundle.getInt("iValue");
                        String strObject = bundle.getString("strObject");
                        try {
                            // Only strings that start with { and end with } are parsed, and any
                            // other payload is dropped. Malformed JSON inside the braces still
                            // throws and ends up in the catch below.
                            if (strObject != null && strObject.startsWith("{") && strObject.endsWith("}")) {
                                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(strObject);
                                String type = "";
                                // optString returns "" for a missing key, so a message without a
                                // type looks up the key "".
                                if (jsonObj.optString("type") != null) {
                                    type = jsonObj.optString("type");
                                }
                                Logger.e("资讯列表 type = " + type+"iValue = "+iValue);
                                if (mFragmentList.containsKey("" + type)) {
                                    // Every entry in the map is created by
                                    // NewsFragment.newInstance in this class, so the cast matches
                                    // those entries.
                                    NewsFragment fragment = (NewsFragment) mFragmentList.get("" + type);
                                    if (fragment != null) {
                                        fragment.loadFinish(iValue, strObject);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A payload that fails to parse is logged and dropped.
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. It restores the non-transparent bar
        // and resubscribes to quotes.
        if (!hidden) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            if (baseActivity!=null) {
                baseActivity.setTransparentBar(false);
            }

            onSendQuote();
        }
    }

    /**
     * When the page actually changes, the page-change listener updates mCurType and
     * mCurrentFragment.
     */
    public void showSelectItem(int selectIndex) {
        mViewPager.setCurrentItem(selectIndex);
    }

    @Override
    public void onSendQuote() {
        // Sends the subscribe codes that DataManager returns for argument 0 to the terminal.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    /**
     * Returns the cached fragment for the type, or creates one and caches it. For example, the
     * first call with type "a" creates a fragment and the second call returns that same one. The
     * title is used only when a fragment is created.
     */
    private PushMsgTabFragment getFragment(String title, String type, int position) {
        PushMsgTabFragment fragment = null;
        if (mFragmentList.containsKey("" + type)) {
            Logger.e("MainNewsFragment getFragment type " + type);
            fragment = mFragmentList.get("" + type);

        } else {
            Logger.e("MainNewsFragment getFragment type is new" + type);
            fragment = NewsFragment.newInstance(type, title);
            mFragmentList.put("" + type, fragment);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
//        fragment加载计时开始
        NBSTraceEngine.startTracingInFragment( getClass().getName() );
        super.onCreate( savedInstanceState );
//        fragment加载计时结束
        NBSFragmentSession.fragmentOnCreateEnd( this.getClass().getName() );
    }

    @Override
    public void onStart() {
        // The session start call comes before super and the end call after it, so the two calls
        // time onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted( this.getClass().getName(), "gw.com.android.ui.news.MainNewsFragment" );
        super.onStart();
        NBSFragmentSession.fragmentStartEnd( this.getClass().getName(), "gw.com.android.ui.news.MainNewsFragment" );
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin( this.getClass().getName(), "gw.com.android.ui.news.MainNewsFragment" );
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd( this.getClass().getName(), "gw.com.android.ui.news.MainNewsFragment" );
    }

    @Override
    public void onPause() {
        // Passes the current visibility to the pause tracking before the superclass pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause( this.getClass().getName(), MainNewsFragment.this.isVisible() );
        super.onPause();
    }
}
