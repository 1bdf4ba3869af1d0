/*
 * Stand-in for the project's chart library: line, candle and stick data over the same x labels.
 * Its data sets are the candle sets, then the line sets, then the stick sets.
 */
package com.velvino.chart.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData mLineData;
    private CandleData mCandleData;
    private StickData mStickData;

    public CombinedData() {
        super();
    }

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(CandleData data) {
        mCandleData = data;
    }

    public void setData(StickData data) {
        mStickData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public StickData getStickData() {
        return mStickData;
    }

    @Override
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<DataSet<? extends Entry>>();
        if (mCandleData != null) {
            sets.addAll(mCandleData.getDataSets());
        }
        if (mLineData != null) {
            sets.addAll(mLineData.getDataSets());
        }
        if (mStickData != null) {
            sets.addAll(mStickData.getDataSets());
        }
        return sets;
    }
}
