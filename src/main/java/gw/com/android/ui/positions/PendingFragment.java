/*
 * Shows the pending-order tab. newInstance builds the fragment with an empty argument Bundle,
 * initViewData attaches a PendingAdapter to the base class's list, and registerRxBus adds two bus
 * subscriptions on top of the base ones. A "4001" event triggers a full refreshViewData, while
 * each "2005" event asks the adapter to redraw prices using the int under "iNotification". Both
 * handlers are observed on the main thread, so they can touch views directly.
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

public class PendingFragment extends SubFragment {

    // 初始化
    public static PendingFragment newInstance() {
        PendingFragment fragment = new PendingFragment();
        // An empty Bundle is still set so that getArguments() later returns a non-null object.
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
        mCurrentTag = ConfigType.TAB_PENDING_TYPE;
        mAdapter = new PendingAdapter(getActivity(),mListView);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // 挂单列表刷新
        this.bindSubscription(RxBus.getInstance().registertoObservableSticky("4001", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        Logger.i("挂单列表刷新MainActivity 挂单列表回包接收到回调");
                        refreshViewData();
                    }
                }));
        // 行情推送
        this.bindSubscription(RxBus.getInstance().register("2005", Bundle.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Price pushes are dropped while the user is touching or scrolling the
                        // list, so rows are not rebound mid-gesture; the next push after the
                        // gesture ends redraws them.
                        if (bundle != null && mListView != null && !mListView.mIsOnTouch && !mListView.mIsScrolling) {
                            if(mAdapter != null) {
                                mAdapter.refreshPrice(bundle.getInt("iNotification"));
                            }
                        }
                    }
                }));
    }

    @Override
    public void setEmptyView() {
        this.mEmptyView.setText(AppMain.getAppString(R.string.order_pending_no_date));
    }
}
