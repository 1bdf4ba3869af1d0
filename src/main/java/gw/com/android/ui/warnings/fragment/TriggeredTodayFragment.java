/*
 * Shows the warnings already triggered today as a list. newInstance stores sendStatus "1" in the
 * arguments, onCreate copies it into a field, and getSendStatus exposes it. loadData shows the
 * error view when there is no network, otherwise hides both status views and asks the presenter
 * for the list; onWarningListSuccess fills the adapter, shows the count tip and subscribes to
 * quotes for each product code in the result. Later quote pushes refresh prices row by row through
 * the adapter.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.ButterKnife;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.presenter.warnings.MyWarningPresenter;
import gw.com.android.ui.warnings.adapter.TriggeredTodayAdapter;

import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;

/**
 * 今天已经触发
 */
public class TriggeredTodayFragment extends BaseMyWarningFragment<MyWarningPresenter> {
    TriggeredTodayAdapter mAdapter;
    /**
     * Empty until onCreate reads the arguments; newInstance is what sets it to "1".
     */
    private String sendStatus = "";

    public static TriggeredTodayFragment newInstance() {
        TriggeredTodayFragment fragment = new TriggeredTodayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sendStatus", "1");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warnings_list;
    }

    @Override
    public MyWarningPresenter onLoadPresenter() {
        return new MyWarningPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built by the plain constructor, sendStatus stays empty.
        if (getArguments() != null) {
            sendStatus = getArguments().getString("sendStatus");
        }
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initViewData() {
        mAdapter = new TriggeredTodayAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Without network no request is made and only the error view is shown.
        if (!NetworkMonitor.hasNetWork()) {
            showErroView(true);
            return;
        }
        if (mPresenter != null) {
            showEmptyView(false);
            showErroView(false);
            mPresenter.getWarningListData(getActivity());
        }
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorMsg(String error) {
    }

    @Override
    public String getSendStatus() {
        return sendStatus;
    }

    @Override
    public void onWarningListSuccess(DataItemResult result) {
        // A null result counts as zero. With no rows, the tip shows the count, an empty result
        // clears the adapter, the empty view is shown and no quotes are requested.
        int dateCount = result == null ? 0 : result.getDataCount();
        if (result == null || dateCount < 1) {
            if (warningNumTips != null) {
                warningNumTips.setVisibility(View.VISIBLE);
                warningNumTips.setText(AppMain.getAppString(R.string.triggered_today_num, dateCount));
            }
            if (mAdapter != null && result != null) {
                mAdapter.refreshData(result);
            }
            showEmptyView(true);
            return;
        }
        if (warningNumTips != null) {
            warningNumTips.setVisibility(View.VISIBLE);
            warningNumTips.setText(AppMain.getAppString(R.string.triggered_today_num, dateCount));
        }
        // Codes go into hashSet before onSendQuote so the quote subscription covers every listed
        // product, and only then is the adapter refreshed.
        if (mAdapter != null) {
            for (int i = 0; i < result.getDataCount(); i++) {
                hashSet.add(result.getItem(i).getInt("uiCodeID"));
            }
            onSendQuote();
            mAdapter.refreshData(result);// 解析数据
        }
    }

    @Override
    public void onWarningListFail(String message) {
        showErroView(true);
        showToastPopWindow(message);
    }

    @Override
    public void onDelWarningSuccess() {
    }

    @Override
    public void onDelWarningFail(String message) {
    }

    // 行情推送刷新价格
    @Override
    public void onSymbolNotify(int uiCode) {
        // The base handling runs first, then the adapter updates the rows for that product code.
        super.onSymbolNotify(uiCode);
        if (mAdapter != null) {
            mAdapter.refreshPrice(uiCode);
        }
    }

    @Override
    public void initSendQuotes() {
        if (mAdapter != null) {
            // Re-collects product codes from rows already in the adapter, so quotes can be
            // subscribed again without a new list request; an empty adapter sends nothing.
            if (mAdapter.getItemCount() < 1) {
                return;
            }
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                hashSet.add(mAdapter.getItem(i).getInt("uiCodeID"));
            }
            onSendQuote();
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
    }
}
