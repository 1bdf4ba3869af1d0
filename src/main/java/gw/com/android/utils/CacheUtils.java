/*
 * Reads and writes whole text files by name inside the application's cache directory, encoded as
 * UTF-8. Reads load the file into memory and fall back to an empty string. Writes go to a sibling
 * .tmp file, which is then renamed over the target, and the temporary file is deleted afterwards
 * whatever the outcome.
 */
package gw.com.android.utils;

import gw.com.android.app.AppMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import www.com.library.app.Logger;

/**
 * 文本缓存文件，保存在应用缓存目录
 */
public class CacheUtils {
    /** 广告列表缓存 */
    public static final String CACHE_ADS_LIST_FILE = "ads_list.dat";

    /**
     * 读取缓存文件，不存在或读取失败时返回 ""
     */
    public static String readFile(String name) {
        File file = new File(AppMain.getApp().getCacheDir(), name);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until end of stream, and decodes only after the loop, so
            // a multi-byte character split across two chunks is still decoded correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
    }

    /**
     * 写入缓存文件（先写临时文件再替换，读取时不会读到写了一半的内容）
     */
    public static synchronized void writeFile(String name, String content) {
        File dir = AppMain.getApp().getCacheDir();
        File temp = new File(dir, name + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            // A null content is written as an empty file.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            // Closing before the rename makes sure every byte is in the temporary file; setting
            // out to null keeps the finally block from closing it a second time.
            out.close();
            out = null;
            File file = new File(dir, name);
            // If the rename fails, any existing target file is left as it was, and the new content
            // disappears when the temporary file is deleted below.
            if (!temp.renameTo(file)) {
                Logger.e("CacheUtils", "writeFile rename failed " + name);
            }
        } catch (IOException e) {
            Logger.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
            // After a successful rename the temporary path no longer exists, so this delete only
            // removes something when an earlier step failed.
            temp.delete();
        }
    }
}
