/*
 * Keeps process-wide k-line and time-series data for the charts in one lazily created instance. It
 * holds the cached k-line list, the time data list, the main and sub indicator models and their
 * formula content, and view state such as the rightmost visible index and the visible count. Whole
 * pages are inserted at the front through addAllKLineData, which also counts requests, while
 * single bars are appended. kLineNumbers follows the list size only through the methods that set
 * it. clearKData drops the instance, so the next instance() call starts fresh.
 */
package com.velvino.chart.output.utils;

import java.util.ArrayList;

public class GTTKDataManager {

    public long lastTime = 0;
    public int uiStartTime = 0;
    private static GTTKDataManager mInstance;

    // K线的总条数
    public int kLineNumbers = 0;

    // 当前请求的次数
    public int reqKLineNumber = 0;


    // 主图指标
    public GTTIndicatorsModel mSuperIndicators;
    // 副图指标
    public GTTIndicatorsModel mSecondIndicators;


    // K线最右边的一条在k line list中的index
    public int ViewIndexRightTime = 0;

    // 可视区域显示k线的条数
    public int ViewNumber = 400;

    // 是否需要请示当前K线
    public boolean isUpdataFormServer = true;

    // 画线的起始位置
    public int firstLineIndex = 0;

    // 最终K线数据
    public ArrayList<GTTKDataModel> mCacheList = new ArrayList<GTTKDataModel>();
    public ArrayList<GTTTimeDataModel> mTimeDataList = new ArrayList<GTTTimeDataModel>();


    // save super and second formular content.
    public GTTFormularContent mSuperFormularContent = new GTTFormularContent();
    public GTTFormularContent mSecondFormularContent = new GTTFormularContent();

    private GTTKDataManager() {
        super();
    }

    /**
     * Returns the single shared manager, creating it on first use or after clearKData has dropped
     * it.
     */
    public static GTTKDataManager instance() {
        if (mInstance == null)
            mInstance = new GTTKDataManager();
        return mInstance;
    }


    public int getViewIndexRightTime() {
        return ViewIndexRightTime;
    }

    public void setViewIndexRightTime(int viewIndexRightTime) {
        ViewIndexRightTime = viewIndexRightTime;
    }

    public int getViewNumber() {
        return ViewNumber;
    }

    public void setViewNumber(int viewNumber) {
        ViewNumber = viewNumber;
    }

    public boolean isUpdataFormServer() {
        return isUpdataFormServer;
    }

    public void setUpdataFormServer(boolean updataFormServer) {
        isUpdataFormServer = updataFormServer;
    }

    /**
     * Inserts a whole page at the front under a lock on the manager and counts the request;
     * kLineNumbers is then refreshed from the list size. The other mutators do not take this lock.
     */
    public void addAllKLineData(ArrayList<GTTKDataModel> list) {
        synchronized (this) {
            mCacheList.addAll(0, list);
            reqKLineNumber++;
            kLineNumbers = mCacheList.size();
        }
    }

    /**
     * Appends one bar and keeps kLineNumbers in step, unlike addKLineModel.
     */
    public void addKLineData(GTTKDataModel model) {
        mCacheList.add(model);
        kLineNumbers = mCacheList.size();
    }

    public GTTKDataModel getLastLineModel() {
        GTTKDataModel line = null;

        if (hasKLineData()) {
            line = getKLineModel(getSize() - 1);
        }
        return line;
    }


    /**
     * Besides emptying the list, this drops the shared instance. Holders of the old reference keep
     * that object, while instance() builds a new one with default field values.
     */
    public void clearKData() {
        if (mCacheList != null)
            mCacheList.clear();
        reqKLineNumber = 0;
        kLineNumbers = 0;
        mInstance = null;
    }

    /**
     * Only the time list and lastTime are reset; the instance is kept.
     */
    public void clearTimeData() {
        if (mTimeDataList != null)
            mTimeDataList.clear();
        lastTime = 0;
    }

    public int getSize() {
        return mCacheList.size();
    }


    public GTTKDataModel getStartData() {
        if (mCacheList.size() > 0) {
            return mCacheList.get(0);
        }
        return null;
    }

    /**
     * Both this method and addKLineModel append without updating kLineNumbers.
     */
    public void addKLineList(ArrayList<GTTKDataModel> list) {
        mCacheList.addAll(list);
    }

    public void addKLineModel(GTTKDataModel model) {
        mCacheList.add(model);
    }

    /**
     * Returns null for an empty list or an out-of-range index instead of throwing.
     */
    public GTTKDataModel getKLineModel(int index) {
        if (mCacheList.size() > 0) {
            if (index >= 0 && index < mCacheList.size()) {
                return mCacheList.get(index);
            }
        }
        return null;
    }

    public GTTKDataModel getLastKLineModel() {
        if (mCacheList.size() > 0) {
            return mCacheList.get(mCacheList.size() - 1);
        }
        return null;
    }

    /**
     * Price time of the first cached bar, or 0 when the list is empty or that entry is null.
     */
    public int getStartTime() {
        int startTime = 0;
        if (mCacheList.size() > 0) {

            GTTKDataModel k = mCacheList.get(0);

            if (k != null) {
                startTime = k.priceTime;
            }
        }
        return startTime;

    }

    /**
     * Replaces the newest bar in place. On an empty list, set is called with index -1 and throws.
     */
    public void setLastKLineData(GTTKDataModel model) {
        mCacheList.set(mCacheList.size() - 1, model);
    }

    public boolean hasKLineData() {
        return (mCacheList.size() > 0);
    }

    /**
     * Replaces the whole time list rather than appending to it.
     */
    public void addTimeList(ArrayList<GTTTimeDataModel> list) {
        mTimeDataList.clear();
        mTimeDataList.addAll(list);
    }

    public void addTimeModel(GTTTimeDataModel model) {
        mTimeDataList.add(model);
    }

    /**
     * Unlike getKLineModel, there is no range check, so an out-of-range index throws.
     */
    public GTTTimeDataModel getTimeModel(int index) {
        return mTimeDataList.get(index);
    }

    public GTTTimeDataModel getLastTimeModel() {
        if (mTimeDataList.size() > 0) {
            return mTimeDataList.get(mTimeDataList.size() - 1);
        }
        return null;
    }

    /**
     * Replaces the newest time entry in place; the list must be non-empty.
     */
    public void setLastTimeData(GTTTimeDataModel model) {
        mTimeDataList.set(mTimeDataList.size() - 1, model);
    }

    public boolean hasTimeData() {
        return (mTimeDataList.size() > 0);
    }

    /**
     * Replaces both indicator models with empty ones, discarding their lines.
     */
    public void clearIndictor(){
        mSuperIndicators=new GTTIndicatorsModel();
        mSecondIndicators=new GTTIndicatorsModel();
    }


}
