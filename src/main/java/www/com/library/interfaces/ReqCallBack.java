/*
 * Receives either the result of type T or an error message for one request.
 */
package www.com.library.interfaces;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
