/*
 * Shows the open-position tab, built like the pending tab but with a PositionAdapter and three bus
 * subscriptions. "2001" events rebuild the whole list through refreshViewData, and "2005" quote
 * pushes pass the integer list under "object" to the adapter's price refresh. "2002" events pass
 * the int under "iNotification" to refreshOrder. When the view is destroyed, the adapter's
 * closeFinish is called.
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

public class PositionFragment extends SubFragment {

    // 初始化
    public static PositionFragment newInstance() {
        PositionFragment fragment = new PositionFragment();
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
        mCurrentTag = ConfigType.TAB_POSITION_TYPE;
        mAdapter = new PositionAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyView() {
        this.mEmptyView.setText(AppMain.getAppString(R.string.order_position_no_date));
    }

    @Override
    public void registerRxBus() {
        // 刷新持仓列表
        this.bindSubscription(RxBus.getInstance().registertoObservableSticky("2001", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        Logger.i("持仓列表刷新MainActivity 持仓列表回包接收到回调");
                        refreshViewData();
                    }
                }));
        // 行情推送
        this.bindSubscription(RxBus.getInstance().register("2005", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // This is the same gate as in the pending tab: pushes that arrive during a
                        // touch or scroll are skipped, not queued.
                        if (bundle != null && mListView != null && !mListView.mIsOnTouch && !mListView.mIsScrolling) {
                            if(mAdapter != null) {
                                mAdapter.refreshPrice(bundle.getIntegerArrayList("object"));
                            }
                        }
                    }
                }));
        this.bindSubscription(RxBus.getInstance().register("2002", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // A null bundle is ignored; otherwise the int under "iNotification" is
                        // handed to refreshOrder instead of rebuilding the whole list.
                        if(bundle != null) {
                            refreshOrder(bundle.getInt("iNotification"));
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cast holds because initViewData always assigns a PositionAdapter; the null check
        // covers the case where no adapter was ever created.
        if(mAdapter != null) {
            ((PositionAdapter)mAdapter).closeFinish();
        }
    }
}
