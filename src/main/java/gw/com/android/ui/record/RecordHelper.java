/*
 * Picks the camera for recording and computes the two rotation values it needs from the camera's
 * mounted orientation and the current screen rotation.
 */
package gw.com.android.ui.record;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 录像用的摄像头选择和角度计算，优先使用前置摄像头
 */
public class RecordHelper {

    public static int acquireCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front camera, or no camera at all, this falls back to id 0.
        return 0;
    }

    /**
     * 屏幕相对自然方向的旋转角度
     */
    private static int getDisplayDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 预览画面的旋转角度，前置摄像头需要镜像
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: orientation 270 with screen 90 gives (360 - 0) % 360 = 0; the
            // outer % 360 keeps 360 out of the result.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: orientation 90 with screen 0 gives 90; adding 360 keeps the result
        // non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 录制文件的旋转角度(MediaRecorder.setOrientationHint)
     */
    public static int getOrientationHint(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Unlike the preview, front cameras add the screen angle here: orientation 270 with
            // screen 90 gives 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
