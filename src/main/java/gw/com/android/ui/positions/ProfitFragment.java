/*
 * Shows the closed-trade profit tab: initViewData attaches a ProfitAdapter, which reads the close
 * list when it is created, and a "3004" bus event rebuilds the list through refreshViewData.
 * Unlike the other two tabs, it has no quote-push subscription, so the prices shown are the ones
 * stored with each closed trade.
 */
package gw.com.android.ui.positions;

import android.os.Bundle;
import android.view.View;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;

public class ProfitFragment extends SubFragment {

    // 初始化
    public static ProfitFragment newInstance() {
        ProfitFragment fragment = new ProfitFragment();
        // As in the other tabs, an empty Bundle is set so that getArguments() is non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected void initViewData() {
        mCurrentTag = ConfigType.TAB_PROFIT_TYPE;
        mAdapter = new ProfitAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerRxBus() {
        // The base registrations are kept, and the refresh subscription is added on top of them.
        super.registerRxBus();
        // 当日盈亏刷新
        this.bindSubscription(RxBus.getInstance().registertoObservableSticky("3004", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        Logger.i("当日盈亏列表刷新MainActivity 当日盈亏列表回包接收到回调");
                        refreshViewData();
                    }
                }));
    }

    @Override
    public void setEmptyView() {
        this.mEmptyView.setText(AppMain.getAppString(R.string.order_profit_no_date));
    }
}
