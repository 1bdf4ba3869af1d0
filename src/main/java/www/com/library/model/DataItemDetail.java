/*
 * A record keyed by strings, whose values are all stored as strings in insertion order. Typed
 * getters parse on read through DoubleConverter, and typed setters format with String.valueOf. Map
 * reads and writes synchronize on the object. append copies the source under the source's lock and
 * then writes under its own lock, so the two locks are never held together. The record parcels as
 * a count followed by key/value pairs and dumps as JSON text.
 */
package www.com.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import www.com.library.app.Logger;
import www.com.library.util.DoubleConverter;

/**
 * 一条数据：以字符串保存的键值表，按需读成 int/boolean。没有的键读出 ""、0、false。
 */
public class DataItemDetail implements Parcelable {

    /**
     * setStringValue stores "" for null, so getString cannot tell a key set to null from a missing
     * one.
     */
    private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

    public DataItemDetail() {
    }

    protected DataItemDetail(Parcel in) {
        // Reads back the layout that writeToParcel produces: a count, then key and value strings
        // alternately, in the same order.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            mValues.put(in.readString(), in.readString());
        }
    }

    public synchronized String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        // Fractional text is truncated through the double fallback; for example "7.9" gives 7.
        return DoubleConverter.toIntData(getString(key));
    }

    /**
     * "true" 或非 0 的数字为 true
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        // The check ignores case, so "TRUE" counts. "false" is not numeric, parses to 0 and gives
        // false, while "0.5" gives true.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return DoubleConverter.toDoubleData(value) != 0;
    }

    public synchronized void setStringValue(String key, String value) {
        mValues.put(key, value == null ? "" : value);
    }

    public void setIntValue(String key, int value) {
        setStringValue(key, String.valueOf(value));
    }

    public void setBooleanValue(String key, boolean value) {
        setStringValue(key, String.valueOf(value));
    }

    /**
     * 清空，返回自身以便接着 append
     */
    public synchronized DataItemDetail clear() {
        mValues.clear();
        return this;
    }

    /**
     * 把 detail 的全部键值复制进来（同名覆盖），返回自身
     */
    public DataItemDetail append(DataItemDetail detail) {
        // Appending a record to itself would change nothing, so it returns early.
        if (detail != null && detail != this) {
            LinkedHashMap<String, String> values;
            // The snapshot is taken under the source's lock, which is released before this
            // object's lock is taken. Two threads appending in opposite directions therefore
            // cannot deadlock.
            synchronized (detail) {
                values = new LinkedHashMap<String, String>(detail.mValues);
            }
            synchronized (this) {
                mValues.putAll(values);
            }
        }
        return this;
    }

    public synchronized int getCount() {
        return mValues.size();
    }

    /**
     * 有数据才算有效
     */
    public synchronized boolean isValidDetailData() {
        return !mValues.isEmpty();
    }

    /**
     * 独立的拷贝
     */
    public synchronized DataItemDetail Copy() {
        DataItemDetail detail = new DataItemDetail();
        // Strings are immutable, so copying the entries gives a record that shares no mutable
        // state with this one.
        detail.mValues.putAll(mValues);
        return detail;
    }

    public void Dump() {
        Logger.i("DataItemDetail", toJsonString());
    }

    public synchronized String toJsonString() {
        // Values are strings, so JSONObject renders every one as a JSON string; a stored 5 appears
        // as "5" in quotes, not as a number.
        return new JSONObject(mValues).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // The count goes first because the Parcel constructor loops on it.
        dest.writeInt(mValues.size());
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<DataItemDetail> CREATOR = new Creator<DataItemDetail>() {
        @Override
        public DataItemDetail createFromParcel(Parcel in) {
            return new DataItemDetail(in);
        }

        @Override
        public DataItemDetail[] newArray(int size) {
            return new DataItemDetail[size];
        }
    };
}
