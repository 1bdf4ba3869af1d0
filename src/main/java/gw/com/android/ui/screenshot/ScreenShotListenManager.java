/*
 * Detects screenshots by watching both the internal and external image stores. On any change it
 * queries the newest image by date added. It reports that image's path once if the path names a
 * screenshot and the image was taken after listening started and no more than 10 seconds ago.
 * startListen resets that window and the list of reported paths and registers both observers;
 * stopListen unregisters them and clears that state. Observers run on the main looper, so the
 * query and the listener call happen on the main thread.
 */
package gw.com.android.ui.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import www.com.library.app.Logger;

/**
 * 截屏监听：监听媒体库新增图片，路径含截屏关键字、且在开始监听之后 10 秒内拍下的图片视为用户截屏。
 */
public class ScreenShotListenManager {

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /**
     * These are matched against the lower-cased path, so entries must be lower case to match.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    private static final long MAX_DELAY_MS = 10 * 1000;

    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds paths already reported; one image can trigger several change events, from either
     * store, and is reported only once.
     */
    private final List<String> mCallbackPaths = new ArrayList<>();
    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        mCallbackPaths.clear();
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
        mStartListenTime = 0;
        mCallbackPaths.clear();
    }

    /**
     * 取媒体库中最新的一张图片判断
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // A null cursor or no rows ends the check quietly.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // DATE_TAKEN is in milliseconds, matching System.currentTimeMillis().
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            if (isScreenShot(path, dateTaken) && !mCallbackPaths.contains(path)) {
                mCallbackPaths.add(path);
                if (mListener != null) {
                    mListener.onShot(path);
                }
            }
        } catch (Exception e) {
            // Any query or column error is logged and the event dropped; the cursor is still
            // closed in finally.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path, long dateTaken) {
        if (path == null || dateTaken < mStartListenTime
                || System.currentTimeMillis() - dateTaken > MAX_DELAY_MS) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Each observer keeps its own store URI so the query hits the store that changed.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
}
