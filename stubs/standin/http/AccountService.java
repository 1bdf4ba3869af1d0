// Part of the HTTP stand-in: account-side servers — permission role, device binding, account
// status reports, the coupon activity, log and video uploads, QR-code login, the Payegis device
// id and the caller-IP lookup. Settings come from server.json; the rest is kept while it runs.
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import static standin.http.StandInDispatcher.json;
import static standin.http.StandInDispatcher.text;

/**
 * Answers account-side requests with Gson JSON or plain-text MockResponses, reading fixed settings
 * from the shared StandInData server object and keeping coupons, pushes, status reports, QR
 * sessions and device ids in in-memory maps that are lost when the process stops. The methods that
 * change those maps are synchronized, so concurrent requests to the mock server do not interleave
 * their updates. QR login depends on call order: "qrcode" creates a session, then loginByQrCode.do
 * step 1 and then step 2 must arrive before "status" shows the account. A coupon "get" counts
 * against the activity's limit and records the user, which "my" then reports. Uploads are written
 * under the upload directory with a millisecond-timestamp prefix and a sanitised file name.
 */
final class AccountService {
    private final StandInData mData;
    /** activityPeriods + "/" + account (decrypted from key) → time the coupon was handed out. */
    private final Map<String, Long> mCoupons = new HashMap<>();
    private final Map<String, Integer> mCouponCounts = new HashMap<>();
    private final JsonArray mPushes = new JsonArray();
    private final Map<String, JsonArray> mAccountStatus = new HashMap<>();
    private final Map<String, QrSession> mQrSessions = new HashMap<>();
    private final Map<String, String> mDeviceIds = new HashMap<>();

    private static final class QrSession {
        final long created = System.currentTimeMillis();
        String status = "waiting";
        String account;
    }

    AccountService(StandInData data) {
        mData = data;
    }

    /** 权限等级：1 黑名单，2 高风险，其余 0（普通）；正文只有这一位数字。 */
    MockResponse authRole(Req req) {
        JsonObject roles = mData.server.getAsJsonObject("authRoles");
        String account = req.param("accountNo");
        return text(200, roles.has(account) ? roles.get(account).getAsString() : "0");
    }

    /** 移动设备验证：账户在 boundAccounts 中时 status 为 1。 */
    MockResponse checkBind(Req req) {
        boolean bound = false;
        for (JsonElement account : mData.server.getAsJsonArray("boundAccounts")) {
            bound |= account.getAsString().equals(req.param("id"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", req.param("id"));
        result.addProperty("status", bound ? 1 : 0);
        return json(result);
    }

    synchronized MockResponse accountStatus(String account, String state) {
        JsonArray reports = mAccountStatus.get(account);
        if (reports == null) {
            reports = new JsonArray();
            mAccountStatus.put(account, reports);
        }
        JsonObject report = new JsonObject();
        report.addProperty("state", state);
        report.addProperty("time", System.currentTimeMillis());
        reports.add(report);
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("account", account);
        result.add("reports", reports);
        return json(result);
    }

    /**
     * The coupon activity: "my" tells whether the user (the account the app encrypts as key) holds
     * the coupon, "get" hands it out once per user within the activity's limit, "push" records the
     * app message.
     */
    synchronized MockResponse coupon(String action, Req req) throws Exception {
        JsonObject activities = mData.server.getAsJsonObject("couponActivities");
        String period = action.equals("push") ? req.param("businessNo") : req.param("activityPeriods");
        JsonObject result = new JsonObject();
        if (!activities.has(period)) {
            return couponCode(result, 40010, "优惠券活动查询异常");
        }
        JsonObject activity = activities.getAsJsonObject(period);
        if (action.equals("push")) {
            if (req.param("recipents").isEmpty()) {
                return couponCode(result, 90005, "登陆用户不存在");
            }
            JsonObject push = new JsonObject();
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                push.addProperty(p.getKey(), p.getValue());
            }
            mPushes.add(push);
            result.addProperty("code", "0");
            result.addProperty("msg", "");
            return json(result);
        }
        String key = HttpStandIn.decrypt(req.param("key"), HttpStandIn.AES_KEY);
        if (key == null || key.isEmpty()) {
            return couponCode(result, 90005, "登陆用户不存在");
        }
        Long issued = mCoupons.get(period + "/" + key);
        if (action.equals("my")) {
            result.addProperty("code", "0");
            result.addProperty("ok", true);
            if (issued == null) {
                result.add("data", JsonNull.INSTANCE);
            } else {
                long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .parse(activity.get("endDate").getAsString()).getTime();
                JsonObject data = new JsonObject();
                data.addProperty("lotteryStatus", System.currentTimeMillis() > end ? 1 : 0);
                data.addProperty("awardStatus", 1);
                data.addProperty("status", 1);
                data.addProperty("issuedTime", issued);
                result.add("data", data);
            }
            return json(result);
        }
        if (!action.equals("get")) {
            return null;
        }
        if (issued != null) {
            return couponCode(result, -1, "您已经领取了该活动对应的优惠券");
        }
        int count = mCouponCounts.containsKey(period) ? mCouponCounts.get(period) : 0;
        if (count >= activity.get("limit").getAsInt()) {
            return couponCode(result, 40013, "优惠券发放次数至上限");
        }
        mCouponCounts.put(period, count + 1);
        mCoupons.put(period + "/" + key, System.currentTimeMillis());
        return couponCode(result, 0, "领取成功");
    }

    private static MockResponse couponCode(JsonObject result, int code, String msg) {
        result.addProperty("code", code);
        result.addProperty("ok", code == 0);
        result.addProperty("msg", msg);
        return json(result);
    }

    /** 日志上传：保存 fileToUpload，info 为 SUCCESS。 */
    MockResponse logUpload(Req req) throws IOException {
        Req.Part file = req.files.get("fileToUpload");
        JsonObject result = new JsonObject();
        if (file == null || file.data.length == 0) {
            result.addProperty("info", "FAIL");
            return json(result);
        }
        save("log/" + safe(req.param("account")), file.fileName, file.data);
        result.addProperty("info", "SUCCESS");
        return json(result);
    }

    /** 视频上传：保存收到的文件，code 为 OK。 */
    MockResponse videoUpload(Req req) throws IOException {
        JsonObject result = new JsonObject();
        for (Req.Part file : req.files.values()) {
            if (file.data.length > 0) {
                File saved = save("video", file.fileName, file.data);
                result.addProperty("code", "OK");
                result.addProperty("message", "");
                result.addProperty("file", saved.getName());
                return json(result);
            }
        }
        result.addProperty("code", "FAIL");
        result.addProperty("message", "no video file received");
        return json(result);
    }

    private File save(String folder, String fileName, byte[] data) throws IOException {
        File dir = new File(mData.uploadDir, folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + safe(fileName));
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() ? "unnamed" : s;
    }

    /**
     * QR-code login. "qrcode" opens a session (what the web login page shows as a QR code, the
     * text the app scans), "status" is what that page polls, and loginByQrCode.do takes the app's
     * steps: 1 = scanned, 2 = confirmed for the account in the login parameters (scanParams,
     * encrypted with the aescrypto2 key); "status" then shows that account. A session lapses after
     * qrExpireSeconds.
     */
    synchronized MockResponse qrLogin(String action, Req req) {
        if (action.equals("qrcode")) {
            String uuid = UUID.randomUUID().toString();
            mQrSessions.put(uuid, new QrSession());
            JsonObject qr = new JsonObject();
            qr.addProperty("uuid", uuid);
            JsonObject result = new JsonObject();
            result.addProperty("uuid", uuid);
            result.addProperty("qrText", qr.toString());
            result.addProperty("expireSeconds", mData.server.get("qrExpireSeconds").getAsInt());
            return json(result);
        }
        QrSession session = mQrSessions.get(req.param("uuid"));
        boolean expired = session == null || System.currentTimeMillis() - session.created
                > mData.server.get("qrExpireSeconds").getAsInt() * 1000L;
        if (action.equals("status")) {
            JsonObject result = new JsonObject();
            result.addProperty("uuid", req.param("uuid"));
            result.addProperty("status", expired ? "expired" : session.status);
            if (!expired && session.account != null) {
                result.addProperty("account", session.account);
            }
            return json(result);
        }
        if (!action.equals("loginByQrCode.do")) {
            return null;
        }
        JsonObject result = new JsonObject();
        String step = req.param("step");
        if (expired) {
            return qrCode(result, "1", "二维码已失效");
        } else if (step.equals("1") && session.status.equals("waiting")) {
            session.status = "scanned";
        } else if (step.equals("2") && session.status.equals("scanned")) {
            String login = HttpStandIn.decrypt(req.param("scanParams"), HttpStandIn.AES2_KEY);
            if (login == null || login.isEmpty()) {
                return qrCode(result, "3", "缺少登录信息");
            }
            session.account = JsonParser.parseString(login).getAsJsonObject().get("loginName").getAsString();
            session.status = "confirmed";
        } else {
            return qrCode(result, "2", "二维码状态不符");
        }
        return qrCode(result, "0", "");
    }

    private static MockResponse qrCode(JsonObject result, String code, String msg) {
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return json(result);
    }

    /** Payegis 设备信息：每个会话分得一个设备 ID，同一会话再查得同一个。 */
    synchronized MockResponse deviceInfo(Req req) {
        String session = req.param("sessionId");
        JsonObject result = new JsonObject();
        if (session.isEmpty()) {
            result.addProperty("code", "1");
            result.addProperty("msg", "sessionId required");
            result.addProperty("data", "");
            return json(result);
        }
        String deviceId = mDeviceIds.get(session);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            mDeviceIds.put(session, deviceId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", session);
        data.addProperty("deviceId", deviceId);
        result.addProperty("code", "0");
        result.add("data", data);
        return json(result);
    }

    /** 来访 IP：只在本机回环地址监听，来访者即本机。 */
    MockResponse cityJson() {
        // Whatever the request, this reports the loopback address with a fixed id and name, unlike
        // a real IP lookup service, which reports the caller's own public address.
        JsonObject city = new JsonObject();
        city.addProperty("cip", InetAddress.getLoopbackAddress().getHostAddress());
        city.addProperty("cid", "00");
        city.addProperty("cname", "本机");
        return text(200, "var returnCitySN = " + city + ";");
    }
}
