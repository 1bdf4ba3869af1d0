/*
 * Reads and writes key-value settings in one SharedPreferences file, either share_date or a file
 * named by the caller, which then uses the application context. Typed values are dispatched by the
 * simple name of their runtime class, and two fixed keys, switch_status and h5_url, have their own
 * accessors. Writes open the file with MODE_MULTI_PROCESS and reads with MODE_PRIVATE, but both
 * use the same name and so the same file. Every write uses commit, which blocks until the data is
 * written.
 */
package gw.com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import gw.com.android.app.AppMain;

public class SharedPreferencesUtils {
    private Context context;

    private String FILE_NAME = "share_date";

    public SharedPreferencesUtils(Context context) {
        this.context = context;
    }

    public SharedPreferencesUtils(String mFile_name) {
        context = AppMain.getApp();
        FILE_NAME = mFile_name;
    }

    /**
     * The value's runtime class picks the putter, so Boolean true calls putBoolean. A null value
     * throws on getClass, and a type outside the five listed, such as Double, writes nothing,
     * though commit still runs.
     */
    public void setParam(String key, Object value) {

        String type = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, value.toString());
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();

    }

    /**
     * The default's class picks the getter and also serves as the fallback, so getParam(key, 0)
     * reads an int and returns an Integer. Callers must cast the result, and an unsupported
     * default type returns null.
     */
    public Object getParam(String key, Object defaultObject) {

        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {

            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {

            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {

            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {

            return sharedPreferences.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除存储
     */
    public void remove(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清空所有存储
     */
    public void clear() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public void setSwitchStatus(boolean isHasRun) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("switch_status", isHasRun);
        editor.commit();
    }

    /**
     * Returns false when the key was never written.
     */
    public boolean getSwitchStatus() {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("switch_status", false);
    }

    public void setH5Url(String url) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("h5_url", url);
        editor.commit();
    }

    /**
     * Returns an empty string when no URL was stored.
     */
    public String getH5Url() {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("h5_url", "");
    }


}
