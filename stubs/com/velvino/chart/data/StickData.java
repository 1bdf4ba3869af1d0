/*
 * Stand-in for the project's chart library: stick data sets.
 */
package com.velvino.chart.data;

import java.util.List;

public class StickData extends ChartData<StickDataSet> {

    public StickData(List<String> xVals, List<StickDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
