/*
 * Holds the localized names of the chart types and the tab and popup layouts that pick from them
 * by id. It also holds the settings menu items and the indicator names. Names are resolved once
 * when the singleton is built, so after a language change reset must run before instance loads
 * them again. Every period list is an array of ids into NAME_RES and mNames, so both arrays must
 * keep the id order given in the class comment.
 */
package gw.com.android.ui.chart;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 图表类型表：分时、明细与各K线周期的名称和编号，菜单项，主副图指标名称。
 * 编号：0 分时，1~10 为 Periodicity.AvailablePeriodicities 的下标加 1，11 明细
 */
public class ChartTypeData {

    private static final int ID_TIME = 0;
    private static final int ID_DETAIL = 11;

    /**
     * 编号对应的名称
     */
    private static final int[] NAME_RES = {R.string.chart_type_time, R.string.chart_period_1_mins,
            R.string.chart_period_5_mins, R.string.chart_period_15_mins, R.string.chart_period_30_mins,
            R.string.chart_period_60_mins, R.string.chart_period_2_hours, R.string.chart_period_4_hours,
            R.string.chart_period_day, R.string.chart_period_week, R.string.chart_period_month, R.string.chart_type_detail};

    /**
     * 竖屏tab：分时、明细、5分、日线，最后一个显示其余周期中选中的一个
     */
    private static final int[] PORT_IDS = {ID_TIME, ID_DETAIL, 2, 8};
    /**
     * Landscape tabs show the time chart and every period, but not the detail view.
     */
    private static final int[] LAND_IDS = {ID_TIME, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * The popup lists the periods without a portrait tab of their own: all except 5-minute and
     * day.
     */
    private static final int[] POP_IDS = {1, 3, 4, 5, 6, 7, 9, 10};

    private static final String[] SUP_INDICATORS = {"MA", "EMA", "BOLL", "BBI"};
    private static final String[] INF_INDICATORS = {"MACD", "KDJ", "RSI", "WR"};

    private static ChartTypeData mInstance;

    /**
     * Filled by the constructor in NAME_RES order, so each index equals its id.
     */
    private String[] mNames = new String[NAME_RES.length];
    /**
     * The last menu built; getMenuName reads titles from it by position.
     */
    private DataItemResult mMenu;

    public static ChartTypeData instance() {
        if (mInstance == null) {
            mInstance = new ChartTypeData();
        }
        return mInstance;
    }

    /**
     * 切换语言后重新生成名称
     */
    public static void reset() {
        // The next instance call rebuilds names and menu from current resources.
        mInstance = null;
    }

    private ChartTypeData() {
        for (int i = 0; i < NAME_RES.length; i++) {
            mNames[i] = AppMain.getAppString(NAME_RES[i]);
        }
        mMenu = getMenuNames();
    }

    public String[] getPortPeriodNames() {
        // One extra slot holds the "more" label, giving five names from four ids.
        String[] names = new String[PORT_IDS.length + 1];
        for (int i = 0; i < PORT_IDS.length; i++) {
            names[i] = mNames[PORT_IDS[i]];
        }
        names[PORT_IDS.length] = AppMain.getAppString(R.string.chart_period_more);
        return names;
    }

    public String[] getLandPeriodNames() {
        String[] names = new String[LAND_IDS.length];
        for (int i = 0; i < LAND_IDS.length; i++) {
            names[i] = mNames[LAND_IDS[i]];
        }
        return names;
    }

    /**
     * @return 名称对应的编号，没有时为 -1
     */
    public int getIdByPeriod(String name) {
        for (int i = 0; i < mNames.length; i++) {
            if (mNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 未知编号按分时处理
     */
    public String getPeriodById(int id) {
        return (id >= 0 && id < mNames.length) ? mNames[id] : mNames[ID_TIME];
    }

    public DataItemResult getPopPeriodNames() {
        DataItemResult result = new DataItemResult();
        for (int id : POP_IDS) {
            // Items hold string resource ids, not text; getMenuName resolves them when called.
            result.addItem(menuItem(NAME_RES[id]));
        }
        return result;
    }

    public String getPopPeriodName(int position) {
        // position indexes the popup list, not an id; values outside it throw.
        return mNames[POP_IDS[position]];
    }

    public DataItemResult getMenuNames() {
        return setMenuNames(0, true);
    }

    /**
     * 商品属性总在；K线时另有K线类型、现价线、空心K线。自选由标题栏按钮处理，不在菜单中
     */
    public DataItemResult setMenuNames(int isSelf, boolean isKType) {
        // Each call replaces the stored menu, so getMenuName positions follow the latest call.
        mMenu = new DataItemResult();
        mMenu.addItem(menuItem(R.string.chart_set_property));
        if (isKType) {
            mMenu.addItem(menuItem(R.string.chart_switch_type));
            mMenu.addItem(menuItem(R.string.chart_set_new_price));
            mMenu.addItem(menuItem(R.string.chart_set_hollow_line));
        }
        return mMenu;
    }

    public String getMenuName(int position) {
        return AppMain.getAppString(mMenu.getItem(position).getInt("title"));
    }

    private static DataItemDetail menuItem(int titleRes) {
        DataItemDetail item = new DataItemDetail();
        item.setIntValue("title", titleRes);
        item.setIntValue("imageID", 0);
        return item;
    }

    public String[] getChartSupIndicator() {
        // Copies are returned so callers cannot change the shared lists.
        return SUP_INDICATORS.clone();
    }

    public String[] getChartInfIndicator() {
        return INF_INDICATORS.clone();
    }

    public String getChartSupIndicator(int position) {
        return SUP_INDICATORS[position];
    }

    public String getChartInfIndicator(int position) {
        return INF_INDICATORS[position];
    }
}
