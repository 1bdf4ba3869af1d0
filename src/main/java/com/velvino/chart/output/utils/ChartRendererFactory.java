/*
 * Wraps the enum of K-line drawing styles, each tied to an integer id that ChartConfig stores in
 * preferences.
 */
package com.velvino.chart.output.utils;

/**
 * K线的画法，顺序与 R.array.chart_k_types 一致：蜡烛图、美国线、折线图
 */
public class ChartRendererFactory {

    public enum ChartRendererType {
        CANDLE_STICK(0), OHLC(1), LINE(2);

        private final int mTypeId;

        ChartRendererType(int typeId) {
            mTypeId = typeId;
        }

        public int typeId() {
            return mTypeId;
        }

        /**
         * Looks up by id, not by ordinal; any unmatched id, such as 5, returns CANDLE_STICK.
         */
        public static ChartRendererType getType(int position) {
            for (ChartRendererType type : values()) {
                if (type.mTypeId == position) {
                    return type;
                }
            }
            return CANDLE_STICK;
        }
    }
}
