/*
 * Holds one chart indicator: its name, value range and a list of line models, each coloured from a
 * fixed palette cycled by index. copyIndicator merges a full indicator into this one. It inserts
 * each source line's points ahead of the matching existing line's points, or takes over the source
 * line when there is none. It then records how many k-lines each line lacks against the shared
 * data manager's total. copyLastIndicator updates a same-named indicator, either replacing each
 * line's points or overwriting only its last point.
 */
package com.velvino.chart.output.utils;

import java.util.ArrayList;

import www.com.library.app.Logger;

public class GTTIndicatorsModel {

    private static int[] DEFAULT_LINE_COLORS = {0xFF2865E1, 0xFFFFA608, 0xFFD916AA, 0xFF62CA4A, 0xFF9020FF, 0xFF2A00FF
    };

    public int mMinMaxValid;
    public double mMax,mMin;
    public String mName;
    public int mNumOfLines;
    public ArrayList<GTTLineModel> mLineList = new ArrayList<GTTLineModel>();
    private int length = DEFAULT_LINE_COLORS.length;

    public GTTIndicatorsModel() {
    }

    public void print() {
        Logger.e("GTTIndicatorsModel mName = " + mName + ", " + mMax + ", " + mMin + ", " + mNumOfLines + " ," + mLineList.size());
    }

    public void copyIndicator(GTTIndicatorsModel mIndicator) {

        mName = mIndicator.mName;
        mNumOfLines = mIndicator.mNumOfLines;
        mMax = mIndicator.mMax;
        mMin = mIndicator.mMin;
        mMinMaxValid = mIndicator.mMinMaxValid;

        // Loops over the source's line count, which has just been copied, so the source list must
        // hold at least that many entries.
        for (int i = 0; i < mNumOfLines; i++) {

            GTTLineModel temp = mIndicator.mLineList.get(i);
            if (temp != null) {
                if (mLineList.size() > i) {
                    GTTLineModel tempLine = mLineList.get(i);
                    if (tempLine != null) {
                        // Source points are inserted at index 0, ahead of the points already held.
                        tempLine.mLineData.mLines.addAll(0, temp.mLineData.mLines);
                    }
                } else {
                    int num = i % length;
                    // The source line object itself is added and recoloured, so both models share
                    // it. For example, line index 7 with 6 palette colors gets color index 1.
                    temp.mColor = DEFAULT_LINE_COLORS[num];
                    mLineList.add(temp);

                }
            }

            GTTLineModel line = mLineList.size() > i ? mLineList.get(i) : null;
            if (line != null) {
                // mDiffNum is the number of k-lines this line has no point for; for example, 500
                // k-lines and 480 points give 20.
                line.mLineData.mDiffNum = GTTKDataManager.instance().kLineNumbers - line.mLineData.mLines.size();
                Logger.e("copyIndicator " + line.mName + ", " + GTTKDataManager.instance().kLineNumbers + ", " + line.mLineData.mLines.size() + ", " + line.mLineData.mDiffNum);
            }
        }
    }

    public void copyLastIndicator(boolean replace, GTTIndicatorsModel mIndicator) {

        // Only an indicator with the same name is updated; a null name on this model never
        // matches.
        if (mName == null || !mName.equals(mIndicator.mName)) {
            return;
        }

        if (mNumOfLines < 1 || mLineList.size() < 1 || mIndicator.mLineList.size() < 1) {
            return;
        }

        // Caps the line count at the number of lines actually held, so mLineList.get below stays
        // in range.
        if (mNumOfLines >= mLineList.size()) {
            mNumOfLines = mLineList.size();
        }

        for (int i = 0; i < mNumOfLines; i++) {

            GTTLineModel temp = mIndicator.mLineList.get(i);
            if (temp != null) {
                if (mLineList.size() > i) {
                    GTTLineModel tempLine = mLineList.get(i);
                    int tempSize = tempLine.mLineData.mLines.size();

                    if (temp.mLineData.mLines.size() > 0) {
                        // replace swaps in all source points. Otherwise only the last held point
                        // is overwritten, with the source's last point.
                        if (replace) {
                            tempLine.mLineData.mLines.clear();
                            tempLine.mLineData.mLines.addAll(temp.mLineData.mLines);
                        } else {
                            if (tempSize > 0) {
                                tempLine.mLineData.mLines.set(tempSize - 1, temp.mLineData.mLines.get(temp.mLineData.mLines.size() - 1));
                            }
                        }
                    }
                } else {
                    int num = i % length;
                    temp.mColor = DEFAULT_LINE_COLORS[num];
                    mLineList.add(temp);

                }
            }
        }
    }

}
