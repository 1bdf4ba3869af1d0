/*
 * Singleton holding the ARGB colors the chart renderers read. setColorConfig swaps only the rise
 * and fall colors.
 */
package com.velvino.chart.output.utils;

/**
 * 图表颜色，涨跌色随红涨绿跌/绿涨红跌设置
 */
public class ChartThemeUtil {

    private static final int RED = 0xFFE8403F;
    private static final int GREEN = 0xFF1BB16A;

    private static ChartThemeUtil mInstance;

    public int color_chart_cursor = 0xFF555555;
    public int color_chart_price = 0xFF2865E1;
    public int color_avg_line = 0xFFFFA608;
    public int color_time_line = 0xFF2865E1;
    public int color_grid = 0xFFEEEEEE;
    public int color_text = 0xFF999999;
    public int color_rise;
    public int color_fall;

    private ChartThemeUtil() {
        // Starts with red for rise and green for fall.
        setColorConfig(false);
    }

    public static ChartThemeUtil instance() {
        if (mInstance == null) {
            mInstance = new ChartThemeUtil();
        }
        return mInstance;
    }

    /**
     * @param greenRise true 绿涨红跌，false 红涨绿跌
     */
    public void setColorConfig(boolean greenRise) {
        // Changes the shared instance, so renderers that read color_rise at draw time pick up the
        // change on their next draw.
        color_rise = greenRise ? GREEN : RED;
        color_fall = greenRise ? RED : GREEN;
    }
}
