/*
 * Sends HTTP GET, POST, PUT and DELETE requests through one shared OkHttp client and reports the
 * results to an HttpCallBack. The static entry points lazily create the singleton, whose client
 * uses a 20 s connect timeout, 15 s read and write timeouts and a TLS socket factory built from
 * the platform's default trust manager. Each request builder hands its Request to deliveryResult,
 * which enqueues it. On a 2xx response it calls onSuccess with the body text, and otherwise it
 * calls onFailure with 999 or 800. Enqueued calls run on OkHttp's dispatcher threads, so callbacks
 * arrive off the main thread.
 */
package gw.com.android.utils.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import gw.com.android.utils.http.callback.HttpCallBack;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类
 */
@NBSInstrumented
public class HttpUtils {
    private static final String CONTENT_TYPE = "Content-Type";
    private static HttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    public static String token = "";
    private Handler mHandler;

    private static final String TOKEN = "Api-Token";

    private static final String TAG = "newHttp";

    private HttpUtils() {

        // Built once and handed both to the socket factory and to OkHttp alongside it, so both
        // check certificates against the same default CA set.
        X509TrustManager trustManager = systemDefaultTrustManager();
        mOkHttpClient = NBSOkHttp3Instrumentation.
                builderInit()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(15, TimeUnit.SECONDS)//设置写入超时时间
                .sslSocketFactory(systemDefaultSslSocketFactory(trustManager), trustManager)
                .build();
        Looper mainLooper = Looper.getMainLooper();
        mHandler = new Handler(mainLooper);
    }

    /**
     * Synchronized so concurrent first calls end up sharing one client and its connection pool.
     */
    private static synchronized HttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtils();
        }
        return mInstance;
    }

    public static void get(@NonNull String url, HttpCallBack back) {
        HttpUtils.getInstance().getRequest(url, back);
    }

    public static void post(@NonNull String url, Object obj, HttpCallBack back) {
        HttpUtils.getInstance().postRequest(url, obj, back);
    }

    public static void post(@NonNull String url, Map<String, String> params, HttpCallBack back) {
        HttpUtils.getInstance().postRequest(url, params, back);
    }

    public static void put(@NonNull String url, Object obj, HttpCallBack back) {
        HttpUtils.getInstance().putRequest(url, obj, back);
    }

    public static void delete(@NonNull String url, Object obj, HttpCallBack back) {
        HttpUtils.getInstance().deleteRequest(url, obj, back);
    }

    private void getRequest(@NonNull String url, HttpCallBack back) {
        Log.d(TAG, "url = " + url);
        // noCache refuses an unvalidated cached copy, and noStore keeps the response out of any
        // cache, so each GET goes to the server.
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // 不使用缓存，取最新数据
        cacheBuilder.noCache();
        // 不使用储存
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();
        Request request = new Request.Builder()
                .cacheControl(cacheControl)
                .url(url)
                .build();
        deliveryResult(request, back);
    }

    private void postRequest(@NonNull String url, Map<String, String> params, HttpCallBack back) {
        // Sends params as an application/x-www-form-urlencoded body; null params yields an empty
        // form.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        deliveryResult(request, back);
    }

    private void postRequest(@NonNull String url, @Nullable Object obj, HttpCallBack back) {
        // A null object sends an empty string body rather than JSON. Besides the JSON content
        // type, this request carries the device model, the OS release and a fixed app version as
        // headers, which put and delete do not add.
        String json = "";
        if (obj != null) {
            json = JsonUtils.toJson(obj);
        }
        Log.d(TAG, "http json = " + json);
        MediaType mt = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(mt, json);
        Log.d(TAG, "http url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader(CONTENT_TYPE, "application/json")
                .addHeader("Connection", "keep-alive")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.5.0")
                .post(body)
                .build();
        deliveryResult(request, back);
    }

    private void putRequest(@NonNull String url, @Nullable Object obj, HttpCallBack back) {
        // Unlike postRequest, the object is serialized without a null check, and the body is sent
        // with only its media type and none of the device headers.
        String json = JsonUtils.toJson(obj);
        Log.d(TAG, "http json = " + json);
        MediaType mt = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(mt, json);
        Log.d(TAG, "http url = " + url);
        Request request = new Request.Builder().url(url)
                .put(body)
                .build();
        deliveryResult(request, back);
    }

    private void deleteRequest(@NonNull String url, @Nullable Object obj, HttpCallBack back) {
        // Builds the body the same way as putRequest and sends it with the DELETE method.
        String json = JsonUtils.toJson(obj);
        Log.d(TAG, "http json = " + json);
        MediaType mt = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(mt, json);
        Log.d(TAG, "http url = " + url);
        Request request = new Request.Builder().url(url)
                .delete(body)
                .build();
        deliveryResult(request, back);
    }

    private void deliveryResult(Request request, @Nullable final HttpCallBack callBack) {
        Call call;
        // The client is set once in the constructor, so this test holds and the call is created
        // through the NBS instrumentation wrapper.
        if (mOkHttpClient instanceof OkHttpClient){
            call = NBSOkHttp3Instrumentation.newCall(mOkHttpClient, request);
        }else{
            call = mOkHttpClient.newCall(request);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or refused connections report code 999; a
                // null callback throws here, and that exception is printed and swallowed.
                try {
                    callBack.onFailure(999, "网络异常");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, @NonNull Response response) throws IOException {
                String result;
                try {
                    // The body is read before the status is checked so it can be logged; a read
                    // failure is routed to onFailure and reported as 999.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.d(TAG, "http resp = " + result);
                if (callBack != null) {
                    try {
                        // isSuccessful covers codes 200 to 299; other codes report 800 and the
                        // body is dropped. Exceptions thrown by the callback are printed so they
                        // do not escape onto OkHttp's thread.
                        if (response.isSuccessful()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(800, "网络错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Requires exactly one trust manager, and it must be an X509TrustManager because
            // OkHttp takes that type; anything else stops construction with IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }

    private SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered; a null SecureRandom lets the
            // provider pick its default.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }
}
