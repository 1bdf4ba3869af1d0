/*
 * Parses numeric strings leniently and formats or compares doubles through BigDecimal. The parsers
 * trim input and turn malformed text into 0; the int and long parsers fall back to the double
 * parser and truncate. Formatting goes through scale, which maps NaN and infinity to 0 and rounds
 * half up. The comparisons round finite values with scale, but compare non-finite values directly.
 */
package www.com.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字转换与比较。字符串为空或不是数字时按 0 处理；保留小数按四舍五入。
 */
public class DoubleConverter {

    public static double toDoubleData(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Accepts anything Double.parseDouble does, such as "1e3" or "NaN"; "NaN" returns NaN,
            // not 0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloatData(String value) {
        return (float) toDoubleData(value);
    }

    /**
     * 带小数的字符串取整数部分，如 "12.8" 为 12
     */
    public static int toIntData(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Values outside the int range saturate through the double cast: "3000000000" gives
            // Integer.MAX_VALUE.
            return (int) toDoubleData(value);
        }
    }

    public static long toLongData(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) toDoubleData(value);
        }
    }

    private static BigDecimal scale(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        // BigDecimal.valueOf starts from the shortest decimal text of the double. So 2.675 rounded
        // to 2 digits gives 2.68, where its exact binary value would give 2.67. Negative digits
        // are treated as 0.
        return BigDecimal.valueOf(value).setScale(Math.max(digits, 0), RoundingMode.HALF_UP);
    }

    /**
     * 不带指数的完整数字，如 15.0 为 "15"，0.1+0.2 为 "0.30000000000000004"
     */
    public static String toStringData(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        String str = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        return "-0".equals(str) ? "0" : str;
    }

    /**
     * 保留 digits 位小数，如 (1.005, 2) 为 "1.01"，(2, 2) 为 "2.00"
     */
    public static String toStringData(double value, int digits) {
        return scale(value, digits).toPlainString();
    }

    public static String toStringData(String value, int digits) {
        return toStringData(toDoubleData(value), digits);
    }

    public static String to2Decimal(double value) {
        return toStringData(value, 2);
    }

    /**
     * 整数不带小数，否则保留 2 位，如 5.0 为 "5"，5.5 为 "5.50"
     */
    public static String toZeroOr2Decimal(double value) {
        // The rint check matches only whole numbers, so 5.004 still takes the 2-digit path and
        // prints "5.00".
        if (value == Math.rint(value)) {
            return toStringData(value, 0);
        }
        return toStringData(value, 2);
    }

    /**
     * 四舍五入到 digits 位小数
     */
    public static double toDouble(int digits, double value) {
        return scale(value, digits).doubleValue();
    }

    /**
     * 精确加法，避免二进制浮点误差
     */
    public static double add(double v1, double v2) {
        // valueOf works from each operand's decimal text, so 0.1 + 0.2 gives 0.3 here rather than
        // 0.30000000000000004.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 两个数保留 digits 位小数后比较；无穷大与 NaN 按其本身比较
     */
    public static boolean isEqual(double v1, double v2, int digits) {
        // With 2 digits, 1.004 and 1.001 both round to 1.00 and count as equal. If either side is
        // NaN or infinite, plain == applies, so NaN never equals anything.
        return finite(v1) && finite(v2) ? scale(v1, digits).compareTo(scale(v2, digits)) == 0 : v1 == v2;
    }

    public static boolean isGT(double v1, double v2, int digits) {
        return finite(v1) && finite(v2) ? scale(v1, digits).compareTo(scale(v2, digits)) > 0 : v1 > v2;
    }

    public static boolean isLT(double v1, double v2, int digits) {
        return finite(v1) && finite(v2) ? scale(v1, digits).compareTo(scale(v2, digits)) < 0 : v1 < v2;
    }

    private static boolean finite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static boolean isZero(double value) {
        // signum ignores scale, so 0.0 and -0.0 both count as zero. A NaN or infinite value makes
        // BigDecimal.valueOf throw NumberFormatException.
        return BigDecimal.valueOf(value).signum() == 0;
    }
}
