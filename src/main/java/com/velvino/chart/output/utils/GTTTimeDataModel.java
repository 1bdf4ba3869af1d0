/*
 * Holds one point of the intraday time chart: the minute in seconds, the price and the average
 * price.
 */
package com.velvino.chart.output.utils;

/**
 * 分时数据：分钟时间(秒)、价格、均价
 */
public class GTTTimeDataModel {

    public int mTime;
    public double mPrice;
    public double mAvgPrice;

    public GTTTimeDataModel(int time, double price, double avgPrice) {
        mTime = time;
        mPrice = price;
        mAvgPrice = avgPrice;
    }
}
