/*
 * Checks which ads AppJsonUtil.getConfigAdsList returns for a seat and the stored account type.
 * Each ad in the list differs from the always-matching "all" in one field only: platform, end
 * date, channel or account type. The account type is written to the "GTS2" shared preferences
 * before every call, so each call reads the type it is given.
 */
package gw.com.android.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.ui.home.AdsResp;

import static org.junit.Assert.assertEquals;

/** Which ads a seat gets: seat, Android platform, channel (the app's, else "default"), date window and account type. */
@RunWith(RobolectricTestRunner.class)
public class AppJsonUtilTest {

    /**
     * Builds one ad: seat, platform and accType are comma lists, the start date is fixed in the
     * past and the end date is supplied.
     */
    static String ad(String id, String seat, String platform, String channel, String accType, String end) {
        return "{\"id\":\"" + id + "\",\"advType\":\"link\",\"title\":\"t\",\"url\":\"u\",\"cover\":\"c\",\"seat\":\"" + seat
                + "\",\"platform\":\"" + platform + "\",\"channel\":\"" + channel + "\",\"accType\":\"" + accType
                + "\",\"startDate\":\"2020-01-01 00:00:00\",\"endDate\":\"" + end + "\"}";
    }

    static List<String> ids(String json, String seat, int accType) {
        // commit writes synchronously, so the lookup that follows reads the new account type.
        AppMain.getApp().getSharedPreferences("GTS2", 0).edit().putInt("AccType", accType).commit();
        List<String> ids = new ArrayList<>();
        for (AdsResp.AdsUnit unit : AppJsonUtil.getConfigAdsList(json, seat)) {
            ids.add(unit.getId());
        }
        return ids;
    }

    @Test
    public void seatPlatformChannelDatesAndAccountPickTheAds() {
        String later = "2099-12-31 23:59:59";
        String json = "{\"list\":[" + ad("all", "seat_04,seat_05", "android,ios", "default", "real_a,demo,guest", later)
                + "," + ad("ios", "seat_04", "ios", "default", "guest", later)
                + "," + ad("old", "seat_04", "android", "default", "guest", "2021-01-01 00:00:00")
                + "," + ad("other", "seat_04", "android", "huawei", "guest", later)
                + "," + ad("demo", "seat_04", "android", "default", "demo", later)
                + "," + ad("realN", "seat_04", "android", "default", "real_n", later) + "]}";
        // Type 0 gets only "all". "ios" fails on platform, "old" on its passed end date, "other"
        // on channel, and "demo" and "realN" on account type.
        assertEquals("[all]", ids(json, AppContances.ADS_SEAT_HOME_POP, 0).toString());
        // Type 2 adds "demo" and type 1 adds "realN", each matched through its accType.
        assertEquals("[all, demo]", ids(json, AppContances.ADS_SEAT_HOME_POP, 2).toString());
        assertEquals("[all, realN]", ids(json, AppContances.ADS_SEAT_HOME_POP, 1).toString());
        // The home float seat matches only the ad that lists two seats, and the me float seat
        // matches none.
        assertEquals("[all]", ids(json, AppContances.ADS_SEAT_HOME_FLOAT, 2).toString());
        assertEquals("[]", ids(json, AppContances.ADS_SEAT_ME_FLOAT, 0).toString());
        // Text that is not JSON gives an empty list rather than an exception.
        assertEquals("[]", ids("not json", AppContances.ADS_SEAT_HOME_POP, 0).toString());
    }
}
