/*
 * Base for alert-list tab fragments. Subclasses supply the presenter, loadData, quote subscription
 * and symbol-update handling, while this class handles view binding, presenter attach and detach,
 * lazy first loading, error and empty toggles, and RxBus events. The first loadData runs only
 * after both onViewCreated and a visible setUserVisibleHint have happened, in either order.
 * onSendQuote subscribes quotes for the codes of open positions and orders.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.contract.base.presenter.BaseWarningPresenter;
import gw.com.android.contract.warnings.MyWarningContract;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.StringUtils;
import www.com.library.view.EfficientRecyclerView;

public abstract class BaseMyWarningFragment<T extends BaseWarningPresenter> extends PushMsgTabFragment implements MyWarningContract.View {

    protected T mPresenter;
    @Nullable
    @BindView(R.id.loading_view_layout)
    View mProgress;
    @Nullable
    @BindView(R.id.error_layout)
    View mErrorView;

    @Nullable
    @BindView(R.id.rl_empty_layout)
    LinearLayout mEmptyLayout;

    @Nullable
    @BindView(R.id.warning_num)
    TextView warningNumTips;
    
    @Nullable
    @BindView(R.id.recycler_view)
    EfficientRecyclerView mListView;
    /**
     * Collects quote codes across calls to onSendQuote. It is never cleared here, so codes added
     * by earlier calls stay in every later subscription.
     */
    HashSet<Integer> hashSet = new HashSet<>();

    private boolean isViewCreated = false;//rootView是否初始化标志，防止回调函数在rootView为空的时候触发
    private boolean isUIVisible = false;//UI是否可见



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here (and again in onViewCreated after the view was destroyed),
        // attached in onViewCreated, and detached and set to null in onDestroyView.
        mPresenter = onLoadPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warnings_list;
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
        // mListView is dereferenced without a null check, so the layout must contain recycler_view
        // even though the field is @Nullable.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is recreated here when onDestroyView has set it to null and the fragment
        // instance is then reused.
        if (mPresenter == null)
            mPresenter = onLoadPresenter();
        if (mPresenter != null)
            mPresenter.attachView(this);
        isViewCreated = true;
        // onDataLoad runs before super.onViewCreated, once isViewCreated has just been set.
        onDataLoad();
        super.onViewCreated(view, savedInstanceState);
    }


    public abstract void initSendQuotes();

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//用户可见的时候才加载数据，实现真正的懒加载
            isUIVisible = true;
            onDataLoad();
        } else {
            isUIVisible = false;
        }

    }

    private void onDataLoad() {

        // Example: the view is created while the tab is hidden, so this call returns. When
        // setUserVisibleHint(true) arrives later, isUIVisible is set and the data loads. Both
        // flags are then false, so later visibility changes do not reload until the view is
        // created again.
        if (!isViewCreated || !isUIVisible) {
            return;
        }
        loadData();

        //防止重复加载数据
        isViewCreated = false;
        isUIVisible = false;
    }

    public void onSymbolNotify(DataItemDetail symbolValue) {

    }

    public abstract void onSymbolUpdateNotify();

    @Override
    public void onSendQuote() {
        DataItemResult mPositionInfoList = DataManager.instance().mPositionInfoList;
        for (int i = 0; i < mPositionInfoList.getDataCount(); i++) {
            DataItemDetail disPositionsDetail = mPositionInfoList.getItem(i);
            if (null != disPositionsDetail) {
                // A position with CodeId 0 is skipped, including its CodeMiddle, and CodeMiddle is
                // added only when it is nonzero. The set removes duplicates, so two positions on
                // the same code produce one entry.
                if (disPositionsDetail.getInt("CodeId") != 0) {
                    hashSet.add(disPositionsDetail.getInt("CodeId"));
                    if (disPositionsDetail.getInt("CodeMiddle") != 0) {
                        hashSet.add(disPositionsDetail.getInt("CodeMiddle"));
                    }
                }
            }
        }
        DataItemResult mOrderInfoList = DataManager.instance().mOrderInfoList;
        for (int i = 0; i < mOrderInfoList.getDataCount(); i++) {
            DataItemDetail disOrderDetail = mOrderInfoList.getItem(i);
            if (null != disOrderDetail) {
                if (disOrderDetail.getInt("CodeId") != 0) {
                    hashSet.add(disOrderDetail.getInt("CodeId"));
                }
            }
        }
        // An extra fixed code is added only when DataManager reports CNY.
        if (DataManager.instance().isCNY()) {
            hashSet.add(3224113);
        }
        // The set is copied into a list, which is stored in DataManager and also sent as the
        // terminal's quote subscription.
        ArrayList<Integer> codes = new ArrayList();
        codes.addAll(hashSet);
        DataManager.instance().setQuoteCodes(codes);
        AppTerminal.instance().sendQuoteSubscribe(codes);
    }

    @Override
    public void registerRxBus() {
        // Events are delivered on the main thread, and each disposable goes to bindSubscription so
        // it can be released with the fragment.
        Disposable disposable = RxBus.getInstance().register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                               @Override
                               public void accept(@NonNull DataItemDetail tickModel) throws Exception {
                                   if (tickModel != null) {
                                       onSymbolNotify(tickModel.getInt("CodeId"));
                                   }
                               }
                           }
                );
        bindSubscription(disposable);
        Disposable warnningfresh = RxBus.getInstance().register("warningMsg", Bundle.class).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                               @Override
                               public void accept(@NonNull Bundle msg) throws Exception {

                                   if (msg != null) {
                                       String msgStr = msg.getString("warningMsg");
                                       // Only the exact text "refreshWarningData" triggers a
                                       // reload. Other messages on the same topic are ignored,
                                       // including the one that warningSettingClick posts.
                                       if (!StringUtils.isEmpty(msgStr) && msgStr.equals("refreshWarningData")) {
                                           loadData();
                                       }
                                   }
                               }
                           }
                );
        bindSubscription(warnningfresh);

    }

    protected abstract void loadData();

    @OnClick(R.id.error_layout)
    public void errorClick() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The error view is hidden before the retry, and whatever loadData does next can show it
        // again.
        showErroView(false);
        loadData();
    }

    @OnClick(R.id.warning_setting)
    public void warningSettingClick() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The settings click is broadcast on the "warningMsg" topic, and this class's own listener
        // ignores it because it is not the refresh text.
        RxBus.getInstance().post("warningMsg", bundleRxBus("btn_warning_setting_click"));
    }


    void showErroView(boolean show) {
        if (mErrorView != null)
            mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showEmptyView(boolean show) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract T onLoadPresenter();

    /**
     * 封装发送rxbus用的bundle
     */
    private synchronized Bundle bundleRxBus(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("warningMsg", msg);
        return bundle;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes shown again, the subclass re-sends its quote
        // subscription.
        super.onHiddenChanged(hidden);
        //当fragment从隐藏 到显示的时候可见时，却不刷新数据的处理
        if (!hidden)
            initSendQuotes();
    }
}
