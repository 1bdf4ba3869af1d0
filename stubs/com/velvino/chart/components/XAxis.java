/*
 * Stand-in for the project's chart library: the x axis, labelled from the data's x values.
 */
package com.velvino.chart.components;

public class XAxis extends AxisBase {

    public XAxis() {
    }
}
