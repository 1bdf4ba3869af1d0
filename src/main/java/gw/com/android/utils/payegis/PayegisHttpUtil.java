/*
 * Posts a signed form request to the device-fingerprint service and hands the raw response text to
 * an IOkCallBack. getDeviceInfo builds the timestamp and signature, joins the base URL with the
 * endpoint path, and enqueues the call on a lazily created shared OkHttpClient with 15-second
 * connect and read timeouts. Results arrive on OkHttp's background thread: the body string on a
 * 2xx status, otherwise onException with the I/O error or an IOException naming the status.
 */
package gw.com.android.utils.payegis;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import www.com.library.app.Logger;
import www.com.library.util.Md5;

/**
 * 设备指纹服务的 HTTP 请求：按会话ID查询设备信息（响应的 data.deviceId）
 */
public class PayegisHttpUtil {

    private static OkHttpClient mClient;

    /**
     * Synchronized so that parallel first calls share one client and its connection pool.
     */
    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * 参数 appId、sessionId、timestamp，签名 sign = md5(appId + sessionId + timestamp + appKey)
     */
    public static void getDeviceInfo(String sessionId, final IOkCallBack callBack) {
        // One timestamp string feeds both the signature and the form field, so the two always
        // match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = Md5.md5((Constants.APPID + sessionId + timestamp + Constants.APPKEY).getBytes());
        String base = Constants.URL;
        // Drops one trailing slash from the base before the endpoint path is appended.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        FormBody body = new FormBody.Builder()
                .add("appId", Constants.APPID)
                .add("sessionId", sessionId)
                .add("timestamp", timestamp)
                .add("sign", sign)
                .build();
        Request request;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException; that is reported
            // through onException and nothing is sent.
            request = new Request.Builder().url(base + Constants.GET_DEVICE_INFO).post(body).build();
        } catch (IllegalArgumentException e) {
            callBack.onException(e);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i(Constants.TAG, "getDeviceInfo failed: " + e.getMessage());
                callBack.onException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status becomes an IOException carrying the code, such as "http
                    // 500".
                    if (!response.isSuccessful()) {
                        callBack.onException(new IOException("http " + response.code()));
                        return;
                    }
                    // string() reads the whole body into memory; an I/O error here is thrown out
                    // of onResponse rather than passed to callBack.
                    callBack.onSuccess(response.body().string());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for an error status.
                    response.close();
                }
            }
        });
    }

    public interface IOkCallBack {
        void onSuccess(String response);

        void onException(Exception e);
    }
}
