/*
 * Checks screenshot detection. The Gallery provider, registered under MediaStore's authority,
 * answers every query with a single row holding the path in Gallery.latest and the current time. A
 * change notification on the external images URI makes the app read that row. A camera photo path
 * leaves the shared BasePopWindow instance unchanged. A screenshot path shows a
 * ScreenShotPopWindow on the top activity, and clicking it opens the service-center web page with
 * the last-page value screenShot.
 */
package gw.com.android.ui.screenshot;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gw.com.android.AppHost;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.dialog.ScreenShotPopWindow;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotJobTest {

    /** 用户截屏：界面弹出截图小窗，点它打开客服页（来源 screenShot）；普通照片不弹 */
    @Test
    public void screenshotOffersContactService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        AppHost host = new AppHost();
        host.startMain();
        // The instance is captured so identity, not visibility, shows whether a new popup was
        // made.
        BasePopWindow before = BasePopWindow.instance();

        Gallery.latest = "/storage/emulated/0/DCIM/Camera/IMG_0001.jpg";
        // Idling lets the content observer run before the check.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        AppHost.idle(0);
        assertSame(before, BasePopWindow.instance());

        Gallery.latest = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20240601.png";
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        AppHost.idle(0);
        ScreenShotPopWindow pop = (ScreenShotPopWindow) BasePopWindow.instance();
        assertTrue(pop.hasShowing());
        // The popup must be attached to the activity on top of the stack.
        assertSame(host.top(), pop.activity);

        // A click on the popup's content view dismisses it before starting the web page.
        pop.popWindow.getContentView().performClick();
        assertFalse(pop.hasShowing());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        DataItemDetail item = web.getParcelableExtra("mItem");
        assertEquals(ConfigType.SERVICE_CENTER_TAG, item.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        assertEquals("screenShot", item.getString(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG));
    }

    /** 系统媒体库：最新一张图片刚刚拍下 */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test sets it before each notify, and every query returns whatever it
         * holds at that moment.
         */
        static String latest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, but the row always holds the path then the
            // time. MatrixCursor rejects a row whose length differs from the column count, so
            // queries must ask for exactly two columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The current time makes the image look as if it were just taken.
            cursor.addRow(new Object[]{latest, System.currentTimeMillis()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are served, so the other provider operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
