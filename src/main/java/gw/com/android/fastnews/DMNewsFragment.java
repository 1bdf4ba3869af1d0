/*
 * Builds a tabbed news screen: a ViewPager of seven child fragments under a TabPageIndicator strip
 * of matching titles. The first page is a DMFastNewsFragment, and each later page is an
 * HHNewsFragment given one list URL through its arguments. The fragment and title lists are filled
 * in the same order and passed to FragmentAdapter, which pairs them by position. The indicator's
 * page listener records the selected tab in currentTab, which picks the starting page when the
 * view is built. The lifecycle methods wrap the superclass calls with NBS session calls.
 */
package gw.com.android.fastnews;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.fastnews.indicator.TabPageIndicator;

import java.util.ArrayList;

import www.com.library.app.PushMsgTabFragment;

//资讯
@NBSInstrumented
public class DMNewsFragment extends PushMsgTabFragment {

    public NBSTraceUnit _nbs_trace;
    TabPageIndicator tabpageIndicator;
    ViewPager viewPager;
    Activity activity;
    FragmentAdapter adapter;
    /**
     * Index i here must line up with index i of titles, since FragmentAdapter reads both by page
     * position.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();

    int fragmentCount = 0;

    /**
     * Last page picked in the indicator; being a field it lasts as long as this fragment instance,
     * starting at 0, the 7x24 tab.
     */
    int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dm_news;
    }

    @Override
    protected void initLayoutView() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.fastnews.DMNewsFragment");

        View view = inflater.inflate(R.layout.activity_dm_news, container, false);

        activity = getActivity();

        // Seven titles: the first names the DMFastNewsFragment page, and the other six follow urls
        // in order.
        titles.add("7x24");
        titles.add("头条");
        titles.add("金银日评");
        titles.add("策略研究");
        titles.add("国际财经");
        titles.add("机构观点");
        titles.add("市场动态");

        // Each URL keeps its literal #index# placeholder and is passed on unchanged; the first
        // requests catid 14,16,10,12,11 at once (%2C is an encoded comma), and the rest request
        // one of those ids each, in that order.
        urls.add("http://content-a.example//api/articlelist?catid=14%2C16%2C10%2C12%2C11&number=20&page=#index#&type=2");
        urls.add("http://content-b.example//api/articlelist?catid=14&number=20&page=#index#&type=2");
        urls.add("http://content-b.example//api/articlelist?catid=16&number=20&page=#index#&type=2");
        urls.add("http://content-b.example//api/articlelist?catid=10&number=20&page=#index#&type=2");
        urls.add("http://content-b.example//api/articlelist?catid=12&number=20&page=#index#&type=2");
        urls.add("http://content-b.example//api/articlelist?catid=11&number=20&page=#index#&type=2");


        // The fast feed goes first, so page 0 gets the 7x24 title.
        DMFastNewsFragment dmFastNewsFragment = new DMFastNewsFragment();
        fragments.add(dmFastNewsFragment);

        // One HHNewsFragment per URL, handed it under the "url" argument key; adding a URL without
        // a title would let getPageTitle run past the end of titles.
        for (int i = 0; i < urls.size(); i++){

            HHNewsFragment hhNewsFragment = new HHNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", urls.get(i));
            hhNewsFragment.setArguments(bundle);
            fragments.add(hhNewsFragment);
        }


        tabpageIndicator = view.findViewById(R.id.tabpage_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager makes the pages children of this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With seven pages, a limit of 9 on each side covers every page from any position, so all
        // pages are created up front and none is destroyed on swiping.
        viewPager.setOffscreenPageLimit(9);
        tabpageIndicator.setTextSize(15);

        tabpageIndicator.setTextSizeSelected(16);
        tabpageIndicator.setSelectedBold(true);
        tabpageIndicator.setViewPager(viewPager);
        tabpageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // Only the selected position is kept; the scroll callbacks are ignored.
                currentTab = i;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens on the remembered tab, which is 0 the first time.
        viewPager.setCurrentItem(currentTab);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "gw.com.android.fastnews.DMNewsFragment");
        return view;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.fastnews.DMNewsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.fastnews.DMNewsFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "gw.com.android.fastnews.DMNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.fastnews.DMNewsFragment");
    }
}
