/*
 * Robolectric tests of QR web login. The first logs in real account 80000001, scans the web page's
 * code from the me tab, and confirms on the result screen; the second calls
 * HttpPresenter.requestLoginByScan directly and feeds AppCaptureActivity an expired code and a
 * non-JSON text. The QR text and each code's status are read from the local HTTP server through
 * AppHost.standInGet, so every step is checked from the server's side. Step "1" is accepted only
 * while a code is unscanned and step "2" is refused before a scan.
 */
package gw.com.android.ui.capture;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.MainActivity;
import www.com.library.interfaces.ReqCallBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrLoginJobTest {

    /** 真实账户登录后在“我的”扫网页登录二维码：第 1 步扫码被替身记下，结果页请用户确认；确认后网页登录该账户 */
    @Test
    public void scanWebLoginCodeThenConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        // A login saved before start makes the app log in 80000001 by itself; the wait below holds
        // until account type 1 and that current name are both set.
        GTConfig.instance().saveLoginInfo("80000001", "abc123");
        final MainActivity main = host.startMain();
        AppHost.waitFor("login", 10000, () -> GTConfig.instance().getAccountType() == 1 && "80000001".equals(GTConfig.instance().mCurName));
        main.setTabFragment(ConfigType.TAB_MYSELF_TAG, "");
        AppHost.idle(600);

        // The scanner is not run; its start intent is picked out of the shadow application,
        // keeping only one aimed at AppCaptureActivity.
        main.findViewById(R.id.scan_btn).performClick();
        final Intent[] scan = new Intent[1];
        AppHost.waitFor("scanner", 5000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(AppCaptureActivity.class.getName())) {
                scan[0] = next;
            }
            return scan[0] != null;
        });
        // 网页显示的二维码，由相机读出
        JSONObject qr = new JSONObject(AppHost.standInGet("/scan/qrcode"));
        // The QR text goes in as the scan_text extra, the value a camera read would supply.
        scan[0].putExtra("scan_text", qr.getString("qrText"));
        host.launch(scan[0]);
        AppHost.waitFor("result screen", 10000, () -> {
            // followStarts is called on every poll, until AppCaptureResultActivity is on top.
            host.followStarts();
            return host.top() instanceof AppCaptureResultActivity;
        });
        AppCaptureResultActivity result = (AppCaptureResultActivity) host.top();
        assertEquals(app.getString(R.string.capture_do_login_tips1), result.resultTips.getText().toString());
        assertEquals(app.getString(R.string.capture_do_login), result.doLogin.getText().toString());
        // Step 1 has already reached the server by the time the result screen shows.
        assertEquals("scanned", status(qr.getString("uuid")));

        // 第 2 步带加密的登录信息，替身解密得出账户，网页显示该账户已确认；结果页关闭
        result.doLogin.performClick();
        // The result screen finishes once the confirm reply is back.
        AppHost.waitFor("confirm reply", 10000, result::isFinishing);
        JSONObject status = new JSONObject(AppHost.standInGet("/scan/status?uuid=" + qr.getString("uuid")));
        assertEquals("confirmed", status.getString("status"));
        // The confirmed status names the account, which must be the one logged in on the phone.
        assertEquals("80000001", status.getString("account"));
    }

    /** 扫码登录请求与解析（HttpPresenter.requestLoginByScan 对 HTTP 替身）：code 0 成功，其余按失败交回 msg；扫到失效码转超时页 */
    @Test
    public void loginByScanRequestAndParsedResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        // A bare Activity is enough as the context the presenter needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String uuid = new JSONObject(AppHost.standInGet("/scan/qrcode")).getString("uuid");

        // Step 2 before any scan is a state mismatch; step 1 then succeeds and marks the code
        // scanned; a second step 1 mismatches again; an unknown uuid reads as expired.
        assertEquals("二维码状态不符", scan(activity, uuid, "2"));
        assertEquals("ok", scan(activity, uuid, "1"));
        assertEquals("scanned", status(uuid));
        assertEquals("二维码状态不符", scan(activity, uuid, "1"));
        assertEquals("二维码已失效", scan(activity, "no-such-code", "1"));

        // 扫到失效的码：提示后打开结果页的超时视图；不是 JSON 的码只提示扫码失败
        Intent intent = new Intent(app, AppCaptureActivity.class);
        // The base intent is copied for each launch, so extras from one launch never reach the
        // next.
        Activity capture = host.launch(new Intent(intent).putExtra("scan_text", "{\"uuid\":\"no-such-code\"}"));
        AppHost.waitFor("scan reply", 10000, capture::isFinishing);
        assertEquals(app.getString(R.string.capture_timeout_fail), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppCaptureResultActivity.class.getName(), next.getComponent().getClassName());
        // The timeout view is chosen by isLogin true with isSuccess false; the default of true for
        // isSuccess makes a missing extra fail this check.
        assertTrue(next.getBooleanExtra("isLogin", false));
        assertFalse(next.getBooleanExtra("isSuccess", true));

        // Text that is not JSON finishes the screen at once with the scan-failed toast and starts
        // nothing further.
        Activity bad = host.launch(new Intent(intent).putExtra("scan_text", "http://example/abc"));
        assertTrue(bad.isFinishing());
        assertEquals(app.getString(R.string.capture_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private static String scan(Activity activity, String uuid, String step) {
        // Collects "ok" or the error text from the callback; the wait returns the first outcome
        // that arrives.
        final List<String> out = new ArrayList<>();
        new HttpPresenter().requestLoginByScan(activity, uuid, step, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                out.add("ok");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                out.add(errorMsg);
            }
        });
        AppHost.waitFor("scan reply", 10000, () -> !out.isEmpty());
        return out.get(0);
    }

    private static String status(String uuid) throws Exception {
        return new JSONObject(AppHost.standInGet("/scan/status?uuid=" + uuid)).getString("status");
    }
}
