/*
 * Checks device-id handling at start-up. With no saved id, starting the main screen yields a
 * 32-hex-digit id that is also saved. A later PayegisStatis.initPayegisDid call leaves that id
 * unchanged.
 */
package gw.com.android.utils.payegis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    /** 启动时的统计与设备指纹：设备号经 HTTP 替身取得并保存，之后的启动直接用保存的设备号 */
    @Test
    public void startFetchesAndKeepsDeviceId() {
        // Both the saved value and the field are emptied, so the id checked below can only come
        // from this start.
        GTConfig.instance().saveStringValue("deviceId", "");
        GTConfig.instance().deviceId = "";
        AppHost host = new AppHost();
        host.startMain();
        AppHost.waitFor("device id", 10000, () -> GTConfig.instance().deviceId.matches("[0-9a-f]{32}"));
        String id = GTConfig.instance().deviceId;
        assertEquals(id, GTConfig.instance().getStringValue("deviceId"));

        PayegisStatis.initPayegisDid();
        assertEquals(id, GTConfig.instance().deviceId);
        assertTrue(host.stack().size() > 0);
    }
}
