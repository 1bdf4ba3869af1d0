/*
 * Stand-in for the project's chart library: data sets that can be highlighted with cross lines.
 */
package com.velvino.chart.interfaces.datasets;

import com.velvino.chart.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {
}
