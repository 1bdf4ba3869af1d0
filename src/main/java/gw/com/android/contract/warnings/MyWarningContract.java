/*
 * Contract between the "my warnings" screen and its presenter. The presenter loads the list and
 * deletes one item, both for a given Activity. The view shows and hides loading, supplies a send
 * status and receives success or failure for each action plus general error text.
 */
package gw.com.android.contract.warnings;

import android.app.Activity;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 我的预警：列表与删除
 */
public interface MyWarningContract {

    interface View {
        void showLoading();

        void hideLoading();

        String getSendStatus();

        void onWarningListSuccess(DataItemResult result);

        void onWarningListFail(String msg);

        void onDelWarningSuccess();

        void onDelWarningFail(String msg);

        void showErrorMsg(String msg);
    }

    interface Presenter {
        void getWarningListData(Activity activity);

        void delWarningListItem(Activity activity, DataItemDetail item);
    }
}
