/*
 * Robolectric tests for a web page's file input, from the chooser sheet to the value the page
 * receives. `chooseFile` calls the web view's chrome client `onShowFileChooser` with a callback
 * that appends every value to `answers`, then returns the popup sheet. Each test taps a sheet
 * entry by its text and takes the activity-for-result that the tap started from the shadow
 * activity. It then feeds back a result and checks the matching entry in `answers`. Entries are
 * indexed in the order of the chooser calls within one test.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.WebSteps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A web form's file input: the sheet (camera, album, cancel) and what the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoPopWindowTest {

    /**
     * Values handed to the page's callback, one per chooser call and in call order; JUnit builds a
     * new test instance per test method, so each test starts with an empty list.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @Test
    public void albumPictureGoesToThePage() throws Exception {
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, null, null);
        // A real file is needed so that its file URI can be passed back as the picked picture.
        File picture = file(new File(web.getFilesDir(), "id-card.jpg"));

        PopupWindow sheet = chooseFile(web);
        AppHost.tapText(sheet.getContentView(), "从相册选择");
        // Choosing an entry dismisses the sheet before the picker starts.
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        // The started intent carries the content-picking intent in its `EXTRA_INTENT` extra, so
        // the action is read from that inner intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result's data URI is the picture's file URI, and the page must receive exactly that
        // one URI.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, answers.get(0));
    }

    /** The camera's photo goes to the page; a cancel (of the sheet or of the picker) gives the page nothing, so it can ask again. */
    @Test
    public void cameraPhotoOrNothing() throws Exception {
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, null, null);

        AppHost.tapText(chooseFile(web).getContentView(), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the app asked (the provider's external-storage path)
        File photo = file(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length())));
        // The result carries no data intent, so the page's URI can only come from the output
        // location the app chose.
        shadowOf(web).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Index 0 holds the camera answer, because this is the test's first chooser call.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(0));

        AppHost.tapText(chooseFile(web).getContentView(), "取消");
        // Cancelling the sheet starts no activity and answers null as the second value.
        assertNull(answers.get(1));
        AppHost.tapText(chooseFile(web).getContentView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        // A cancelled picker also answers null, as the third value.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
    }

    /** The page's file input, as the web view asks its chrome client; returns the sheet shown. */
    private PopupWindow chooseFile(WebPageActivity web) {
        WebView view = AppHost.webView(web.getWindow().getDecorView());
        // The file chooser params argument is passed as null.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        // Runs the main looper's pending work so the sheet is showing before it is fetched.
        AppHost.idle(0);
        return AppHost.popup();
    }

    private static File file(File f) throws Exception {
        // Creates the parent directories first, because the external storage subpath may not exist
        // yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A few bytes are written, so the file exists and is not empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }
}
