/*
 * Extends the library line chart so its axes and renderers are custom subclasses, and draws its
 * own cursor markers and horizontal reference ("push") lines. Callers pass in the marker views and
 * a DataParse helper through setMarker. The helper supplies both the time label for the bottom
 * marker and the list of push-line prices. On each marker pass, drawPushLine runs first. Then each
 * highlight is projected to pixels, its value marker is drawn against the right edge and its time
 * marker is drawn at the bottom of the content area. setHighlightValue sets the highlight from
 * outside, and noDataView switches to empty data with touch turned off.
 */
package com.velvino.chart.output.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velvino.chart.R;
import com.velvino.chart.charts.LineChart;
import com.velvino.chart.components.YAxis;
import com.velvino.chart.data.Entry;
import com.velvino.chart.data.LineData;
import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.MinutesBean;
import com.velvino.chart.output.utils.ChartThemeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyLineChart extends LineChart {

    private MyLeftMarkerView myMarkerViewLeft;
    private MyRightMarkerView myMarkerViewRight;
    private MyBottomMarkerView mMyBottomMarkerView;
    /**
     * Kept so drawPushLine can build a fresh label view for each push line on every frame.
     */
    private Context mContext;
    /**
     * Source of the time labels for each x index and of the push-line prices. It stays null when
     * the three-argument setMarker is used, and then no push lines or cursor markers are drawn.
     */
    private DataParse minuteHelper;

    public MyLineChart(Context context) {
        super(context);
        mContext=context;
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    /**
     * Replaces the base axes and renderers after the base setup. Each renderer is built after its
     * axis because it is given that axis. The casts in the getters below depend on these being My*
     * instances.
     */
    @Override
    protected void init() {
        super.init();

        mXAxis = new MyXAxis();
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);

        mXAxisRenderer = new MyXAxisRenderer(mViewPortHandler, (MyXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererLeft = new MyYAxisRenderer(mViewPortHandler, (MyYAxis) mAxisLeft, mLeftAxisTransformer);

        mAxisRight = new MyYAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererRight = new MyYAxisRenderer(mViewPortHandler, (MyYAxis) mAxisRight, mRightAxisTransformer);
    }

    @Override
    public MyYAxis getAxisLeft() {
        return (MyYAxis) super.getAxisLeft();
    }

    @Override
    public MyXAxis getXAxis() {
        return (MyXAxis) super.getXAxis();
    }

    @Override
    public MyYAxis getAxisRight() {
        return (MyYAxis) super.getAxisRight();
    }

    /**
     * Stores the marker views without a data helper and tints the right and bottom markers' text
     * with the theme cursor color. The right and bottom views are dereferenced here, so they must
     * be non-null.
     */
    public void setMarker(MyLeftMarkerView leftMarkerView, MyRightMarkerView rightMarkerView, MyBottomMarkerView bottomMarkerView) {
        myMarkerViewLeft = leftMarkerView;
        myMarkerViewRight = rightMarkerView;
        mMyBottomMarkerView = bottomMarkerView;

        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
        mMyBottomMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
    }

    /**
     * Same as the three-view form, but also keeps the helper that supplies time labels and push
     * lines.
     */
    public void setMarker(MyLeftMarkerView leftMarkerView, MyRightMarkerView rightMarkerView, MyBottomMarkerView bottomMarkerView, DataParse minuteHelper) {
        myMarkerViewLeft = leftMarkerView;
        myMarkerViewRight = rightMarkerView;
        mMyBottomMarkerView = bottomMarkerView;
        this.minuteHelper = minuteHelper;

        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
        mMyBottomMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor);
    }

    /**
     * Replaces any current highlight with just this one, or clears highlighting when no data is
     * set. It then requests a redraw so that drawMarkers picks up the change.
     */
    public void setHighlightValue (Highlight highlight) {

        if (mData == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[] {highlight};
        }

        invalidate();
    }

    /**
     * Push lines are drawn before the early return, so they appear even when nothing is
     * highlighted or marker views are turned off.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        drawPushLine(canvas);

        if (!mDrawMarkerViews || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight= mIndicesToHighlight[i];
            int xIndex = mIndicesToHighlight[i].getXIndex();
            mIndicesToHighlight[i].getDataSetIndex();

            // The upper x bound is the X axis range when there is an X axis, otherwise the last x
            // index; for example, 240 values give 239. A highlight beyond that bound, or beyond
            // the part an X animation has revealed so far, is skipped.
            float maxValue = 0;

            if (mXAxis != null)
                maxValue = mXAxis.mAxisRange;
            else
                maxValue = (mData == null ? 0 : mData.getXValCount()) - 1;

            if (xIndex > maxValue || xIndex > maxValue * mAnimator.getPhaseX())
                continue;

            // The entry is rebuilt from the highlight's own value and x index rather than looked
            // up in a data set, so the marker shows exactly the highlighted value.
            Entry e = new Entry(mIndicesToHighlight[i].getValue(), mIndicesToHighlight[i].getXIndex());

            if (e == null || e.getXIndex() != mIndicesToHighlight[i].getXIndex())
                continue;

            // pos[0] is the pixel x and pos[1] the pixel y of the highlighted point.
            float[] pos = getMarkerPosition(e, highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }

            float value = mIndicesToHighlight[i].getValue();
            String time;
            MinutesBean data;
            // The time label comes from the helper's data at the same x index. If the helper is
            // missing or the lookup or cast fails, all remaining markers are skipped for this
            // frame, not just this one.
            try {
                minuteHelper.getProductCode();
                data = (MinutesBean) minuteHelper.getDatas().get(
                        mIndicesToHighlight[i].getXIndex());
                time = data.time;
            }catch(Exception e1){
                e1.printStackTrace();
                return;
            }
            myMarkerViewRight.setData(value);
            mMyBottomMarkerView.setData(time);
            myMarkerViewRight.refreshContent(e, mIndicesToHighlight[i]);
            mMyBottomMarkerView.refreshContent(e, mIndicesToHighlight[i]);
            // Each marker is measured with no constraint and laid out at its natural size, so that
            // getWidth and getHeight below return real values for placing it.
            myMarkerViewRight.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            myMarkerViewRight.layout(0, 0, myMarkerViewRight.getMeasuredWidth(),
                    myMarkerViewRight.getMeasuredHeight());
            mMyBottomMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMyBottomMarkerView.layout(0, 0, mMyBottomMarkerView.getMeasuredWidth(),
                    mMyBottomMarkerView.getMeasuredHeight());
            // The time marker sits at contentBottom, centred on the point's x but kept inside the
            // view. For example, a 100px-wide marker at x=30 starts at 0, and near the right edge
            // it ends at contentRight.
            if(getXAxis().isDrawLabelsEnabled()) {
                if (pos[0] < mMyBottomMarkerView.getWidth() / 2) {
                    mMyBottomMarkerView.draw(canvas, 0, mViewPortHandler.contentBottom());
                }else if(pos[0] + mMyBottomMarkerView.getWidth() / 2 > mViewPortHandler.contentRight()){
                    mMyBottomMarkerView.draw(canvas, mViewPortHandler.contentRight() - mMyBottomMarkerView.getWidth(), mViewPortHandler.contentBottom());
                }else {
                    mMyBottomMarkerView.draw(canvas, pos[0] - mMyBottomMarkerView.getWidth() / 2, mViewPortHandler.contentBottom());
                }
            }
            // The value marker is always drawn flush against contentRight and centred vertically
            // on the point. It is pinned to y=0 when centring would push it above the top.
            if(pos[1] < myMarkerViewRight.getHeight() / 2){
                myMarkerViewRight.draw(canvas, mViewPortHandler.contentRight() - myMarkerViewRight.getWidth(), 0);
            }else{
                myMarkerViewRight.draw(canvas, mViewPortHandler.contentRight() - myMarkerViewRight.getWidth(), pos[1] - myMarkerViewRight.getHeight() / 2);
            }
        }
    }

    /**
     * Draws one full-width horizontal line per push-line price. Each price is mapped through the
     * left axis transformer so it matches the data's scale. Each line is labelled at the right
     * edge with a two-decimal marker view.
     */
    protected void drawPushLine(Canvas c) {
        if (minuteHelper == null) {
            return;
        }
        final ArrayList<Double> pushLine = minuteHelper.getPushLine();
        if (pushLine.size() <= 0) {
            return;
        }

        for (Double aDouble : pushLine) {
            float f = (float) ((double) aDouble);
            // Only the converted y is used afterwards, because the line always runs from
            // contentLeft to contentRight.
            float[] pointValues = new float[]{1f, f};
            mAxisRendererLeft.getTransformer().pointValuesToPixel(pointValues);
            Paint paintHighlight = mRenderer.getPaintHighlight();
            paintHighlight.setColor(ChartThemeUtil.instance().color_avg_line);
            float contentLeft = mViewPortHandler.contentLeft();
            float contentRight = mViewPortHandler.contentRight();
            c.drawLine(contentLeft, pointValues[1], contentRight, pointValues[1], paintHighlight);
            //画value
            MyRightMarkerView myRightMarkerView = new MyRightMarkerView(mContext, R.layout.push_line_marker_view, new DecimalFormat("#0.00"));
            myRightMarkerView.setText(f);
            myRightMarkerView.setTextColor(0, ChartThemeUtil.instance().color_avg_line);
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            myRightMarkerView.measure(width, height);
            myRightMarkerView.layout(0, 0, myRightMarkerView.getMeasuredWidth(),
                    myRightMarkerView.getMeasuredHeight());
            // The label is clamped to the top like the cursor marker, but only for lines at y 0 or
            // below. A line with negative y keeps its centred label, which is placed above the
            // view.
            if (pointValues[1] < myRightMarkerView.getHeight() / 2 && pointValues[1] >= 0) {
                myRightMarkerView.draw(c, mViewPortHandler.contentRight() - myRightMarkerView.getWidth(), 0);
            } else {
                myRightMarkerView.draw(c, mViewPortHandler.contentRight() - myRightMarkerView.getWidth(), pointValues[1] - myRightMarkerView.getHeight() / 2);
            }
        }
    }

    /**
     * Has no effect until a helper has been given through the four-argument setMarker. It does not
     * invalidate, so the new lines appear on the next redraw.
     */
    public void setPushLineList(ArrayList<Double> pushLineList) {
        if (minuteHelper != null) {
            minuteHelper.setPushLine(pushLineList);
        }
    }

    /**
     * setMarker must be called first, because the format is applied through the right marker view.
     */
    public void refreshProductDecimalNum(DecimalFormat pf) {
        myMarkerViewRight.setmFormat(pf);
    }


    /**
     * Shows an empty chart. Touch is turned off so no highlight can be made, and an empty LineData
     * replaces the old data before the view is refreshed.
     */
    public void noDataView(){
        setTouchEnabled(false);
        setData(new LineData());
        notifyDataSetChanged();
        invalidate();
    }
}
