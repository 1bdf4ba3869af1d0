/*
 * Drives the video witness recorder end to end. A front camera is registered with ShadowCamera,
 * and a web page link carrying the record marker opens RecordActivity. The test starts recording,
 * fills the activity's video file with 48 KiB of zero bytes, stops after three seconds of idle
 * time and uploads. It expects the RecordSuccess dialog.
 */
package gw.com.android.ui.record;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.WebFragment;
import gw.com.android.ui.WebPageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    /** 网页里的视频见证链接打开录像页：录 3 秒、结束、上传到 HTTP 替身，成功后显示提交成功 */
    @Test
    public void recordAndUploadVideoWitness() throws Exception {
        // Registers camera id 0 as front-facing.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppHost host = new AppHost();
        Activity main = host.startMain();
        // Opens the web page activity for an ADS_DETAIL_TAG item built by ConfigSettingDeal.
        // followStarts then turns the started intent into a live activity.
        ActivityManager.showWebPageActivity(main, new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "开户",
                "http://127.0.0.1:18080/h5/home.html"), AppMain.getAppString(R.string.btn_back));
        host.followStarts();
        WebFragment web = (WebFragment) ((WebPageActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
        // overrideUrlLoading must return true for a URL containing intercepttag_record. The
        // percent-encoded userName parameter must then appear in the recorder's third description
        // line.
        assertTrue(web.overrideUrlLoading("http://127.0.0.1:18080/h5/home.html?intercepttag_record&userName=%E5%BC%A0%E4%B8%89"));
        host.followStarts();
        RecordActivity record = (RecordActivity) host.top();
        assertTrue(record.tvDesc3.getText().toString().contains("张三"));

        record.tvStart.performClick();
        AppHost.idle(0);
        // Once recording starts, the start button's label changes to the finish text.
        assertEquals(AppMain.getAppString(R.string.record_finish_btn), record.tvStart.getText().toString());
        // 摄像头写下的视频
        Field video = RecordActivity.class.getDeclaredField("videoFile");
        video.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) video.get(record))) {
            out.write(new byte[48 * 1024]);
        }
        // 3000 ms of idle time must advance the timer to exactly 00:00:03.
        AppHost.idle(3000);
        assertEquals("00:00:03", record.tvTime.getText().toString());
        record.tvStart.performClick();
        // Stopping shows the finish layout, and the total time matches the running timer.
        AppHost.idle(500);
        assertEquals(View.VISIBLE, record.finishLayout.getVisibility());
        assertEquals("00:00:03", record.tvTimeTotal.getText().toString());

        record.findViewById(R.id.upload_btn).performClick();
        // Waits up to 10 s for the latest dialog to be a RecordSuccess, which only appears after
        // the upload has finished.
        AppHost.waitFor("upload", 10000, () -> ShadowDialog.getLatestDialog() instanceof RecordSuccess);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
