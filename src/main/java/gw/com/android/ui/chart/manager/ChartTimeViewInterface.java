/*
 * Declares what an intraday chart view offers its owner: orientation, precision and digits,
 * reference prices, session start time, the minute data list, reload by product code, and redraw.
 */
package gw.com.android.ui.chart.manager;

import com.velvino.chart.output.utils.GTTTimeDataModel;

import java.util.ArrayList;

import www.com.library.util.ProductPrecision;

/**
 * 分时图视图
 */
public interface ChartTimeViewInterface {

    void isScreenPort(boolean type);

    void setProductPrecision(ProductPrecision precision);

    void initPrices(String curPrice, String endPrice, String maxPrice, String minPrice);

    boolean hasData();

    void postInvalidate();

    void invalidate();

    void setStartTime(int startTime);

    void refreshData(int uiCode);

    void setTimeDataList(ArrayList<GTTTimeDataModel> timeDataList);

    void refreshDecimalNum(int num);
}
