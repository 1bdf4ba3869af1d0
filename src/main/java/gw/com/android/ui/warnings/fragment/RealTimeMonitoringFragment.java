/*
 * Lists alerts for the "0" send status, loads them through MyWarningPresenter and lets each row
 * either open the alert editor or delete the alert. newInstance stores the status in the
 * arguments, onCreate reads it back and getSendStatus exposes it. After a load, every row's
 * uiCodeID goes into the inherited hashSet and onSendQuote runs before the adapter receives the
 * rows; later price ticks reach the adapter through onSymbolNotify. A delete records its row in
 * delPosition, and no other delete can start until that delete succeeds or fails.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Bundle;
import android.view.View;

import gw.com.android.app.ActivityManager;
import gw.com.android.presenter.warnings.MyWarningPresenter;
import gw.com.android.ui.warnings.adapter.RealTimeMonitoringAdapter;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;

/**
 * 实时监控Fragment
 */

public class RealTimeMonitoringFragment extends BaseMyWarningFragment<MyWarningPresenter> {
    /**
     * Use this factory. A fragment made with the plain constructor has no arguments, so its
     * sendStatus stays "".
     */
    public static RealTimeMonitoringFragment newInstance() {
        RealTimeMonitoringFragment newFragment = new RealTimeMonitoringFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sendStatus","0");
        newFragment.setArguments(bundle);
        return newFragment;
    }
    RealTimeMonitoringAdapter mAdapter;
    private String sendStatus="";
    /**
     * Holds the row of the pending delete and is -1 when none is pending. onDelWarningSuccess
     * removes that row.
     */
    private int delPosition=-1;


    @Override
    public MyWarningPresenter onLoadPresenter() {
        return new MyWarningPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        sendStatus=getArguments().getString("sendStatus");
    }

    @Override
    protected void initViewData() {
            // A new adapter is created and attached each time initViewData runs.
            mAdapter = new RealTimeMonitoringAdapter(getActivity(), mListView, new RealTimeMonitoringAdapter.OnBtnLayoutClickListener() {
                @Override
                public void OnModifyBtnClick(DataItemDetail data, int position) {
                    if (data != null) {
                        String type = data.getString("type");
                        // Only types "1", "2", "6" and "7" open the editor, each with mode 1, the
                        // row's uiCodeID and its own type. Any other type does nothing.
                        if (type.equals("1")) {
                            ActivityManager.showWarningSettingActivity(getActivity(), data.getInt("uiCodeID"), 1, "1", data);
                        } else if (type.equals("2")) {
                            ActivityManager.showWarningSettingActivity(getActivity(), data.getInt("uiCodeID"), 1, "2", data);
                        } else if(type.equals("6")){
                            ActivityManager.showWarningSettingActivity(getActivity(), data.getInt("uiCodeID"), 1, "6", data);
                        } else if(type.equals("7")){
                            ActivityManager.showWarningSettingActivity(getActivity(), data.getInt("uiCodeID"), 1, "7", data);
                        }
                    }
                }

                @Override
                public void OnDelBtnClick(DataItemDetail data, int position) {
                    if(null==mPresenter) return;
                    // A missing presenter, a pending delete or no network each end the click
                    // without any message.
                    if(delPosition!=-1) return;
                    if(!NetworkMonitor.hasNetWork()) return;
                    // The row is recorded before the request, because onDelWarningSuccess has no
                    // other way to know which row to remove.
                    delPosition=position;
                    mPresenter.delWarningListItem(getActivity(),data);
                }
            });
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void loadData() {
        // Without a network only the error view is shown and no request is made.
        if(!NetworkMonitor.hasNetWork()){
            showErroView(true);
            return;
        }
        if (null == mPresenter) return;

            showEmptyView(false);
            showErroView(false);
            mPresenter.getWarningListData(getActivity());
    }

    @Override
    public void showLoading() {
        if(mProgress!=null)
            mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if(mProgress!=null)
            mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public String getSendStatus() {
        return sendStatus;
    }

    @Override
    public void onWarningListSuccess(DataItemResult dataItemResult) {
        // A null or empty result shows the empty view. A non-null empty result still reaches
        // refreshData below.
        if (dataItemResult == null || dataItemResult.getDataCount() < 1) {
            showEmptyView(true);
        }
        if (mAdapter != null && dataItemResult != null) {
            for (int i=0;i< dataItemResult.getDataCount(); i++) {
                // Each row's uiCodeID is added to the inherited hashSet, so onSendQuote can
                // subscribe quotes for the products listed.
                hashSet.add(dataItemResult.getItem(i).getInt("uiCodeID"));
            }
            onSendQuote();
            mAdapter.refreshData(dataItemResult);
        }
    }


    @Override
    public void onWarningListFail(String errMsg) {
        // A failed reload also clears any pending delete, so deleting is not left blocked.
        delPosition=-1;
        showErroView(true);
        showToastPopWindow(errMsg);
    }

    @Override
    public void onDelWarningSuccess() {
        if(mAdapter!=null){
            // The row index is copied and delPosition reset before removal, so a new delete can
            // start right away.
            int pos=delPosition;
            delPosition=-1;
            mAdapter.removeData(pos);
            // Removing the last row switches to the empty view.
            if(mAdapter.getItemCount()<1){
                showEmptyView(true);
            }
        }

    }

    @Override
    public void onDelWarningFail(String errMsg) {
        delPosition=-1;
        showToastPopWindow(errMsg);
    }


    @Override
    public void onSymbolNotify(int codeId) {
        // The parent handles the code id first, then the adapter refreshes the price for that
        // code.
        super.onSymbolNotify(codeId);
        if (mAdapter != null) {
            mAdapter.refreshPrice(codeId);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {

    }

    @Override
    public void initSendQuotes() {
        // The quote set is rebuilt from the rows now in the adapter. With no rows, onSendQuote is
        // not called.
        if(mAdapter!=null){
            if(mAdapter.getItemCount()<1) return;
            for(int i=0;i<mAdapter.getItemCount();i++){
                hashSet.add(mAdapter.getItem(i).getInt("uiCodeID"));
            }
            onSendQuote();
        }
    }


}
