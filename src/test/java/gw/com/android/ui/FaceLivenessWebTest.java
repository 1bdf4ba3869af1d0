package gw.com.android.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;

import static org.junit.Assert.assertNull;

/** A page's face check (uiObject.megLive): the liveness licence is refused, so no camera screen opens and the user is told. */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessWebTest {

    @Test
    public void refusedLicenceOpensNoCameraAndTellsTheUser() {
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, null, null);
        WebSteps.bridge(web).megLive();
        AppHost.waitFor("the licence answer", 5000, () -> AppHost.popupText().contains("联网授权失败！请检查网络或找服务商"));
        assertNull(AppHost.started());
    }
}
