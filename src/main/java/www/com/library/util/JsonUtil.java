/*
 * Converts org.json values into DataItemDetail records and the row lists of DataItemResult. The
 * type checks tokenize only the first JSON value. The converters flatten each object one level and
 * store every value as text. toDataItemResult appends to the target's rows rather than replacing
 * them.
 */
package www.com.library.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * JSON 与 DataItemDetail/DataItemResult 之间的转换
 */
public class JsonUtil {

    private static Object parse(String str) {
        if (str == null) {
            return null;
        }
        try {
            // nextValue reads only the first value, so text with extra content after a complete
            // object still counts as an object. A bare word outside JSON syntax comes back as a
            // String and matches neither check.
            return new JSONTokener(str.trim()).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    /** 是否为 JSON 对象 */
    public static boolean isJsonData(String str) {
        return parse(str) instanceof JSONObject;
    }

    /** 是否为 JSON 数组 */
    public static boolean isArrayJsonData(String str) {
        return parse(str) instanceof JSONArray;
    }

    /**
     * 把对象的每个键按字符串值存入 target（null 值存为 ""，嵌套对象、数组存为其 JSON 文本）
     */
    public static void toDataItemDetail(DataItemDetail target, JSONObject src) {
        if (target == null || src == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.opt(key);
            // A number 5 is stored as "5", true as "true", and a nested object or array as its
            // compact JSON text, which can be parsed again later.
            target.setStringValue(key, value == null || value == JSONObject.NULL ? "" : value.toString());
        }
    }

    /**
     * 数组的每个对象元素转成一条 DataItemDetail 追加到 target
     */
    public static void toDataItemResult(DataItemResult target, JSONArray src) throws JSONException {
        if (target == null || src == null) {
            return;
        }
        for (int i = 0; i < src.length(); i++) {
            DataItemDetail item = new DataItemDetail();
            // getJSONObject throws JSONException on an element that is not an object; rows added
            // before that element stay in target.
            toDataItemDetail(item, src.getJSONObject(i));
            target.addItem(item);
        }
    }

    /**
     * src 为 JSONArray 或其 JSON 文本；其他类型抛出 JSONException
     */
    public static void toDataItemResult(DataItemResult target, Object src) throws JSONException {
        if (src instanceof JSONArray) {
            toDataItemResult(target, (JSONArray) src);
        } else if (src instanceof String) {
            // A string that is not array JSON throws JSONException from the JSONArray constructor;
            // a null src reaches the else branch and throws there as well.
            toDataItemResult(target, new JSONArray((String) src));
        } else {
            throw new JSONException("not a JSON array: " + src);
        }
    }
}
