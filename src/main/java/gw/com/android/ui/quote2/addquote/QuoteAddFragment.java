/*
 * Shows the quotes of one zone type as a list with a tap-to-sort percent header and an empty
 * placeholder. initLayoutView binds the views and sets up the list, then initViewData creates the
 * adapter for the zone and runs the first refresh. Bus events, resume and becoming visible all
 * lead to refreshViewData, which re-sorts the adapter with the current mSortType and toggles
 * between the list and the empty view. Single-code updates go to the adapter's refreshData
 * instead. Lifecycle methods also report to the NBS instrumentation session around the superclass
 * calls.
 */
package gw.com.android.ui.quote2.addquote;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.RecycleViewDivider;

    @NBSInstrumented
    public class QuoteAddFragment extends PushMsgTabFragment {
        /**
         * Used when no arguments are supplied; otherwise it is replaced by the "mZoneType"
         * argument.
         */
        private String mZoneType = "255";
        /**
         * onPercentClick cycles this from 0 to 2 to 1 and back to 0, and every re-sort passes it
         * to the adapter.
         */
        private int mSortType = 0;  //0 不排序  1升序 2降序
        /**
         * Created in initViewData and null before that, which refreshViewData and the click
         * handler both check.
         */
        private QuoteAddSelfAdapter mAdapter;

        @BindView(R.id.lv_product_list)
        EfficientRecyclerView mListView;

        @BindView(R.id.percent_view)
        TextView mPrecentView;

        @BindView(R.id.empty_title)
        View mEmptyLayout;

        public static QuoteAddFragment newInstance(String mZoneType) {
            QuoteAddFragment addQuote = new QuoteAddFragment();
            Bundle args = new Bundle();
            args.putString("mZoneType", mZoneType);
            addQuote.setArguments(args);
            return addQuote;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Tracing starts before super.onCreate and ends after the arguments are read, so both
            // are inside the traced span.
            NBSTraceEngine.startTracingInFragment(this.getClass().getName());
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mZoneType = getArguments().getString("mZoneType");
            }
            NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
            super.onCreateView(inflater, container, savedInstanceState);
            // Returns the mRootView field, not the value super.onCreateView returned.
            View view = mRootView;
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
            return view;
        }

        @Override
        protected void initLayoutView() {
            // Binding must come first, because mListView stays null until ButterKnife.bind fills
            // it and the next lines use it.
            ButterKnife.bind(this, mRootView);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mListView.setLayoutManager(mLayoutManager);
            mListView.addItemDecoration(new RecycleViewDivider(getActivity(), DividerItemDecoration.VERTICAL, R.drawable.common_divider_left20_bg));
        }

        @Override
        protected void initViewData() {
            mAdapter = new QuoteAddSelfAdapter(mZoneType, getActivity());
            mListView.setAdapter(mAdapter);
            // The list starts hidden; refreshViewData shows it only when the adapter has at least
            // one row, and shows the empty view otherwise.
            mListView.setVisibility(View.GONE);
            refreshViewData();
        }

        /**
         * All handlers run on the main thread. Keys "5005", "5001" and "5002" trigger a full
         * refresh through onSymbolNotify, "2001" calls refreshViewData directly, and "5006"
         * updates only the row for the CodeId it carries.
         */
        @Override
        public void registerRxBus() {
            bindSubscription(RxBus.getInstance()
                    .registertoObservableSticky("5005", Bundle.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(@NonNull Bundle bundle) throws Exception {
                            onSymbolNotify();
                        }
                    }));
            bindSubscription(RxBus.getInstance()
                    .registertoObservableSticky("2001", Bundle.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(@NonNull Bundle bundle) throws Exception {
                            Logger.i("持仓列表刷新MainActivity 持仓列表回包接收到回调");
                            refreshViewData();
                        }
                    }));
            bindSubscription(RxBus.getInstance()
                    .registertoObservableSticky("5001", Bundle.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(@NonNull Bundle bundle) throws Exception {
                            onSymbolNotify();
                        }
                    }));
            bindSubscription(RxBus.getInstance().register("5002", DataItemDetail.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataItemDetail>() {
                        @Override
                        public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                            onSymbolNotify();
                        }
                    }));
            bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataItemDetail>() {
                        @Override
                        public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                            // A null payload is ignored, so no row refresh happens without a
                            // CodeId.
                            if (dataItemDetail != null)
                                onSymbolNotify(dataItemDetail.getInt("CodeId"));
                        }
                    }));
        }

        /**
         * Can be reached from resume or bus events before the views are bound or the adapter
         * exists, which is why the null guard comes first.
         */
        protected void refreshViewData() {
            Logger.e("QuoteSeftFragment refreshViewData " + mZoneType+(mAdapter == null)+(mEmptyLayout == null)+(mListView==null));
            if (mAdapter == null || mEmptyLayout == null || mListView == null) return;

            // Re-sorting is skipped while the list is touched or scrolling so that rows do not
            // reorder under the user. The visibility check below still runs on the previous data.
            if (!mListView.mIsOnTouch && !mListView.mIsScrolling) {
                mAdapter.refreshSortData(mSortType);
            }
            Logger.e("QuoteSeftFragment isLoading " + DataManager.instance().getLoadDataState("" + mZoneType));
            // Example: with zero rows the list is hidden and the empty title is shown, and with
            // one or more rows the reverse happens.
            if (mAdapter.getItemCount() < 1) {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Ignores rapid repeat taps and taps on an empty list. Example: the first tap moves 0 to 2
         * with the down arrow, the second moves 2 to 1 with the up arrow, and the third returns to
         * 0 with the neutral icon. Each step logs the same event.
         */
        @OnClick(R.id.percent_view)
        void onPercentClick() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (mAdapter == null || mAdapter.getItemCount() < 1) {
                return;
            }

            if (mSortType == 0) {
                //首次点击，设置为降序
                mSortType = 2;
                mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortdown, 0);
                MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort2");
            } else if (mSortType == 2) {
                mSortType = 1;  //再次点击，设置为升序
                mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortup, 0);
                MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort2");
            } else if (mSortType == 1) {
                mSortType = 0;   //再次点击，取消排序
                mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortstay, 0);
                MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort2");
            }
            Logger.e("排序类型点击 == " + mSortType);
            // Applies the new order at once, without the touch and scroll check that
            // refreshViewData makes.
            if (mAdapter != null)
                mAdapter.refreshSortData(mSortType);
        }

        @Override
        public void onSendQuote() {
            AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCodes(mZoneType));
        }

        @Override
        public void onResume() {
            // Refreshes on each resume so the rows and the empty view reflect data that changed
            // while the fragment was paused.
            NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
            super.onResume();
            refreshViewData();
            NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (!hidden) {
                // Requests this zone's quotes again before refreshing, each time the fragment
                // becomes shown.
                onSendQuote();
                refreshViewData();
            }
        }

        @Override
        public void onSymbolNotify() {
            super.onSymbolNotify();
            refreshViewData();
        }

        @Override
        public void onSymbolNotify(int codeId) {
            super.onSymbolNotify(codeId);
            // Refreshes only one code's row, and only while the list is idle and the adapter
            // exists; otherwise the update is dropped until a later full refresh.
            if (mListView != null && !mListView.mIsOnTouch && !mListView.mIsScrolling && mAdapter != null)
                mAdapter.refreshData(codeId);
        }



        @Override
        protected int getLayoutId() {
            return R.layout.fragment_new_quote_add;
        }
        public NBSTraceUnit _nbs_trace;
        @Override
        public void onPause() {
            // Reports the pause with the current visibility before the superclass pauses.
            NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
            super.onPause();
        }
        @Override
        public void onStart() {
            // Start is bracketed by begin and end reports to the instrumentation session.
            NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
            super.onStart();
            NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "gw.com.android.ui.quote2.addquote.QuoteAddFragment");
        }
    }
