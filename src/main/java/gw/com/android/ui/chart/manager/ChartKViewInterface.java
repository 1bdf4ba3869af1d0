/*
 * Declares what a candlestick chart view offers its owner: price precision and digit count, a full
 * reload keyed by K-line type and zone, appending or replacing the newest bar, bar and indicator
 * lists, visibility, paint style and redraw.
 */
package gw.com.android.ui.chart.manager;

import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.utils.GTTIndicatorsModel;
import com.velvino.chart.output.utils.GTTKDataModel;

import java.util.ArrayList;

import www.com.library.util.ProductPrecision;

/**
 * K线图视图
 */
public interface ChartKViewInterface {

    void setProductPrecision(ProductPrecision precision);

    void refreshData(int uiKLineType, int zoneType, int nativeKLineType);

    void invalidate();

    void addNewData(KLineBean kLineBean);

    void refreshNewData(KLineBean kLineBean);

    boolean getNowPriceState();

    void setDataList(ArrayList<GTTKDataModel> kDataList);

    void setMainIndicator(GTTIndicatorsModel gttIndicatorsModel);

    void setViceIndicator(GTTIndicatorsModel gttIndicatorsModel);

    void setVisibility(boolean selec);

    void refreshIndicator();

    void setPaintStype();

    void refreshDecimalNum(int num);
}
