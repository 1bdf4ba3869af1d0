/*
 * Manages the remote guide pages. preload reads the guide seat from the ad list JSON, gives each
 * page a stable file name and downloads any missing images on the shared thread pool. It then
 * deletes files in the guide folder that the current list does not name. getData returns the page
 * list only when every image downloaded; otherwise it returns null and the help screen falls back
 * to built-in pages. download is a synchronous OkHttp fetch that goes through a temp file, and
 * AdvertisePresenter reuses it.
 */
package gw.com.android.presenter;

import android.text.TextUtils;

import gw.com.android.app.AppMain;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 远程引导页（帮助页）：从广告列表的引导页广告位取图片并下载到本地，全部下载完成后才提供数据，
 * 否则帮助页使用内置图片
 */
public class UserHelpPresenter {
    /** 引导页广告位 */
    private static final String ADS_SEAT_USER_HELP = "seat_16";
    private static final String DIR_NAME = "userhelp";

    /**
     * One client is created lazily in getClient and shared by every download.
     */
    private static OkHttpClient mClient;
    /** 每页一项：title、url、cover、fileName */
    private static volatile DataItemResult mData;

    /**
     * 解析广告列表中的引导页并在后台下载图片
     */
    public static void preload(String adsJson) {
        // Units with an empty cover image are skipped, so page indexes count only pages with
        // images.
        ArrayList<AdsResp.AdsUnit> list = AppJsonUtil.getConfigAdsList(adsJson, ADS_SEAT_USER_HELP);
        final DataItemResult data = new DataItemResult();
        for (AdsResp.AdsUnit unit : list) {
            if (TextUtils.isEmpty(unit.getCover())) {
                continue;
            }
            DataItemDetail item = new DataItemDetail();
            item.setStringValue("title", unit.getTitle());
            item.setStringValue("url", unit.getUrl());
            item.setStringValue("cover", unit.getCover());
            // The index is the page's position among the kept units, taken before addItem, so the
            // first kept page is 0.
            item.setStringValue("fileName", fileName(data.getDataCount(), unit.getCover()));
            data.addItem(item);
        }
        // With no usable pages the data is cleared at once; otherwise the old value stays in place
        // until the background task finishes.
        if (data.getDataCount() < 1) {
            mData = null;
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File dir = getImageDir();
                HashSet<String> names = new HashSet<String>();
                // Unlike AdvertisePresenter, a failure here does not stop the loop, so the other
                // images are still fetched for the next preload.
                boolean ok = true;
                for (int i = 0; i < data.getDataCount(); i++) {
                    DataItemDetail item = data.getItem(i);
                    names.add(item.getString("fileName"));
                    File file = new File(dir, item.getString("fileName"));
                    if (!file.exists() && !download(item.getString("cover"), file)) {
                        ok = false;
                    }
                }
                // 删除旧的引导图
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Any file not named by the current list is removed, including images from
                        // a previous configuration.
                        if (!names.contains(file.getName())) {
                            file.delete();
                        }
                    }
                }
                // Data is published only when every image is on disk.
                mData = ok ? data : null;
                Logger.i("UserHelpPresenter", "preload completed = " + ok + ", count = " + data.getDataCount());
            }
        });
    }

    /**
     * 引导页数据，未下载完成或没有配置时为 null
     */
    public static DataItemResult getData() {
        return mData;
    }

    /**
     * 第 index 页的本地图片（可能不存在）
     */
    public static File getImageFile(int index) {
        DataItemResult data = mData;
        // For missing data or an out-of-range index, it falls back to a help_<index> name in the
        // same folder; callers must check that the file exists.
        if (data == null || index < 0 || index >= data.getDataCount()) {
            return new File(getImageDir(), "help_" + index);
        }
        return new File(getImageDir(), data.getItem(index).getString("fileName"));
    }

    private static File getImageDir() {
        File dir = new File(AppMain.getApp().getFilesDir(), DIR_NAME);
        // Created on demand, because both the preload task and getImageFile may run before the
        // folder exists.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 文件名含图片地址的摘要，图片更换后不会用到旧文件；保留扩展名（gif 按扩展名识别）
     */
    private static String fileName(int index, String url) {
        String path = url;
        // The query is cut off only to find the extension; the hash below still uses the full URL,
        // so a changed query gives a new file name.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String ext = "";
        int dot = path.lastIndexOf('.');
        // An extension is kept only if the dot comes after the last slash and is at most 5
        // characters long including the dot. Example: img/b.png?v=2 gives path img/b.png and
        // extension .png, so the name is help_0_<hex>.png. For a.b/c, the dot is before the slash,
        // so there is no extension.
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return "help_" + index + "_" + Integer.toHexString(url.hashCode()) + ext;
    }

    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            // The timeouts are 15 s to connect and 30 s between reads.
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * 下载到目标文件（先写临时文件，完成后改名），在调用线程同步执行
     */
    static boolean download(String url, File target) {
        // The temp file sits next to the target, so renameTo stays in the same directory.
        File temp = new File(target.getPath() + ".tmp");
        Response response = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Blocks the calling thread; both callers run this on the thread pool. An invalid URL
            // makes OkHttp's Request.Builder throw IllegalArgumentException, which is caught
            // below.
            response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx status returns false without creating the temp file.
            if (!response.isSuccessful()) {
                Logger.e("download failed " + response.code() + " " + url);
                return false;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed and nulled before the rename so the bytes are flushed and the finally block
            // does not close it again.
            out.close();
            out = null;
            // The result is the rename outcome, so a failed rename also counts as a failed
            // download.
            return temp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            Logger.e("download failed " + url + " " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                Logger.e(e);
            }
            if (response != null) {
                // Closing the response also releases its body stream and connection.
                response.close();
            }
            // Removes any partial file after a failure; after a successful rename the temp file no
            // longer exists.
            temp.delete();
        }
    }
}
