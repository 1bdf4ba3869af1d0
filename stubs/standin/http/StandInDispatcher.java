// Part of the HTTP stand-in: routes each request to the service that does its work. The same
// routes answer direct calls to 127.0.0.1 and calls that came through the proxy for a host
// written in the code; on the HTTPS listener it first accepts the CONNECT tunnel.
package standin.http;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

final class StandInDispatcher extends Dispatcher {
    private static final Pattern ALERT = Pattern.compile("/fApi/alert/([^/]*)/(add|list|del)");
    private static final Pattern ACCOUNT_STATUS = Pattern.compile("/fApi/account/([^/]*)/status/([^/]*)");

    private final MockWebServer mServer;
    private final StandInData mData;
    private final boolean mTunnel;
    private final ContentService mContent;
    private final AlertService mAlerts;
    private final AccountService mAccounts;

    StandInDispatcher(MockWebServer server, boolean tunnel, StandInData data,
                      ContentService content, AlertService alerts, AccountService accounts) {
        mServer = server;
        mTunnel = tunnel;
        mData = data;
        mContent = content;
        mAlerts = alerts;
        mAccounts = accounts;
    }

    @Override
    public MockResponse peek() {
        // HTTPS 监听：先应答 CONNECT，再升级为 TLS
        return mTunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        // MockWebServer keeps every request for tests to take; the stand-in keeps its own state.
        mServer.takeRequest(0, TimeUnit.MILLISECONDS);
        if (request.getRequestLine().startsWith("CONNECT ")) {
            String host = request.getRequestLine().split(" ")[1].replaceAll(":\\d+$", "");
            return mData.isProxiedHost(host) ? new MockResponse() : text(403, "unknown host " + host);
        }
        Req req = new Req(request);
        try {
            MockResponse response = route(req);
            return response != null ? response : text(404, "not found: " + req.path);
        } catch (Exception e) {
            return text(500, String.valueOf(e));
        }
    }

    private MockResponse route(Req req) throws Exception {
        String path = req.path;
        Matcher m;
        if (path.equals("/fApi/config/version")) return mContent.configVersion(req);
        if (path.startsWith("/fApi/config/file/")) return mContent.configFile(path.substring(18));
        if (path.equals("/fApi/app/version")) return mContent.appVersion();
        if (path.startsWith("/download/")) return mContent.download(path.substring(10));
        if (path.startsWith("/appconfig/")) return mContent.appConfig(path.substring(11));
        if (path.equals("/fApi/appAdvList")) return mContent.ads(req);
        if (path.equals("/fApi/news/list")) return mContent.newsList(req);
        if (path.startsWith("/fApi/news/detail/")) return mContent.newsDetail(path.substring(18));
        if (path.startsWith("/fApi/img/")) return mContent.image(path.substring(10));
        if (path.startsWith("/h5/")) return mContent.page(path.substring(4), req);
        if ((m = ALERT.matcher(path)).matches()) return mAlerts.handle(m.group(1), m.group(2), req);
        if (path.equals("/fApi/auth/role")) return mAccounts.authRole(req);
        if (path.equals("/fApi/device/checkBind")) return mAccounts.checkBind(req);
        if ((m = ACCOUNT_STATUS.matcher(path)).matches()) return mAccounts.accountStatus(m.group(1), m.group(2));
        if (path.startsWith("/fApi/coupon/")) return mAccounts.coupon(path.substring(13), req);
        if (path.equals("/fApi/log/upload")) return mAccounts.logUpload(req);
        if (path.equals("/video/uploadVideo.do")) return mAccounts.videoUpload(req);
        if (path.startsWith("/scan/")) return mAccounts.qrLogin(path.substring(6), req);
        if (path.endsWith("/rest/device/deviceInfoBySessionId")) return mAccounts.deviceInfo(req);
        if (path.equals("/cityjson")) return mAccounts.cityJson();
        return null;
    }

    static MockResponse json(JsonElement body) {
        return json(body.toString());
    }

    static MockResponse json(String body) {
        return bytes(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static MockResponse html(int code, String body) {
        return bytes(code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static MockResponse text(int code, String body) {
        return bytes(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static MockResponse bytes(int code, String type, byte[] body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", type)
                .setBody(new Buffer().write(body));
    }
}
