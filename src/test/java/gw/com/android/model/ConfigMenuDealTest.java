package gw.com.android.model;

import gw.com.android.AppHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import gw.com.android.app.GTConfig;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rows of the me menu and the settings screens built from the config. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMenuDealTest {

    @Before
    public void setUp() {
        new AppHost();
    }

    /**
     * Flattens the groups into one list of a field, group by group and row by row, so a comparison
     * also checks the row order and count across groups.
     */
    private static List<String> titles(ArrayList<DataItemResult> groups, String field) {
        List<String> out = new ArrayList<>();
        for (DataItemResult group : groups) {
            for (int i = 0; i < group.getDataCount(); i++) {
                out.add(group.getItem(i).getString(field));
            }
        }
        return out;
    }

    /** The config's rows shown (hasNeed) for the account type, titled in the saved language. */
    private static List<String> expected(String type, String titleKey) throws Exception {
        // Reads systemList1[type], where each entry's "group" array holds rows, and keeps only
        // rows whose hasNeed is true; optBoolean counts a missing flag as false, so such a row is
        // left out.
        List<String> out = new ArrayList<>();
        JSONArray groups = ConfigUtil.instance().mConfigObject.getJSONObject("systemList1").getJSONArray(type);
        for (int g = 0; g < groups.length(); g++) {
            JSONArray rows = groups.getJSONObject(g).getJSONArray("group");
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                if (row.optBoolean("hasNeed")) {
                    out.add(row.getString(titleKey));
                }
            }
        }
        return out;
    }

    @Test
    public void menuRowsFollowConfigAccountTypeAndLanguage() throws Exception {
        // The index into this array must match the int passed to setAccountType: 0 is guest, 1 is
        // real and 2 is demo.
        String[] types = {"guest", "real", "demo"};
        for (String language : new String[]{"zh_CN", "zh_TW"}) {
            GTConfig.instance().saveLanguage(language);
            for (int type = 0; type < 3; type++) {
                GTConfig.instance().setAccountType(type);
                DataItemResult headers = new DataItemResult();
                ArrayList<DataItemResult> groups = new ConfigMenuDeal().getMyList(headers, ConfigType.SYSTEM_LIST_TAG1);
                // Each returned group has exactly one header row.
                assertEquals(headers.getDataCount(), groups.size());
                // The message, for example "zh_TW2", names the failing language and account type;
                // zh_CN titles come from "des" and others from "twDes".
                assertEquals(language + type, expected(types[type], language.equals("zh_CN") ? "des" : "twDes"), titles(groups, ConfigType.CONFIG_TYPE_TITLE_TAG));
            }
        }
        // The language is set back to zh_CN so the deposit row's title reads 入金.
        GTConfig.instance().saveLanguage("zh_CN");
        DataItemDetail deposit = new ConfigSettingDeal().getItemValue(ConfigType.DEPOSIT_TAG);
        assertEquals("deposit 入金 urlRgs", deposit.getString(ConfigType.CONFIG_TYPE_KEY_TAG) + " " + deposit.getString(ConfigType.CONFIG_TYPE_TITLE_TAG)
                + " " + deposit.getString(ConfigType.CONFIG_TYPE_TYPE_TAG));
        // An unknown key is expected to give a row whose key reads as an empty string, not a
        // failure.
        assertEquals("", new ConfigSettingDeal().getItemValue("noSuchRow").getString(ConfigType.CONFIG_TYPE_KEY_TAG));
    }

    @Test
    public void settingRowsFollowAccountTypeAndZonesAreUnique() {
        ConfigSettingDeal deal = new ConfigSettingDeal();
        // Only guest (0) and real (1) are checked; a guest must lack at least one of the
        // modify-password, auto-login and exit rows, while a real account has all three.
        for (int type = 0; type < 2; type++) {
            GTConfig.instance().setAccountType(type);
            DataItemResult headers = new DataItemResult();
            List<String> keys = titles(deal.getSettingList(headers), ConfigType.CONFIG_TYPE_KEY_TAG);
            // A second build with fresh headers must give as many groups as the first build has
            // headers.
            assertEquals(headers.getDataCount(), deal.getSettingList(new DataItemResult()).size());
            boolean account = type != 0;
            assertEquals(keys.toString(), account, keys.contains(ConfigType.MODIFY_PASS_TAG) && keys.contains(ConfigType.AUTO_LOGIN_TAG)
                    && keys.contains(ConfigType.EXIT_TAG));
            assertTrue(keys.contains(ConfigType.ZONE_TAG) && keys.contains(ConfigType.CLEAR_CACHE_TAG));
        }
        DataItemResult headers = new DataItemResult();
        List<String> zones = titles(deal.getZoneTypeList(headers), ConfigType.CONFIG_TYPE_KEY_TAG);
        assertEquals(2, headers.getDataCount());
        // Exactly 25 distinct zones, one for each whole hour from -12 to 12, with nothing past 12.
        assertEquals(25, new HashSet<>(zones).size());
        for (int hour = -12; hour <= 12; hour++) {
            assertTrue(zones.contains(String.valueOf(hour)));
        }
        assertFalse(zones.contains("13"));
    }
}
