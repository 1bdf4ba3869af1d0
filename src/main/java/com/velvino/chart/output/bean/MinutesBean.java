/*
 * Plain record for one minute; DataParse.parseMinutes also creates filler entries of this type.
 */
package com.velvino.chart.output.bean;

/**
 * 一分钟的分时数据：时间(HH:mm)、价格、均价
 */
public class MinutesBean {

    public String time;
    public float price;
    public float avgPrice;
}
