/*
 * Plain mutable record for one candle, filled by DataParse.parseKLine; range holds the percent
 * change.
 */
package com.velvino.chart.output.bean;

/**
 * 一根K线的显示数据；date 为时间标签，新推送的K线为开始时间的秒数
 */
public class KLineBean {

    public String date;
    public float open;
    public float high;
    public float low;
    public float close;
    public float changePrice;
    public float range;
}
