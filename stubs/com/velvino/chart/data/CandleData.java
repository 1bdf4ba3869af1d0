/*
 * Stand-in for the project's chart library: candle data sets.
 */
package com.velvino.chart.data;

import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData(List<String> xVals, List<CandleDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
