/*
 * Shows market quotes as a tab strip over a pager, with one tab per quote category from the type
 * list. Each category page is created on first request and cached by its type key. The current
 * type decides which codes the terminal is asked to subscribe to, and it is sent again on create,
 * on each page change and on each full refresh. Bus events, resume and un-hiding all lead to
 * onSymbolNotify, which refreshes only the current page. Per-code quote pushes are forwarded only
 * while that page is resumed and visible. Views must be bound in initLayoutView before
 * initViewData uses them.
 */
package gw.com.android.ui.quote2;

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
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.ViewPagerAdapter;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.CustomViewPager;
import www.com.library.view.EfficientRecyclerView;

@NBSInstrumented
public class QuoteAllFragment extends PushMsgTabFragment {

    /**
     * Trace unit for the instrumentation hooks; nothing else in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;

    //数据源
    private DataItemResult mTabTitles;

    private ViewPagerAdapter mAdapter;
    private QuoteTypeFragment mCurrentFragment = null;
    /**
     * Category type of the page on screen. It keeps this preset value until initViewData or a page
     * change replaces it, so the subscription sent from onCreate uses it.
     */
    private String mCurType = "255";
    private ConfigTypesDeal mTypesDeal;//用于获取行情分类列表
    /**
     * Keyed by type string. An entry exists only once its page has been requested, so lookups must
     * allow for absent types.
     */
    private HashMap<String,QuoteTypeFragment> mFragmentList;//缓存行情分类列表

    public static QuoteAllFragment newInstance()
    {
        QuoteAllFragment fragment = new QuoteAllFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_main_quote_all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        getArguments();
        // This runs before initViewData, so the quote subscription goes out for the preset
        // mCurType, not yet for the first tab's type.
        onSendQuote();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {

        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"gw.com.android.ui.quote2.QuoteAllFragment");

        // The method returns the mRootView field rather than super's return value, so the super
        // call must have set that field.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = mRootView;

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"gw.com.android.ui.quote2.QuoteAllFragment");


        return view;
    }

    @Override
    protected void initLayoutView()
    {
        // Fills mTabLayout and mViewPager through the view binder; initViewData reads both, so
        // this must run first.
        ButterKnife.bind(this, mRootView);
    }
    @Override
    protected void initViewData()
    {
        mTypesDeal = new ConfigTypesDeal();
        mTabTitles = mTypesDeal.getQuoteTypeList();//行情所有的分类
        // With no categories no tabs are added, but the pager and adapter are still set up below.
        if (mTabTitles.getDataCount() > 0) {
            setTabs();//设置行情分类tab
        }
        mFragmentList = new HashMap<String, QuoteTypeFragment>();
        // If the first item is null, the preset type stays as the default page.
        if (null != mTabTitles.getItem(0)) {
            mCurType = mTabTitles.getItem(0).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);//设置默认显示的分类
        }
        mCurrentFragment = QuoteTypeFragment.newInstance(mCurType);
        // Caching the first page under its type means getFragment hands back this same instance
        // when the pager later asks for that type.
        mFragmentList.put(""+mCurType, mCurrentFragment);
        mViewPager.setNoScroll(false);
        mTabLayout.setVisibility(View.VISIBLE);
        // The adapter gets every page through getFragment, so pages it builds and pages chosen in
        // onPageSelected share one cache.
        mAdapter = new ViewPagerAdapter(mFragmentManager,mTabTitles,new ViewPagerAdapter.ShowFragmentListener(){

            @Override
            public PushMsgTabFragment showFragment(String mCurType, int position) {
                return getFragment(mCurType);
            }
        });
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // 设置ViewPager最大缓存的页面个数
        mViewPager.setOffscreenPageLimit(mTabTitles.getDataCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                Logger.e("QuoteAllFragment onPageSelected " + position);
                // Positions outside the category list are ignored. For an in-range position, the
                // tab's type becomes current, its cached or new page is refreshed, and the
                // terminal is resubscribed for that type's codes.
                if (position >= 0 && position < mTabTitles.getDataCount()) {
                    DataItemDetail tabTitle = mTabTitles.getItem(position);
                    mCurType = tabTitle.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
                    mCurrentFragment = getFragment(mCurType);
                    mCurrentFragment.refreshViewData();
                    onSendQuote();

                    // Records an analytics click event for each in-range tab change.
                    MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Clicksection");

                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Passes the rise flag to each category page created so far; types never opened have no cached
     * page and are skipped. The local mCurType shadows the field, so the current type does not
     * change.
     */
    public void setRiseType(boolean isRise) {
        for (int i = 0; i < mTabTitles.getDataCount(); i++) {
            DataItemDetail tabTitle = mTabTitles.getItem(i);
            String mCurType = tabTitle.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
            if (mFragmentList != null && mFragmentList.get(mCurType) != null)
                mFragmentList.get(mCurType).showView(isRise);

        }
    }

    /**
     * Returns null until initViewData sets a current page.
     */
    public EfficientRecyclerView getListView() {
        if (null != mCurrentFragment) {
            return mCurrentFragment.getListView();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 until a current page exists.
     */
    public int getDataCount() {
        if (null != mCurrentFragment) {
            return mCurrentFragment.getDataCount();
        }
        return 0;
    }

    /**
     * Adds one titled tab per category in list order, so tab i matches item i of mTabTitles.
     */
    public void setTabs(){

        for (int i = 0; i < mTabTitles.getDataCount(); i++){
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(mTabTitles.getItem(i).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            mTabLayout.addTab(tab);
        }
    }

    /**
     * Returns the cached page for a type, or creates, caches and returns a new one, so each type
     * maps to a single page instance. Keys are built as ""+type, so a null type becomes the key
     * "null".
     */
    private QuoteTypeFragment getFragment(String type){
        if (mFragmentList == null){
            mFragmentList = new HashMap<String, QuoteTypeFragment>();
        }
        if (mFragmentList != null && mFragmentList.containsKey(""+type)){
            Logger.e("QuoteAllFragment getFragment type " + type);
            return  mFragmentList.get(""+type);
        }else {
            Logger.e("QuoteAllFragment getFragment type is new" + type);
            QuoteTypeFragment fragment =  QuoteTypeFragment.newInstance(type);
            mFragmentList.put(""+type,fragment);
            return fragment;
        }
    }

    @Override
    public void registerRxBus()
    {
        // Keys 5005, 5001 and 2001 use sticky registration with Bundle payloads, while 5002 and
        // 5006 use plain registration with DataItemDetail payloads. All of them deliver on the
        // main thread, where the page refresh runs.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle vBundle) throws Exception {
                        onSymbolNotify();
                    }
                }));

        bindSubscription(RxBus.getInstance().registertoObservableSticky("5001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle vBundle) throws Exception {
                        onSymbolNotify();

                    }
                }));

        bindSubscription(RxBus.getInstance().register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail item) throws Exception {
                        onSymbolNotify();
                    }
                }));


        //接收行情
        bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail quotePacketRepAdapter) throws Exception {
                        // Only this event carries a code, so its CodeId int takes the per-code
                        // path instead of a full refresh.
                        if (null != quotePacketRepAdapter) {
                            onSymbolNotify(quotePacketRepAdapter.getInt("CodeId"));
                        }
                    }
                }));


        //持仓列表请求刷新通知
        bindSubscription(RxBus.getInstance().registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle vBundle) throws Exception {
                        Logger.i("持仓列表刷新MainActivity 持仓列表回包接收到回调");
                        onSymbolNotify();
                }}));

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (!hidden)
        {

            onSymbolNotify();
        }

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"gw.com.android.ui.quote2.QuoteAllFragment");
        super.onResume();
        // Resume refreshes the current page and resends the subscription, the same as a bus
        // notification.
        onSymbolNotify();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"gw.com.android.ui.quote2.QuoteAllFragment");
    }

    @Override
    public void onSymbolNotify()
    {
        // Does nothing before initViewData sets a current page; otherwise refresh and resubscribe
        // always happen together.
        if (null != mCurrentFragment)
        {
            mCurrentFragment.refreshViewData();
            onSendQuote();
        }
    }

    @Override
    public void onSymbolNotify(int vCodeID)
    {
        // Per-code pushes reach the current page only while it is resumed and not hidden;
        // otherwise the code is dropped here.
        if( null != mCurrentFragment && ( mCurrentFragment.isResumed() && !mCurrentFragment.isHidden() ))
        {
            mCurrentFragment.onSymbolNotify(vCodeID);
        }
    }
    @Override
    public void onSendQuote() {

        // Subscribes to the codes the data manager lists for mCurType, so the subscription follows
        // whichever type is current.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCodes(mCurType));
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    /**
     * Start and pause only wrap the inherited behaviour in session-trace hooks.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"gw.com.android.ui.quote2.QuoteAllFragment");

        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"gw.com.android.ui.quote2.QuoteAllFragment");

    }
}
