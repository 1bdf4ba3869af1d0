/*
 * Reports progress as current out of total.
 */
package www.com.library.interfaces;

/**
 * 上传进度回调，在主线程调用
 */
public interface ReqProgressCallBack {

    void onProgress(long total, long current);
}
