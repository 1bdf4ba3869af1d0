/*
 * Stand-in for the project's chart library: read access to a data set.
 */
package com.velvino.chart.interfaces.datasets;

import com.velvino.chart.components.YAxis;
import com.velvino.chart.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();
}
