/*
 * Prepares the splash ad. preload picks the cover images for the full-screen seat from the ad list
 * JSON and downloads any that are missing into a cache folder on the shared thread pool. Once all
 * are present, it posts to the main thread, marks the ad ready and notifies the listener. A load
 * id discards results from earlier preloads, and onAdvertiseShowed clears readiness, so each
 * preload backs at most one showing.
 */
package gw.com.android.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.ThreadPool;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import www.com.library.app.Logger;

/**
 * 开屏广告：从广告列表中取开屏广告位的广告并预先下载图片，图片全部就绪后通知启动页
 */
public class AdvertisePresenter {
    /** 开屏广告展示时长（毫秒） */
    private static final long DURATION = 3000L;
    private static final String DIR_NAME = "advertise";

    private static AdvertisePresenter mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the preload caller's thread and on the main thread, and read by the splash
     * screen, hence volatile.
     */
    private volatile boolean mCompleted = false;
    private volatile OnCompletedListener mListener;
    /** 每次预加载加一，旧的预加载结果不再生效 */
    private volatile int mLoadId = 0;

    public static synchronized AdvertisePresenter getInstance() {
        if (mInstance == null) {
            mInstance = new AdvertisePresenter();
        }
        return mInstance;
    }

    /**
     * 广告列表下载后调用：下载开屏广告的图片
     */
    public void preload(JSONObject adsJson) {
        // Only units with a non-empty cover image are kept; units without one are dropped.
        ArrayList<AdsResp.AdsUnit> list = AppJsonUtil.getConfigAdsList(adsJson.toString(), AppContances.ADS_SEAT_FULL_SCREEN);
        final ArrayList<String> covers = new ArrayList<String>();
        for (AdsResp.AdsUnit unit : list) {
            if (!TextUtils.isEmpty(unit.getCover())) {
                covers.add(unit.getCover());
            }
        }
        // Each call takes a new id and clears readiness before any early return, so an earlier ad
        // stops counting as ready even when the new list is empty. Example: a first call gets id 1
        // and a second call gets 2; when call 1's result arrives it sees 1 != 2 and is dropped.
        final int loadId = ++mLoadId;
        mCompleted = false;
        Logger.i("AdvertisePresenter", "preload count = " + covers.size());
        if (covers.isEmpty()) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(AppMain.getApp().getCacheDir(), DIR_NAME);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                for (String cover : covers) {
                    // Files are named by the hex hash of the cover URL, so an image already in the
                    // folder is reused and only missing ones are downloaded.
                    File file = new File(dir, Integer.toHexString(cover.hashCode()));
                    // A single failed download ends the task without posting, so readiness stays
                    // false until a later preload succeeds.
                    if (!file.exists() && !UserHelpPresenter.download(cover, file)) {
                        Logger.i("AdvertisePresenter", "preload failed " + cover);
                        return;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Discards a result that belongs to an older preload.
                        if (loadId != mLoadId) {
                            return;
                        }
                        mCompleted = true;
                        Logger.i("AdvertisePresenter", "preload completed");
                        // The volatile listener is read once into a local, so the null check and
                        // the call use the same object even if it is changed meanwhile.
                        OnCompletedListener listener = mListener;
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开屏广告图片是否已就绪
     */
    public boolean isCompleted() {
        return mCompleted;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        mListener = listener;
    }

    /**
     * 展示时长（毫秒）
     */
    public long getDuration() {
        return DURATION;
    }

    /**
     * 已展示：本次预加载的广告已用掉，下次需重新预加载完成后才再展示
     */
    public void onAdvertiseShowed() {
        // Does not delete the images; the next preload finds them present and completes without
        // downloading again.
        mCompleted = false;
        Logger.i("AdvertisePresenter", "advertise showed");
    }

    public interface OnCompletedListener {
        void onCompleted();
    }
}
