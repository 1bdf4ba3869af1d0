/*
 * Contract for the price-warning setup screen. The view exposes every input as a getter: type,
 * symbol, condition, price, points, current price, validity, source id and pips ratio. The single
 * presenter call, addWarningData, reports back through success, failure or error callbacks.
 */
package gw.com.android.contract.warnings;

import android.app.Activity;

/**
 * 设置价格预警
 */
public interface WarningSetContract {

    interface View {
        void showLoading();

        void hideLoading();

        String getWarningType();

        String getSymbol();

        int getConditionType();

        String getWarningPrice();

        String getWarningPoint();

        String getNowPrice();

        int getvalidType();

        String getFromTypeId();

        String getPipsRatio();

        void onWarningSetSuccess();

        void onWarningSetFail(String msg);

        void showErrorMsg(String msg);
    }

    interface Presenter {
        void addWarningData(Activity activity);
    }
}
