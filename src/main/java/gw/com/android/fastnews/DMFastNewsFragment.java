/*
 * Shows a scrolling feed of short news items fetched page by page over HTTP. Creating the view
 * wires an XRecyclerView to FastNewsAdapter over the shared mDataBeans list and loads the first
 * page. The view's pull-to-refresh and load-more callbacks call loadFastNews with true or false.
 * loadFastNews builds the page URL from the index counter. Its callbacks end the loading
 * indicators on the UI thread, then either replace or extend the list and notify the adapter, or
 * roll the counter back on failure. The lifecycle methods wrap the superclass calls with NBS
 * session calls.
 */
package gw.com.android.fastnews;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.utils.http.HttpUtils;
import gw.com.android.utils.http.JsonErrorException;
import gw.com.android.utils.http.JsonUtils;
import gw.com.android.utils.http.callback.HttpCallBack;

import java.util.ArrayList;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.view.XRecyclerView;

//7X24快速资讯
@NBSInstrumented
public class DMFastNewsFragment extends PushMsgTabFragment {

    public NBSTraceUnit _nbs_trace;
    XRecyclerView recyclerView;
    FastNewsAdapter adapter;
    Activity activity;
    /**
     * Owned here but handed by reference to FastNewsAdapter, so changing it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    ArrayList<FastNews.DataBeanX.DataBean> mDataBeans = new ArrayList<>();

    /**
     * Page number of the most recently requested page; 0 until the first load, then 1 for the
     * first page.
     */
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_news;
    }

    @Override
    protected void initLayoutView() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.fastnews.DMFastNewsFragment");

        View view = inflater.inflate(R.layout.activity_fast_news, container, false);

        activity = getActivity();

        recyclerView = view.findViewById(R.id.rv_fast_news_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FastNewsAdapter(activity, mDataBeans);
        recyclerView.setAdapter(adapter);
        // No item animator, so the full notifyDataSetChanged after each load redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                loadFastNews(true);
            }

            @Override
            public void onLoadMore() {

                loadFastNews(false);
            }
        });



        // Fetch page 1 as soon as the view exists, without waiting for a pull.
        loadFastNews(true);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "gw.com.android.fastnews.DMFastNewsFragment");
        return view;
    }

    @Override
    protected void initViewData() {

    }

    private void loadFastNews(final boolean isRefresh) {
        // Kept so a failed request can undo the counter change; e.g. with two pages loaded, a
        // load-more asks for page 3, and a failure puts index back to 2.
        final int previousIndex = index;
        if (isRefresh) {
            index = 0;
        }

        index++;

        // Only the #index# placeholder changes between requests; the rest of the query stays
        // fixed.
        String url = "https://api.content-c.example/news?page=#index#&type=10".replace("#index#", String.valueOf(index));

        HttpUtils.get(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(final String data) {

                // List and view updates are posted through runOnUiThread so they run on the UI
                // thread whichever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {

                            if (isRefresh) {

                                // A refresh ends both indicators, so a load-more still spinning
                                // when the user pulled down is stopped too.
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();

                            } else {

                                recyclerView.loadMoreComplete();
                            }

                            // Indicators are stopped before parsing, so a JSON error still leaves
                            // the list idle; it just keeps its old rows.
                            FastNews fastNews = JsonUtils.fromJson(data, FastNews.class);

                            if (isRefresh) {
                                // Refresh replaces the feed with page 1; load-more appends its
                                // page after the rows already shown.
                                mDataBeans.clear();
                            }

                            mDataBeans.addAll(fastNews.getData().getData());

                            adapter.notifyDataSetChanged();


                        } catch (JsonErrorException e) {
                           e.printStackTrace();

                        }
                    }
                });


            }

            @Override
            public void onFailure(int errNo, String strMsg) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Restore the page counter so the next load-more asks for the same page
                        // again.
                        index = previousIndex;
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
            }
        });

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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "gw.com.android.fastnews.DMFastNewsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.fastnews.DMFastNewsFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "gw.com.android.fastnews.DMFastNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.fastnews.DMFastNewsFragment");
    }

}
