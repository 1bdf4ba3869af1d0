/*
 * Describes one indicator by name and parameter list and turns a list of bars into a
 * GTTIndicatorsModel. calculate copies close, high and low prices into arrays, picks a branch by
 * name, and builds each line with the helpers ma, ema, sma, std and extreme. Each line then goes
 * to addLine, which trims the undefined head and widens the model's shared min and max.
 */
package com.velvino.chart.output.utils;

import java.util.ArrayList;
import java.util.List;

import www.com.library.app.Logger;

/**
 * 指标公式：名称与参数（由终端读取、保存），calculate 按参数从K线算出指标的各条线
 */
public class GTTFormularContent {

    public String mName;
    public int mParamNum;
    public ArrayList<GTTFormularParam> mParamList = new ArrayList<GTTFormularParam>();

    /**
     * mParamNum does not track list changes, so call this after filling mParamList.
     */
    public void setParamNum() {
        mParamNum = mParamList.size();
    }

    public void print() {
        StringBuilder sb = new StringBuilder("GTTFormularContent mName = " + mName + ", " + mParamNum);
        for (GTTFormularParam param : mParamList) {
            sb.append(", ").append(param.mName).append("=").append(param.mDefaultVal)
                    .append("[").append(param.mMin).append(",").append(param.mMax).append("]");
        }
        Logger.e(sb.toString());
    }

    /**
     * 计算指标。参数按顺序取当前值，缺少的用常用默认值：
     * MA(5,10,20,60) EMA(12,26) BOLL(20,2) BBI(3,6,12,24) MACD(12,26,9) KDJ(9,3,3) RSI(6,12,24) WR(10,6)
     */
    public GTTIndicatorsModel calculate(List<GTTKDataModel> bars) {
        GTTIndicatorsModel model = new GTTIndicatorsModel();
        model.mName = mName;
        int n = bars.size();
        double[] close = new double[n], high = new double[n], low = new double[n];
        for (int i = 0; i < n; i++) {
            // The close comes from lastPrice. An empty bar list leaves every line with no values.
            close[i] = bars.get(i).lastPrice;
            high[i] = bars.get(i).highPrice;
            low[i] = bars.get(i).lowPrice;
        }
        if ("MA".equals(mName) || "EMA".equals(mName)) {
            // Any parameters replace the defaults entirely, one line per parameter: parameters 5,
            // 10 and 30 give MA5, MA10 and MA30. Periods are truncated to int, so 5.7 becomes 5.
            double[] periods = params("MA".equals(mName) ? new double[]{5, 10, 20, 60} : new double[]{12, 26});
            for (double p : periods) {
                addLine(model, mName + (int) p, "MA".equals(mName) ? ma(close, (int) p) : ema(close, (int) p));
            }
        } else if ("BOLL".equals(mName)) {
            int p = (int) param(0, 20);
            double k = param(1, 2);
            double[] mid = ma(close, p), up = new double[n], down = new double[n];
            for (int i = 0; i < n; i++) {
                // std returns NaN while mid is undefined, so the bands start with the middle line.
                // For example, closes 1, 2, 3 with p = 3 give mid 2 and std about 0.816, so with k
                // = 2 the upper band is about 3.63.
                double std = std(close, i, p, mid[i]);
                up[i] = mid[i] + k * std;
                down[i] = mid[i] - k * std;
            }
            addLine(model, "MID", mid);
            addLine(model, "UPPER", up);
            addLine(model, "LOWER", down);
        } else if ("BBI".equals(mName)) {
            double[] periods = params(new double[]{3, 6, 12, 24});
            double[] bbi = new double[n];
            for (double p : periods) {
                double[] ma = ma(close, (int) p);
                for (int i = 0; i < n; i++) {
                    // One NaN average makes the sum NaN, so BBI starts only once the longest
                    // period is filled: from the 24th bar with the defaults.
                    bbi[i] += ma[i] / periods.length;
                }
            }
            addLine(model, "BBI", bbi);
        } else if ("MACD".equals(mName)) {
            double[] fast = ema(close, (int) param(0, 12)), slow = ema(close, (int) param(1, 26));
            double[] dif = new double[n], macd = new double[n];
            for (int i = 0; i < n; i++) {
                // Both averages are seeded with the first close, so DIF is 0 on the first bar and
                // defined on every bar.
                dif[i] = fast[i] - slow[i];
            }
            double[] dea = ema(dif, (int) param(2, 9));
            for (int i = 0; i < n; i++) {
                macd[i] = 2 * (dif[i] - dea[i]);
            }
            addLine(model, "DIF", dif);
            addLine(model, "DEA", dea);
            addLine(model, "MACD", macd);
        } else if ("KDJ".equals(mName)) {
            int p = (int) param(0, 9);
            double[] rsv = new double[n];
            for (int i = 0; i < n; i++) {
                // The window shrinks near the start, so RSV is defined from the first bar. A flat
                // window gives 50 instead of dividing by zero.
                double hh = extreme(high, i, p, true), ll = extreme(low, i, p, false);
                rsv[i] = hh == ll ? 50 : (close[i] - ll) / (hh - ll) * 100;
            }
            // K and D start from 50 and move a third of the way each bar with the default
            // parameters: RSV 80 after K 50 gives (80 + 2 * 50) / 3 = 60.
            double[] kLine = sma(rsv, param(1, 3), 1, 50), dLine = sma(kLine, param(2, 3), 1, 50), jLine = new double[n];
            for (int i = 0; i < n; i++) {
                jLine[i] = 3 * kLine[i] - 2 * dLine[i];
            }
            addLine(model, "K", kLine);
            addLine(model, "D", dLine);
            addLine(model, "J", jLine);
        } else if ("RSI".equals(mName)) {
            double[] up = new double[n], move = new double[n];
            for (int i = 0; i < n; i++) {
                // The first bar has no previous close. Math.max and Math.abs keep its NaN, so up
                // and move are NaN there, and each RSI line starts from the second bar.
                double diff = i == 0 ? Double.NaN : close[i] - close[i - 1];
                up[i] = Math.max(diff, 0);
                move[i] = Math.abs(diff);
            }
            for (double p : params(new double[]{6, 12, 24})) {
                double[] su = sma(up, p, 1, Double.NaN), sa = sma(move, p, 1, Double.NaN), rsi = new double[n];
                for (int i = 0; i < n; i++) {
                    // No movement in the average gives 50 rather than dividing by zero.
                    rsi[i] = sa[i] == 0 ? 50 : su[i] / sa[i] * 100;
                }
                addLine(model, "RSI" + (int) p, rsi);
            }
        } else if ("WR".equals(mName)) {
            for (double p : params(new double[]{10, 6})) {
                double[] wr = new double[n];
                for (int i = 0; i < n; i++) {
                    double hh = extreme(high, i, (int) p, true), ll = extreme(low, i, (int) p, false);
                    // Measures how far the close sits below the highest high: high 12, low 8 and
                    // close 11 give (12 - 11) / 4 * 100 = 25. A flat window gives 0.
                    wr[i] = hh == ll ? 0 : (hh - close[i]) / (hh - ll) * 100;
                }
                addLine(model, "WR" + (int) p, wr);
            }
        }
        // An unrecognised name reaches this point with no lines, so the model reports zero lines.
        model.mNumOfLines = model.mLineList.size();
        return model;
    }

    private double param(int index, double def) {
        // Each parameter supplies its mDefaultVal; an index past the list takes the fixed default
        // instead.
        return index < mParamList.size() ? mParamList.get(index).mDefaultVal : def;
    }

    private double[] params(double[] defaults) {
        if (mParamList.size() == 0) {
            return defaults;
        }
        double[] values = new double[mParamList.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = mParamList.get(i).mDefaultVal;
        }
        return values;
    }

    /**
     * Keeps the values from the first defined one on; the undefined head becomes mDiffNum.
     */
    private void addLine(GTTIndicatorsModel model, String name, double[] values) {
        GTTLineModel line = new GTTLineModel(name);
        int first = 0;
        // With MA3 over four closes the values are NaN, NaN, 2, 3, so two values are kept and
        // mDiffNum is 2. An all-NaN array, as when p exceeds the bar count, leaves an empty line
        // with mDiffNum equal to its length.
        while (first < values.length && Double.isNaN(values[first])) {
            first++;
        }
        for (int i = first; i < values.length; i++) {
            line.mLineData.mLines.add(values[i]);
            // mMin and mMax span every line in the model. While mMinMaxValid is 0, the first value
            // overwrites both instead of being compared.
            if (model.mMinMaxValid == 0 || values[i] > model.mMax) {
                model.mMax = values[i];
            }
            if (model.mMinMaxValid == 0 || values[i] < model.mMin) {
                model.mMin = values[i];
            }
            model.mMinMaxValid = 1;
        }
        line.mLineData.mDiffNum = first;
        model.mLineList.add(line);
    }

    /**
     * Simple moving average; undefined for the first p-1 values.
     */
    private static double[] ma(double[] v, int p) {
        double[] out = new double[v.length];
        double sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i];
            if (i >= p) {
                sum -= v[i - p];
            }
            // The running sum adds the new value and drops the one p places back. A period of 0
            // yields only NaN.
            out[i] = i >= p - 1 && p > 0 ? sum / p : Double.NaN;
        }
        return out;
    }

    /**
     * Exponential moving average seeded with the first defined value.
     */
    private static double[] ema(double[] v, int p) {
        double[] out = new double[v.length];
        double last = Double.NaN;
        for (int i = 0; i < v.length; i++) {
            if (Double.isNaN(v[i])) {
                out[i] = Double.NaN;
                continue;
            }
            // The smoothing factor is 2 / (p + 1): with p = 3, seed 10 and next value 12, the
            // result is (24 + 2 * 10) / 4 = 11.
            last = Double.isNaN(last) ? v[i] : (2 * v[i] + (p - 1) * last) / (p + 1);
            out[i] = last;
        }
        return out;
    }

    /**
     * Weighted smoothing Y = (m*X + (n-m)*Y') / n; Y' starts at seed, or at the first value when
     * seed is NaN.
     */
    private static double[] sma(double[] v, double n, double m, double seed) {
        double[] out = new double[v.length];
        double last = seed;
        for (int i = 0; i < v.length; i++) {
            if (Double.isNaN(v[i])) {
                out[i] = Double.NaN;
                continue;
            }
            last = Double.isNaN(last) ? v[i] : (m * v[i] + (n - m) * last) / n;
            out[i] = last;
        }
        return out;
    }

    /**
     * Population standard deviation of the p values ending at index i.
     */
    private static double std(double[] v, int i, int p, double mean) {
        if (Double.isNaN(mean)) {
            return Double.NaN;
        }
        double sum = 0;
        // The window starts at i - p + 1, which is never negative when mean comes from ma with the
        // same p, because ma is NaN before index p - 1.
        for (int j = i - p + 1; j <= i; j++) {
            sum += (v[j] - mean) * (v[j] - mean);
        }
        return Math.sqrt(sum / p);
    }

    /**
     * Highest (or lowest) of up to p values ending at index i.
     */
    private static double extreme(double[] v, int i, int p, boolean highest) {
        double result = v[i];
        // Near the start fewer than p values exist, so the window is cut at index 0 instead of
        // being left undefined.
        for (int j = Math.max(0, i - p + 1); j < i; j++) {
            result = highest ? Math.max(result, v[j]) : Math.min(result, v[j]);
        }
        return result;
    }
}
