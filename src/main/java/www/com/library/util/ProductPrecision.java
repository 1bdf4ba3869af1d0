/*
 * Holds a price's number of decimal places and formats doubles to that precision through
 * DoubleConverter.toStringData.
 */
package www.com.library.util;

/**
 * 产品价格精度（小数位数）及按该精度格式化价格
 */
public class ProductPrecision {

    /**
     * Public and mutable, so format always uses the current value, including any change made after
     * construction.
     */
    public int mNumOfDecimalsPoint;

    public ProductPrecision(int digits) {
        mNumOfDecimalsPoint = digits;
    }

    public int getDecimalsPoint() {
        return mNumOfDecimalsPoint;
    }

    /**
     * 按小数位数四舍五入并补零，如 3 位时 1.2 为 "1.200"
     */
    public String format(double value) {
        return DoubleConverter.toStringData(value, mNumOfDecimalsPoint);
    }
}
