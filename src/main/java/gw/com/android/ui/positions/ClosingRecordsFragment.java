/*
 * Lists closed trades for the chosen date range, one page at a time. A refresh resets to page 1
 * and load more moves to the next page. Both go through requestReport, which builds the query and
 * stores its sequence number in mSeq. Replies arrive on the bus on the main thread, and only the
 * one whose sequence matches mSeq is handled. For page 1 it replaces the list, otherwise it
 * appends, and then it sets the no-more flag and the empty view.
 */
package gw.com.android.ui.positions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.model.ConfigType;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.views.calendar.CalendarSelectLayout;
import gw.com.android.utils.AppJsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.XRecyclerView;

/**
 * 交易页"平仓记录"：按所选日期区间(默认今天)分页查询平仓单，
 * 通过 NormalReqConfigSvr(getViewFoProfitAndLossReport) 请求，回包为 REPLY_GET_TRADE_REPORT。
 */
public class ClosingRecordsFragment extends PushMsgTabFragment implements XRecyclerView.LoadingListener {

    private static final int PAGE_SIZE = 20;

    private CalendarSelectLayout mCalendarLayout;
    private XRecyclerView mListView;
    private View mEmptyView;
    private TradeReportAdapter mAdapter;

    /**
     * Both default to the moment the fragment is created, so the first query covers the whole of
     * that day.
     */
    private Date mStartDate = new Date();
    private Date mEndDate = new Date();
    private int mCurPage = 1;
    /**
     * Sequence number of the latest request; -1 before any request is made.
     */
    private int mSeq = -1;

    public static ClosingRecordsFragment newInstance() {
        ClosingRecordsFragment fragment = new ClosingRecordsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_closing_records;
    }

    @Override
    protected void initLayoutView() {
        mCalendarLayout = (CalendarSelectLayout) mRootView.findViewById(R.id.calendar_select_layout);
        mListView = (XRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mEmptyView = mRootView.findViewById(R.id.empty_title);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TradeReportAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        mListView.setLoadingListener(this);
        mCalendarLayout.setOnCalendarSelectListener(new CalendarSelectLayout.CalendarSelectListener() {
            @Override
            public void onDaySelect(Date start, Date end) {
                mStartDate = start;
                mEndDate = end;
                autoRefresh();
            }
        });
    }

    @Override
    protected void initViewData() {
        autoRefresh();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        bindSubscription(RxBus.getInstance().register("REPLY_GET_TRADE_REPORT", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Replies to older requests, for example when the range changed
                        // mid-request, carry a different sequence and are dropped.
                        if (bundle.getInt("iNotification") == mSeq) {
                            onReportResult(bundle.getString("strObject"));
                        }
                    }
                }));
    }

    /**
     * 重新查询第一页，由列表的刷新状态触发
     */
    public void autoRefresh() {
        if (mListView != null) {
            mListView.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing no-more lets load more work again after the last page was reached.
        mCurPage = 1;
        mListView.setNoMore(false);
        requestReport();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so onReportResult sees the page that was asked
        // for.
        mCurPage++;
        requestReport();
    }

    private void requestReport() {
        if (!NetworkMonitor.hasNetWork()) {
            // Without network both spinners are stopped, whichever one was running.
            mListView.refreshComplete();
            mListView.loadMoreComplete();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        JSONObject params = new JSONObject();
        try {
            // The range is widened to whole days: 00:00:00 on the first day and 23:59:59 on the
            // last, with dates formatted in the device locale.
            params.put("startTime", format.format(mStartDate) + " 00:00:00");
            params.put("endTime", format.format(mEndDate) + " 23:59:59");
            params.put("pageNo", mCurPage);
            params.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            Logger.e(e);
        }
        // curSeq is a shared counter, so each request gets a fresh number, recorded as
        // get_TradeReport.
        mSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList("" + mSeq, "get_TradeReport");
        AppTerminal.instance().NormalReqConfigSvr(ConfigType.HTTP_GET_TRADE_REPORT_TAG, params.toString(), mSeq);
    }

    private void onReportResult(String response) {
        DataItemResult result = AppJsonUtil.getTradeReportList(response);
        // Page 1 replaces the rows and ends the pull spinner; later pages append and end the
        // load-more footer.
        if (mCurPage == 1) {
            mAdapter.replaceData(result);
            mListView.refreshComplete();
        } else {
            mAdapter.addData(result);
            mListView.loadMoreComplete();
        }
        // For example, with totalPage 3, pages 1 and 2 keep load more on and page 3 turns it off;
        // totalPage 0 turns it off at once.
        if (mCurPage >= result.totalPage) {
            mListView.setNoMore(true);
        }
        mEmptyView.setVisibility(mAdapter.getItemCount() < 1 ? View.VISIBLE : View.GONE);
    }
}
