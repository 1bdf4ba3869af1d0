/*
 * Keeps chart display settings in memory for the current user and mirrors them to one
 * SharedPreferences file, with every key prefixed by the user. readPrefrence or checkPreference
 * must run first: until then the setters work in memory, but every save method does nothing
 * because editor returns null. Each save method writes one value with apply, and
 * saveChartPeriodicity also notifies listeners over RxBus.
 */
package com.velvino.chart.output.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;

import com.velvino.android.rxbus.RxBus;

/**
 * 图表设置，按用户保存：图表类型、K线周期、K线画法、主副图指标、副图开关
 */
public class ChartConfig {

    private static final String PREF_NAME = "chart_config";

    private static ChartConfig mInstance;

    /**
     * 1 竖屏，2 横屏
     */
    public int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private SharedPreferences mPreferences;
    private String mUser;

    private int mChartType = 0;
    private int mPeriodicityIndex = 0;
    private ChartRendererFactory.ChartRendererType mRendererType = ChartRendererFactory.ChartRendererType.CANDLE_STICK;
    private String mMainKType = "MA";
    private String mSecondKType = "MACD";
    private boolean mSecondChartOn = true;

    public static ChartConfig instance() {
        if (mInstance == null) {
            mInstance = new ChartConfig();
        }
        return mInstance;
    }

    public static float getDensity() {
        // Uses the system display metrics, independent of any activity Context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 用户变了才重新读取
     */
    public void checkPreference(Context context, String user) {
        // String.valueOf turns a null user into the text null, so a null user is compared and
        // stored under keys that start with null_.
        if (mPreferences == null || !String.valueOf(user).equals(mUser)) {
            readPrefrence(context, user);
        }
    }

    public void readPrefrence(Context context, String user) {
        mUser = String.valueOf(user);
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // These defaults match the field initializers, so a user with nothing saved sees the same
        // settings as before loading.
        mChartType = mPreferences.getInt(key("chartType"), 0);
        mPeriodicityIndex = mPreferences.getInt(key("periodicity"), 0);
        // An unknown stored renderer id falls back to the candlestick type through getType.
        mRendererType = ChartRendererFactory.ChartRendererType.getType(mPreferences.getInt(key("renderer"), 0));
        mMainKType = mPreferences.getString(key("mainKType"), "MA");
        mSecondKType = mPreferences.getString(key("secondKType"), "MACD");
        mSecondChartOn = mPreferences.getBoolean(key("secondChartOn"), true);
    }

    private String key(String name) {
        // For user abc, the chart type is stored under abc_chartType, so each user keeps separate
        // values in the shared file.
        return mUser + "_" + name;
    }

    private SharedPreferences.Editor editor() {
        return mPreferences == null ? null : mPreferences.edit();
    }

    public boolean isScreenPort() {
        return mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public int getChartType() {
        return mChartType;
    }

    public void setChartType(int type) {
        mChartType = type;
    }

    public void saveChartType() {
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putInt(key("chartType"), mChartType).apply();
        }
    }

    public Periodicity getChartPeriodicity() {
        // The stored index is used as is, so it must lie within AvailablePeriodicities or this
        // throws ArrayIndexOutOfBoundsException.
        return Periodicity.AvailablePeriodicities[mPeriodicityIndex];
    }

    public void setChartPeriodicity(Periodicity periodicity) {
        for (int i = 0; i < Periodicity.AvailablePeriodicities.length; i++) {
            // Matches by reference. An unknown periodicity leaves the index unchanged, and
            // duplicate entries resolve to the last match.
            if (Periodicity.AvailablePeriodicities[i] == periodicity) {
                mPeriodicityIndex = i;
            }
        }
    }

    /**
     * 保存后通知K线页面按新周期重新取数据
     */
    public void saveChartPeriodicity() {
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putInt(key("periodicity"), mPeriodicityIndex).apply();
        }
        // Sent with a plain post even when nothing was saved, so only current subscribers of this
        // tag receive the index. The value is kept as sticky only if a sticky value for this tag
        // already exists.
        RxBus.getInstance().post("REPLY_CHART_PERIODICITY", mPeriodicityIndex);
    }

    public ChartRendererFactory.ChartRendererType getChartRendererType() {
        return mRendererType;
    }

    public void setChartRendererType(ChartRendererFactory.ChartRendererType type) {
        mRendererType = type;
    }

    public void saveChartRendererType() {
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putInt(key("renderer"), mRendererType.typeId()).apply();
        }
    }

    public String getMainKType() {
        return mMainKType;
    }

    public void setMainKType(String type) {
        mMainKType = type;
    }

    public void saveMainKType() {
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putString(key("mainKType"), mMainKType).apply();
        }
    }

    public String getSecondKType() {
        return mSecondKType;
    }

    public void setSecondKType(String type) {
        mSecondKType = type;
    }

    public void saveSecondKType() {
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putString(key("secondKType"), mSecondKType).apply();
        }
    }

    public boolean isSecondChartOn() {
        return mSecondChartOn;
    }

    public void saveSecondChartOn(boolean on) {
        mSecondChartOn = on;
        SharedPreferences.Editor editor = editor();
        if (editor != null) {
            editor.putBoolean(key("secondChartOn"), on).apply();
        }
    }
}
