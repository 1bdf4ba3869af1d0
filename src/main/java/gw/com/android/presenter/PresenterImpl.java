/*
 * Callback for login and account-switch results: a success object or a failure code.
 */
package gw.com.android.presenter;

/**
 * 请求结果回调（登录、切换账号）
 */
public interface PresenterImpl {
    void onRequestSuc(Object obj);

    void onRequestFail(int code);
}
