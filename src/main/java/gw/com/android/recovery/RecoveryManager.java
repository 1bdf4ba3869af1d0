/*
 * Zips a local log folder, uploads it as a multipart form over OkHttp, then deletes the temporary
 * zip. LogUpload zips and uploads straight away. checkNeedRecover first asks a check URL whether
 * this account's logs are wanted, and when the reply's status is NEED_RECOVER it zips and uploads
 * through updataLogFile. All requests are enqueued asynchronously, so results arrive on OkHttp
 * callback threads and nothing is returned to the caller. Paths, URLs and company values are fixed
 * at construction and shared by every call.
 */
package gw.com.android.recovery;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.JsonUtil;
import www.com.library.util.StringFormatter;
import www.com.library.util.StringUtils;

/**
 * 日志文件恢复的管理类
 */
@NBSInstrumented
public class RecoveryManager {
    /**
     * Target for both upload methods; LogUpload sends nothing when it is empty.
     */
    private String UPLOAD_URL;
    private String LOG_FILE_PATH;
    private String ZIP_LOG_FILE_PATH;
    private String channel = "app";
    private OkHttpClient mOkHttpClient;
    private String COMPANY_ID;
    private String encryptKey;
    /**
     * Status string in the check reply that triggers zipping and upload.
     */
    private static final String NEED_RECOVER = "1";
    private static final String NOT_RECOVER = "0";
    private String CHECK_URL;
    private String COMPANY_ID_TAG;

    /**
     * Each parameter fills the field it is assigned to: favicon becomes the upload URL, upFile the
     * check URL, checkNeedUpload the log folder, accountNo the zip path, and channel the company
     * id tag that updataLogFile sends.
     */
    public RecoveryManager(String favicon, String upFile, String checkNeedUpload, String accountNo, String channel, String encryptKey, String companyId) {
        UPLOAD_URL = favicon;
        CHECK_URL = upFile;
        LOG_FILE_PATH = checkNeedUpload;
        ZIP_LOG_FILE_PATH = accountNo;
        COMPANY_ID_TAG = channel;
        // This client keeps OkHttp's default timeouts, while the no-argument constructor sets 15
        // seconds each.
        mOkHttpClient = NBSOkHttp3Instrumentation.builderInit().build();
        this.encryptKey = encryptKey;
        this.COMPANY_ID = companyId;
    }

    public RecoveryManager() {
        mOkHttpClient = NBSOkHttp3Instrumentation.builderInit()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        UPLOAD_URL = ConfigUtil.instance().getUrlPath(ConfigType.LOG_UPLOADURL_TAG);
        LOG_FILE_PATH = GTConfig.instance().getRootDirectory() + "/clog";
        // The zip name is stamped with the construction time, so repeated uploads from one
        // instance write and delete the same file.
        ZIP_LOG_FILE_PATH = GTConfig.instance().getRootDirectory() + "/" + StringFormatter.instance().ms2LogTime(System.currentTimeMillis()) + ".zip";
        COMPANY_ID = ConfigUtil.instance().mConfigObject.optString(ConfigType.COMPANY_ID_TAG);
    }

    /**
     * Posts companyId, accountNo and type upload_log to the check URL. The reply is parsed into
     * ResponseConfig only when it is JSON, and any exception during that step, such as a missing
     * data object, is only printed.
     */
    public void checkNeedRecover(String accountNo) {
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("companyId", COMPANY_ID)
                .addFormDataPart("accountNo", accountNo)
                .addFormDataPart("type", "upload_log")
                .build();
        final Request request = new Request.Builder().url(CHECK_URL).post(formBody).build();
        // When the client is an OkHttpClient, the call is created through
        // NBSOkHttp3Instrumentation; every request in this class uses the same pattern.
        Call call = (!(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request) : NBSOkHttp3Instrumentation.newCall((OkHttpClient) mOkHttpClient, request));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads and closes the body, so it can be read only once per
                    // response.
                    String str = response.body().string();
                    Logger.e("RecoveryManager checkNeedRecover = " + str);
                    ResponseConfig resObj;
                    if (JsonUtil.isJsonData(str)) {
                        Gson g = new GsonBuilder().create();
                        resObj = !(g instanceof Gson) ? g.fromJson(str, ResponseConfig.class) : NBSGsonInstrumentation.fromJson((Gson) g, str, ResponseConfig.class);
                        if (resObj.getData().getStatus().equals(NEED_RECOVER)) {
                            // The zip is written first because the upload builds its file part
                            // from the same path.
                            createLogZip();
                            updataLogFile(accountNo);
                        } else {
                            resObj.getData().getStatus().equals(NOT_RECOVER);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends channel, account, the company id tag, encryptKey and the zip as a form. The zip is
     * deleted after a network failure or any parsed reply; if parsing throws, the exception is
     * only printed.
     */
    private void updataLogFile(String accountNo) {
        File logZip = getLogZipFile(ZIP_LOG_FILE_PATH);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), logZip);
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", channel)
                .addFormDataPart("accountNo", accountNo)
                .addFormDataPart("companyId", COMPANY_ID_TAG)
                .addFormDataPart("encryptKey", encryptKey)
                .addFormDataPart("file", logZip.getName(), fileBody)
                .build();
        final Request request = new Request.Builder().url(UPLOAD_URL).post(formBody).build();
        Call call = (!(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request) : NBSOkHttp3Instrumentation.newCall((OkHttpClient) mOkHttpClient, request));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delectFileForZip();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String str = response.body().string();
                    Logger.e("RecoveryManager updataLogFile = " + str);
                    Gson g = new GsonBuilder().create();
                    ResponseUpFile resObj = !(g instanceof Gson) ? g.fromJson(str, ResponseUpFile.class) : NBSGsonInstrumentation.fromJson((Gson) g, str, ResponseUpFile.class);
                    if (resObj.getMsg().equals("请求成功")) {
                        delectFileForZip();
                    } else {
                        delectFileForZip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Zips immediately and uses its own form keys, with fileToUpload carrying the zip.
     */
    public void LogUpload(String accountNo) {
        createLogZip();
        File logZip = getLogZipFile(ZIP_LOG_FILE_PATH);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), logZip);
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("clienttype", "android")
                .addFormDataPart("account", accountNo)
                .addFormDataPart("companyid", COMPANY_ID)
                .addFormDataPart("fileToUpload", logZip.getName(), fileBody)
                .build();
        Logger.i("LogUpload::::" + UPLOAD_URL);
        // With no upload URL, the freshly written zip is removed and nothing is sent.
        if (StringUtils.isEmpty(UPLOAD_URL)) {
            delectFileForZip();
            return;
        }
        final Request request = new Request.Builder().url(UPLOAD_URL).post(formBody).build();
        Call call = (!(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request) : NBSOkHttp3Instrumentation.newCall((OkHttpClient) mOkHttpClient, request));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("RecoveryManager onFailure = " + e.getMessage());
                delectFileForZip();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String str = response.body().string();
                    Logger.e("RecoveryManager updataLogFile = " + str);
                    JSONObject object = NBSJSONObjectInstrumentation.init(str);
                    // The zip is removed on any parsed reply. The log folder itself is removed
                    // only when info is SUCCESS, so logs survive a rejected upload for a later
                    // attempt.
                    delectFileForZip();
                    if ("SUCCESS".equals(object.getString("info"))) {
                        // 提交成功后删除日志文件
                        FileUtils.delectFileForPath(LOG_FILE_PATH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private File getLogZipFile(String ZIP_LOG_FILE_PATH) {
        return new File(ZIP_LOG_FILE_PATH);
    }

    /**
     * Returns FileUtils' result for zipping the log folder into the zip path.
     */
    private boolean createLogZip() {
        return FileUtils.zipFolder(LOG_FILE_PATH, ZIP_LOG_FILE_PATH);
    }

    /**
     * Deletes only an existing regular file, so a missing zip or a directory at that path is left
     * untouched.
     */
    private void delectFileForZip() {
        File tempZip = new File(ZIP_LOG_FILE_PATH);
        if (tempZip.exists() && tempZip.isFile())
            tempZip.delete();
    }
}
