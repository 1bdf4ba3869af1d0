// Stand-in for the Megvii liveness library: its small helpers (install id, saving a JPEG).
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ConUtil {
    private static final String PREFS = "megvii_liveness";
    private static final String KEY_UUID = "uuid";

    // 本机安装的固定 ID，首次生成后保存
    public static String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    // 保存到应用文件目录 name.jpg，返回路径；失败返回 null
    public static String saveJPGFile(Context context, byte[] data, String name) {
        if (data == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
