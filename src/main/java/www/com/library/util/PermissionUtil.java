/*
 * Tracks one pending runtime-permission request per object. requestPermission either reports an
 * existing grant at once, or stores the request code and listener and asks the system. The host
 * must forward its onRequestPermissionsResult here. A matching code consumes the stored listener,
 * so it fires only once. A new request made before the result arrives replaces the pending one.
 */
package www.com.library.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 单个运行时权限的申请。已授权时直接回调 onGranted；否则发起申请，
 * 宿主在 onRequestPermissionsResult 中转给本对象，按结果回调。
 */
public class PermissionUtil {

    private int mRequestCode = -1;
    private OnRequestPermissionResult mListener;

    public interface OnRequestPermissionResult {
        void onGranted();

        void onRefused();
    }

    public void requestPermission(Activity activity, String permission, int requestCode, OnRequestPermissionResult listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void requestPermission(Fragment fragment, String permission, int requestCode, OnRequestPermissionResult listener) {
        // The check uses the fragment's activity, so the fragment must be attached. The request
        // goes through the fragment, so the fragment's own result callback receives it.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        mRequestCode = requestCode;
        mListener = listener;
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        OnRequestPermissionResult listener = mListener;
        // The fields are reset before the callback, so a listener that calls requestPermission
        // again keeps its new pending request instead of having it wiped.
        mListener = null;
        mRequestCode = -1;
        // An empty result array, which the system may deliver when the request is interrupted,
        // counts as refused.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onRefused();
        }
    }
}
