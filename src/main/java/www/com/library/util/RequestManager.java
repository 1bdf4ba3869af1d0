/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient with 15-second connect, read
 * and write timeouts. The GET, form-POST and multipart-upload methods each parse the URL, turn the
 * non-null parameter entries into query parameters, form fields or form-data parts, and pass the
 * request to enqueue. enqueue reads the body on OkHttp's worker thread and then posts success or
 * failure to a main-looper Handler, so ReqCallBack methods run on the main thread. An unparseable
 * URL goes straight to failed. Uploads wrap the file body in ProgressRequestBody, which counts
 * bytes as they are written and posts progress to the same Handler.
 */
package www.com.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.interfaces.ReqProgressCallBack;

/**
 * okhttp 异步请求。参数为 null 的项不发送；GET 参数拼在链接后，POST 以表单提交。
 * 成功时回调响应内容（String），HTTP 错误码或网络异常时回调失败原因，回调都在主线程。
 */
public class RequestManager {

    /**
     * Seconds, applied to connect, read and write alike.
     */
    private static final long TIME_OUT = 15;
    /**
     * Created lazily under the class lock in getInstance. Once it exists, later Context arguments
     * are ignored.
     */
    private static RequestManager mInstance;

    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whatever thread OkHttp calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * context is not used; the client is built from TIME_OUT alone.
     */
    private RequestManager(Context context) {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context);
        }
        return mInstance;
    }

    public void requestGetByAsyn(String url, Map<String, Object> params, ReqCallBack<Object> callBack) {
        // HttpUrl.parse returns null for a string it cannot parse as an http or https URL. A bad
        // URL therefore reports failure through the callback instead of throwing.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            failed("invalid url: " + url, callBack);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null key or null value are skipped. Other values are sent through
                // toString, so an Integer 3 becomes "3".
                if (entry.getKey() != null && entry.getValue() != null) {
                    // addQueryParameter percent-encodes the name and value and appends them after
                    // any query already present in url.
                    builder.addQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    /**
     * https 的 GET，证书按系统信任校验
     */
    public void requestSSLGetByAsyn(String url, Map<String, Object> params, ReqCallBack<Object> callBack) {
        // Takes exactly the GET path above; there is no separate client or TLS setup for this
        // call.
        requestGetByAsyn(url, params, callBack);
    }

    public void requestPostByAsyn(String url, Map<String, Object> params, ReqCallBack<Object> callBack) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            failed("invalid url: " + url, callBack);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The fields are sent as an application/x-www-form-urlencoded body.
                    body.add(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        enqueue(new Request.Builder().url(httpUrl).post(body.build()).build(), callBack);
    }

    /**
     * multipart 上传文件，参数作为表单项一起提交，progressCallBack 收到文件的已发送字节数
     */
    public Call requestFilePostByAsyn(String url, String fileParamName, String mime, Map<String, Object> params, File file,
                                      ReqCallBack<Object> callBack, final ReqProgressCallBack progressCallBack) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Unlike the GET and POST methods, this returns null for an invalid URL, so callers that
        // keep the Call in order to cancel it must check for null.
        if (httpUrl == null) {
            failed("invalid url: " + url, callBack);
            return null;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        // file must not be null, because file.getName() is called on it directly in the next step.
        RequestBody fileBody = RequestBody.create(MediaType.parse(mime), file);
        // The file part is added after the parameters, so it comes last in the body. Only this
        // part reports progress.
        body.addFormDataPart(fileParamName, file.getName(), new ProgressRequestBody(fileBody, progressCallBack));
        // Returns the Call so the caller can cancel the upload. A canceled call ends in onFailure
        // with the message "canceled".
        return enqueue(new Request.Builder().url(httpUrl).post(body.build()).build(), callBack);
    }

    /**
     * Shared by all three request kinds; returns the Call it enqueued.
     */
    private Call enqueue(Request request, final ReqCallBack<Object> callBack) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("RequestManager", request.url() + " " + e);
                // A canceled call reports "canceled" instead of the IOException text.
                // String.valueOf turns a null message into "null".
                failed(call.isCanceled() ? "canceled" : String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read completely here, on the worker thread, because the response
                    // is closed in finally before the posted Runnable runs.
                    final String body = response.body() == null ? "" : response.body().string();
                    // isSuccessful is true only for codes 200 to 299. Any other code goes to
                    // failed as, for example, "404 Not Found", and the error body is dropped.
                    if (response.isSuccessful()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onReqSuccess(body);
                                }
                            }
                        });
                    } else {
                        failed(response.code() + " " + response.message(), callBack);
                    }
                } finally {
                    // Closing releases the connection whether the read succeeded or threw.
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * Handler.post always queues the callback, even when called on the main thread. On the
     * invalid-URL path, the callback therefore runs after the request method has returned.
     */
    private void failed(final String msg, final ReqCallBack<Object> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // callBack may be null. The request still runs, and its result is discarded.
                if (callBack != null) {
                    callBack.onReqFailed(msg);
                }
            }
        });
    }

    /**
     * 统计已写出的字节数并在主线程回调进度
     */
    private class ProgressRequestBody extends RequestBody {

        /**
         * The real file body. Content type and length are taken from it, and its bytes are
         * forwarded through the counting sink.
         */
        private final RequestBody mBody;
        private final ReqProgressCallBack mCallBack;

        ProgressRequestBody(RequestBody body, ReqProgressCallBack callBack) {
            mBody = body;
            mCallBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is the wrapped body's length, or -1 if that body reports it as unknown;
            // onProgress then receives -1 as the total.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                // Counts the bytes passed through during this writeTo call. If writeTo is called
                // again, counting restarts from 0.
                private long current = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded first, so progress is reported only after they reach the
                    // underlying sink.
                    super.write(source, byteCount);
                    current += byteCount;
                    // Copied into a final local because current keeps changing before the posted
                    // Runnable runs. After writes of 8192 and 4096 bytes, the two posts carry 8192
                    // and 12288.
                    final long written = current;
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onProgress(total, written);
                            }
                        });
                    }
                }
            };
            // The buffer collects mBody's writes and hands them to counting in segments, so
            // progress arrives in chunks rather than byte by byte.
            BufferedSink buffered = Okio.buffer(counting);
            mBody.writeTo(buffered);
            // Flushing pushes the last buffered bytes through counting, so the final report
            // reaches total.
            buffered.flush();
        }
    }
}
