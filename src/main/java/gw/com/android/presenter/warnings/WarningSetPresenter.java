/*
 * Collects a new price warning's settings from the view and sends them as one add request through
 * HttpPresenter, with loading shown until success or failure is reported back to the view.
 */
package gw.com.android.presenter.warnings;

import android.app.Activity;

import gw.com.android.contract.base.presenter.BaseWarningPresenter;
import gw.com.android.contract.warnings.WarningSetContract;
import gw.com.android.presenter.HttpPresenter;

import www.com.library.interfaces.ReqCallBack;

public class WarningSetPresenter extends BaseWarningPresenter<WarningSetContract.View> implements WarningSetContract.Presenter {

    @Override
    public void addWarningData(Activity mActivity) {
        // Only a missing view stops the request; there is no network check here.
        if (mView == null) {
            return;
        }

        HttpPresenter mPresenter = new HttpPresenter();

        mView.showLoading();
        String warningType = mView.getWarningType();
        String symbol = mView.getSymbol();
        int conditionType = mView.getConditionType();
        // Both prices default to "0", and the entered warning price fills exactly one of them.
        String conditionPrice = "0";
        String refPrice = "0";
        // For example, type 1 with price "1.2345" sends conditionPrice "1.2345" and refPrice "0";
        // any other type sends conditionPrice "0" and refPrice "1.2345".
        if (conditionType == 1) {
            conditionPrice = mView.getWarningPrice();
        } else {
            refPrice = mView.getWarningPrice();
        }
        String base = mView.getWarningPoint();
        String current = mView.getNowPrice();
        int valid = mView.getvalidType();
        String extra = mView.getFromTypeId();
        String pipsRatio = mView.getPipsRatio();
        mPresenter.addWarningData(mActivity, warningType, symbol, conditionType, conditionPrice, refPrice, base, current, valid, pipsRatio, extra, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // The view is checked again because this runs after the request completes.
                if (mView != null) {
                    mView.hideLoading();
                    mView.onWarningSetSuccess();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onWarningSetFail(errorMsg);
                }
            }
        });
    }
}
