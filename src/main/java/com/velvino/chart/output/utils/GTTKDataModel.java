/*
 * Plain holder for one candlestick bar: start time in seconds, open, high, low and close prices,
 * change amount, change percent and volume. The constructor takes them in that order and stores
 * each one unchanged.
 */
package com.velvino.chart.output.utils;

/**
 * 一根K线：开始时间(秒)、开高低收、涨跌额与涨跌幅(%)
 */
public class GTTKDataModel {

    public int priceTime;
    public double openPrice;
    public double highPrice;
    public double lowPrice;
    public double lastPrice;
    public double changePrice;
    public double range;
    public int volume;

    public GTTKDataModel(int priceTime, double openPrice, double highPrice, double lowPrice, double lastPrice,
                         double changePrice, double range, int volume) {
        this.priceTime = priceTime;
        this.openPrice = openPrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.lastPrice = lastPrice;
        this.changePrice = changePrice;
        this.range = range;
        this.volume = volume;
    }
}
