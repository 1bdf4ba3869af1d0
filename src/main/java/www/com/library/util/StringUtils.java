/*
 * Null-tolerant string helpers: an emptiness test, list membership, filtering blanks out of an
 * array, and a case-insensitive comparison for product names.
 */
package www.com.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A null str or null list gives false. A null list element never matches, because
     * str.equals(null) is false.
     */
    public static boolean isHasStrInArray(String str, List<String> list) {
        if (str == null || list == null) {
            return false;
        }
        for (String item : list) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉数组中的 null 和空串，数组为 null 时返回空列表
     */
    public static ArrayList<String> removeNullStrInStrArr(String[] array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array == null) {
            return list;
        }
        for (String str : array) {
            // Whitespace-only strings are kept, because isEmpty checks length only.
            if (!isEmpty(str)) {
                list.add(str);
            }
        }
        return list;
    }

    /**
     * 产品名排序比较：按字母顺序（不区分大小写），返回 -1、0、1
     */
    public static int sortPro(String str1, String str2) {
        int result = (str1 == null ? "" : str1).compareToIgnoreCase(str2 == null ? "" : str2);
        // Reduces compareToIgnoreCase's difference to its sign. A null name compares as "", so it
        // sorts before any non-empty name.
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }
}
