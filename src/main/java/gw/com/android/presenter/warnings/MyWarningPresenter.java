/*
 * Loads and deletes the user's price warnings through HttpPresenter and reports each outcome to
 * the attached view. Both operations follow one path: stop early when there is no view or no
 * network, show loading, send an asynchronous request, then hide loading and call the matching
 * view callback.
 */
package gw.com.android.presenter.warnings;

import android.app.Activity;

import gw.com.android.contract.base.presenter.BaseWarningPresenter;
import gw.com.android.contract.warnings.MyWarningContract;
import gw.com.android.presenter.HttpPresenter;

import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;

public class MyWarningPresenter extends BaseWarningPresenter<MyWarningContract.View> implements MyWarningContract.Presenter {

    @Override
    public void getWarningListData(Activity mActivity) {

        // Returning here skips showLoading, so with no view or no network the view gets neither a
        // spinner nor a result callback.
        if (mView == null) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()){
            return;
        }
        mView.showLoading();
        HttpPresenter mPresenter = new HttpPresenter();
        // The view's send status is read at call time and sent as the list filter. The view is
        // checked again in each callback because the reply arrives later.
        mPresenter.getWarningListData(mActivity, mView.getSendStatus(), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onWarningListSuccess((DataItemResult) result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onWarningListFail(errorMsg);
                }
            }
        });
    }

    @Override
    public void delWarningListItem(Activity mActivity, DataItemDetail item) {
        if (mView == null) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()){
            return;
        }
        mView.showLoading();
        HttpPresenter mPresenter = new HttpPresenter();
        // The item's type, symbol and id fields identify the warning to delete.
        mPresenter.delWarningListData(mActivity, item.getString("type"), item.getString("symbol"), item.getString("id"), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onDelWarningSuccess();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mView != null) {
                    mView.hideLoading();
                    // A failed delete reuses the list failure callback.
                    mView.onWarningListFail(errorMsg);
                }
            }
        });
    }
}
