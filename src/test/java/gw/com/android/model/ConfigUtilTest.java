/*
 * Checks where the function config is read from. A copy written to the cache under the config file
 * name plus the app version code wins; without it, or when that copy does not parse, the bundled
 * asset is read. It also checks how a page address is built from the config's html entry and its
 * real or demo host. Each step sets ConfigUtil's cached object to null so the next call reads the
 * files again. GTConfig's account type is shared state, and the test sets it back to guest at the
 * end.
 */
package gw.com.android.model;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gw.com.android.app.GTConfig;
import gw.com.android.utils.CacheUtils;

import www.com.library.util.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The function config: a downloaded copy cached for this app version, else the bundled asset;
 * its page addresses take the real or demo host by account type.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    @Test
    public void configComesFromThisVersionsCacheElseFromTheAsset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GTConfig.instance().readPreference(app);
        // With the cached object cleared, the next ConfigUtil call must load the config again, and
        // here only the asset exists to read.
        ConfigUtil.instance().mConfigObject = null;
        String name = ConfigUtil.instance().mFileName;
        // The asset's appNo must match the one ConfigUtil loaded, which shows the asset was the
        // source.
        JSONObject asset = new JSONObject(ConfigUtil.instance().getFromAssets(name));
        assertEquals(asset.getString("appNo"), ConfigUtil.instance().mConfigObject.getString("appNo"));
        // The asset's home switch is 1; the downloaded copy below sets it to 0 so the source can
        // be told apart.
        assertEquals(1, ConfigUtil.instance().homeFucType());
        assertFalse(ConfigUtil.instance().hasopenAuditFunction());

        // a downloaded config, with its own home switch and real/demo hosts
        JSONObject downloaded = new JSONObject(asset.toString());
        // The copy starts as the asset's text, so only the home switch, the h5 host pair and the
        // home page entry differ from it.
        downloaded.getJSONObject(ConfigType.FUNCTION_CHOOSE_TAG).put(ConfigType.HOME_FUNCTION_TAG,
                new JSONObject().put(ConfigType.CONFIG_TYPE_TITLE_TAG, 0));
        downloaded.getJSONObject(ConfigType.HTTP_URL_TAG).put("h5",
                new JSONObject().put(ConfigType.REAL_TAG, "http://real").put(ConfigType.DEMO_TAG, "http://demo"));
        downloaded.getJSONObject(ConfigType.HTML_TAG).put("home",
                new JSONObject().put("url", "h5").put("dir", "/home.html?p=@platform@&t=@loginType@"));
        // The cache file is found by mFileName followed by the version code, so a copy saved by
        // another app version is not read.
        int version = DeviceUtil.instance().appVersionCode(app);
        CacheUtils.writeFile(name + version, downloaded.toString());
        ConfigUtil.instance().mConfigObject = null;
        assertEquals(0, ConfigUtil.instance().homeFucType());
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        assertEquals("http://real/home.html?p=android&t=1", ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_TAG));
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
        // For a demo account the same entry takes the demo host, and @loginType@ becomes 2.
        assertEquals("http://demo/home.html?p=android&t=2", ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_TAG));

        // a broken cache is passed over for the asset
        CacheUtils.writeFile(name + version, "<html>");
        // The cache now holds "<html>", which is not JSON, so the reload falls back to the asset
        // and the switch reads 1 again.
        ConfigUtil.instance().mConfigObject = null;
        assertEquals(1, ConfigUtil.instance().homeFucType());
        // Puts the shared account type back to guest so later tests do not start logged in as
        // demo.
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST);
    }
}
