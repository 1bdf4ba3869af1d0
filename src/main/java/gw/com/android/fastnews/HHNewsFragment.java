/*
 * Shows one paged news feed in a pull-to-refresh list. The page URL comes from the "url" argument,
 * and getDateFromServer replaces its #index# placeholder with a 1-based page number. Refresh
 * restarts at page 1 and load-more requests the next page. Parsed pages either replace or extend
 * the datas list shared with the adapter, and a failed request rolls the page counter back so the
 * same page is requested next time. The other overrides add performance-monitoring and analytics
 * hooks around the lifecycle.
 */
package gw.com.android.fastnews;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.utils.http.HttpUtils;
import gw.com.android.utils.http.JsonErrorException;
import gw.com.android.utils.http.JsonUtils;
import gw.com.android.utils.http.callback.HttpCallBack;

import java.util.ArrayList;

import www.com.library.view.XRecyclerView;

@NBSInstrumented
public class HHNewsFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;
    XRecyclerView recyclerView;
    String url;
    Activity mActivity;
    /**
     * The last requested page number, which is 0 before any request is made.
     */
    int index = 0;
    HHNewsAdapter mHHNewsAdapter;
    /**
     * Shared with the adapter by reference. It is cleared on refresh and extended on load-more.
     */
    ArrayList<HHNewsBean.ValueBean> datas = new ArrayList<>();
    public boolean isInCurrentPage = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"gw.com.android.fastnews.HHNewsFragment");
        View inflate = inflater.inflate(R.layout.fragment_hh_news, container, false);
        recyclerView = (XRecyclerView) inflate.findViewById(R.id.recycler);
        mActivity = getActivity();
        // Requires arguments that contain a "url" entry; if the fragment has no arguments, this
        // call fails.
        url = getArguments().getString("url");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mHHNewsAdapter = new HHNewsAdapter(getActivity());
        recyclerView.setAdapter(mHHNewsAdapter);
        // Item animations are turned off, so the full-list redraws triggered by updateData do not
        // animate.
        recyclerView.setItemAnimator(null);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getDateFromServer(true);
            }

            @Override
            public void onLoadMore() {
                getDateFromServer(false);
            }
        });
        // The first load runs as a refresh, so it fetches page 1.
        getDateFromServer(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),container,"gw.com.android.fastnews.HHNewsFragment");
        return inflate;
    }

    public void getDateFromServer(final boolean isRefresh){
        // Saved so that a failed request can restore the counter. For example, with index 3,
        // load-more requests page 4 and refresh requests page 1, and a failure in either case sets
        // index back to 3.
        final int previousIndex = index;
        if (isRefresh){
            index = 0;
        }
        index++;
        // Every occurrence of #index# is replaced. A URL without the placeholder fetches the same
        // address for every page.
        String replace = url.replace("#index#", String.valueOf(index));
        HttpUtils.get(replace, new HttpCallBack<String>() {
            @Override
            public void onSuccess(final String data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The loading indicator is stopped before parsing, so it clears even
                            // when the JSON is rejected.
                            if (isRefresh){
                                recyclerView.refreshComplete();
                            }else{
                                recyclerView.loadMoreComplete();
                            }
                            HHNewsBean hhNewsBean = JsonUtils.fromJson(data, HHNewsBean.class);
                            // Refresh discards the old items, while load-more appends the new page
                            // after the existing ones. The same list then goes back to the
                            // adapter.
                            if (isRefresh){
                                datas.clear();
                            }
                            datas.addAll(hhNewsBean.getValue());
                            mHHNewsAdapter.updateData(datas);
                        } catch (JsonErrorException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back the page number advanced at the start of the call, so the
                        // next load-more asks for the same page again.
                        index = previousIndex;
                        if (isRefresh){
                            recyclerView.refreshComplete();
                        }else{
                            recyclerView.loadMoreComplete();
                        }
                    }
                });
            }
        });
    }
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs this feed's URL with each hidden-state change, which tells apart the several feeds
        // that can share this class.
        Log.i("HHNewsFragment","------"+url+"--"+hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"gw.com.android.fastnews.HHNewsFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"gw.com.android.fastnews.HHNewsFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"gw.com.android.fastnews.HHNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"gw.com.android.fastnews.HHNewsFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
