package gw.com.android.utils.http.callback;

/**
 * HttpUtils 请求回调（在网络线程回调）
 */
public interface HttpCallBack<T> {
    void onSuccess(T response);

    /**
     * @param code 999 无响应，800 非2xx响应
     */
    void onFailure(int code, String msg);
}
