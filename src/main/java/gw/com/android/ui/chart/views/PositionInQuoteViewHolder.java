/*
 * Shows the open positions for one product code inside a chart screen as a list panel that can be
 * expanded or collapsed. The constructor wires a header row of buy/sell totals and a footer link
 * around the ListView, and hooks up the switch icon and footer clicks. refreshData pulls positions
 * for the current code from DataManager, refreshes the adapter and writes the totals into the
 * header and the bottom total. expandView and collpaseView animate the list height between
 * mMinHeight and mMaxHeight; the list's shown state tells the switch which of the two to run.
 */
package gw.com.android.ui.chart.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.MainActivity;
import gw.com.android.utils.ColorThemeUtil;

import www.com.library.app.AppActivities;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;

public class PositionInQuoteViewHolder {

    /**
     * Container layout; the list, the collapsed bar, the switch icon and the bottom total are all
     * looked up inside it.
     */
    private View mRootView;

    private ListView mLvExpandable;

    private TextView mTvBuyLots;

    private TextView mTvSellLots;

    private TextView mTvBuyProfits;

    private TextView mTvSellProfits;

    private TextView mTvTotalProfits;

    private TextView mTvTotalProfitsBottom;

    /**
     * Public so callers can reach the list adapter directly; refreshData either redraws it or
     * hands it fresh data.
     */
    public PositionInQuoteAdapter mAdapter;

    /**
     * Bar shown while the list is collapsed; the animations swap its visibility with the list's.
     */
    private RelativeLayout mRlCollapsed;

    private ImageView mIvSwitch;

    /**
     * Product whose positions are loaded; refreshData reads it on every call.
     */
    private int mCodeId;

    /**
     * Heights in pixels read from dimension resources; the animations move the list height between
     * these two values.
     */
    private int mMinHeight;

    private int mMaxHeight;

    /**
     * The root view must already contain lv_expandable, tv_total_profit_bottom, rl_collapsed and
     * iv_switch; the header and footer rows are inflated here.
     */
    public PositionInQuoteViewHolder(final Activity context, View rootView, int codeId) {
        mRootView = rootView;
        mCodeId = codeId;
        mLvExpandable = (ListView) mRootView.findViewById(R.id.lv_expandable);

        View view = context.getLayoutInflater().inflate(R.layout.view_position_in_chart_head, null);
        // The summary header is turned off for clicks, so tapping the totals row does nothing.
        view.setClickable(false);
        view.setEnabled(false);
        mTvBuyLots = (TextView) view.findViewById(R.id.tv_buy_lot);
        mTvSellLots = (TextView) view.findViewById(R.id.tv_sell_lot);
        mTvBuyProfits = (TextView) view.findViewById(R.id.tv_buy_profit);
        mTvSellProfits = (TextView) view.findViewById(R.id.tv_sell_profit);
        mTvTotalProfits = (TextView) view.findViewById(R.id.tv_total_profit);
        mTvTotalProfitsBottom = (TextView) rootView.findViewById(R.id.tv_total_profit_bottom);
        View footerView = context.getLayoutInflater().inflate(R.layout.view_position_in_chart_footer, null);
        // Header and footer are added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        mLvExpandable.addHeaderView(view);
        mLvExpandable.addFooterView(footerView);

        mAdapter = new PositionInQuoteAdapter(context, mLvExpandable);
        mLvExpandable.setAdapter(mAdapter);
        mRlCollapsed = (RelativeLayout) mRootView.findViewById(R.id.rl_collapsed);
        mIvSwitch = (ImageView) mRootView.findViewById(R.id.iv_switch);

        mMinHeight = (int) context.getResources().getDimension(R.dimen.height_c);
        mMaxHeight = (int) context.getResources().getDimension(R.dimen.height_k_new);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closes every activity except MainActivity, then looks up the live MainActivity
                // from the session store by its class name plus GTSDataListener.mainNum so it can
                // switch to the trade tab's position page.
                AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                if (mainActivity != null) {
                    mainActivity.setTabFragment(ConfigType.TAB_TRADE_TAG, ConfigType.TAB_POSITION_TYPE);
                }
                // Finishes the hosting activity even when no MainActivity was found in the session
                // store.
                context.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isShown is false after a collapse, which leaves the list INVISIBLE, so one tap
                // expands and the next collapses. The icon shows down while expanded and up while
                // collapsed.
                if (!mLvExpandable.isShown()) {
                    expandView(mLvExpandable, mMinHeight, mMaxHeight);
                    mIvSwitch.setImageResource(R.mipmap.a_popup_down);
                } else {
                    collpaseView(mLvExpandable, mMaxHeight, mMinHeight);
                    mIvSwitch.setImageResource(R.mipmap.a_popup_up);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only stores the code; the panel changes only on the next refreshData call.
     */
    public void setProductCode(int codeId) {
        mCodeId = codeId;
    }

    /**
     * Collapses the panel if it is open and does nothing if it is already closed.
     */
    public void resetView() {
        if (mLvExpandable.isShown()) {
            collpaseView(mLvExpandable, mMaxHeight, mMinHeight);
            mIvSwitch.setImageResource(R.mipmap.a_popup_up);
        }
    }

    /**
     * Returns false and leaves every view unchanged when the current code has no positions.
     * Otherwise it refreshes the list and all totals and returns true.
     */
    public boolean refreshData(boolean fullRefresh) {
        DataItemResult data = DataManager.instance().getPositionByCodeId(mCodeId);
        if (data.getDataCount() < 1) {
            return false;
        }

        // A full refresh only tells the adapter to redraw its current data; a partial refresh
        // passes the newly fetched result to updateData.
        if (fullRefresh) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.updateData(data);
        }
        // Totals come as strings in the result's detailInfo and are converted to doubles before
        // formatting.
        double totalProfitsValue = DoubleConverter.toDoubleData(data.detailInfo.getString("position_total_profits"));
        double totalBuyLotsValue = DoubleConverter.toDoubleData(data.detailInfo.getString("position_total_buy_lots"));
        double totalBuyProfitsValue = DoubleConverter.toDoubleData(data.detailInfo.getString("position_total_buy_profits"));
        double totalSellLotsValue = DoubleConverter.toDoubleData(data.detailInfo.getString("position_total_sell_lots"));
        double totalSellProfitsValue = DoubleConverter.toDoubleData(data.detailInfo.getString("position_total_sell_profits"));

        // Total profit is written twice, once in the list header and once in the bottom bar of the
        // root view.
        mTvTotalProfits.setText(DoubleConverter.toStringData(totalProfitsValue, 2));
        mTvTotalProfitsBottom.setText(DoubleConverter.toStringData(totalProfitsValue, 2));
        // Maps the value to its sign for the colour helper: 12.5 gives 1, -3 gives -1, and exactly
        // 0.0 gives 0.
        int newValue = (totalProfitsValue > 0.0) ? 1 : ((totalProfitsValue < 0.0) ? -1 : 0);
        ColorThemeUtil.instance().setPriceColor(mTvTotalProfits, newValue);
        ColorThemeUtil.instance().setPriceColor(mTvTotalProfitsBottom, newValue);
        // Lot totals are placed into localized format strings, while the profit fields show only
        // the formatted number.
        mTvBuyLots.setText(AppMain.getAppString(R.string.quote_position_buy_lots, DoubleConverter.toStringData(totalBuyLotsValue, 2)));
        mTvSellLots.setText(AppMain.getAppString(R.string.quote_position_sell_lots, DoubleConverter.toStringData(totalSellLotsValue, 2)));
        mTvBuyProfits.setText(DoubleConverter.toStringData(totalBuyProfitsValue, 2));
        newValue = (totalBuyProfitsValue > 0.0) ? 1 : ((totalBuyProfitsValue < 0.0) ? -1 : 0);
        ColorThemeUtil.instance().setPriceColor(mTvBuyProfits, newValue);
        mTvSellProfits.setText(DoubleConverter.toStringData(totalSellProfitsValue, 2));
        newValue = (totalSellProfitsValue > 0.0) ? 1 : ((totalSellProfitsValue < 0.0) ? -1 : 0);
        ColorThemeUtil.instance().setPriceColor(mTvSellProfits, newValue);
        return true;
    }

    /**
     * 展开动画
     *
     * @param view  展开View的目标view
     * @param start 开始高度
     * @param end   结束高度
     */
    private void expandView(final View view, final int start, final int end) {
        // Animates a value from 0 to 10 over 400 ms, and the update listener turns that value into
        // a height.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 10);
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible and the collapsed bar goes away at the very start, so
                // the list grows into view.
                view.setVisibility(View.VISIBLE);
                mRlCollapsed.setVisibility(View.GONE);
                // The switch stays unclickable until the animation ends, so a second tap cannot
                // start an overlapping animation.
                mIvSwitch.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvSwitch.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //按动画进度设置高度
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Height is linear in the animated value. With start 100 and end 500, a value of 5
                // gives 100 + 5 × 400 / 10 = 300, and a value of 10 gives 500.
                layoutParams.height = start + (int) (((float) animation.getAnimatedValue()) * (end - start) / 10);
                view.setLayoutParams(layoutParams);
                // Setting the params alone may not trigger a new measure, so each frame also
                // requests a layout.
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * 折叠动画
     *
     * @param view  需要折叠的view
     * @param start 开始高度
     * @param end   结束高度
     */
    private void collpaseView(final View view, final int start, final int end) {
        // Runs from 10 down to 0 with an accelerating curve, so the height starts slowly and
        // speeds up as it shrinks.
        ValueAnimator animator = ValueAnimator.ofFloat(10, 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvSwitch.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list becomes INVISIBLE instead of GONE only after it has shrunk, and then
                // the collapsed bar takes its place.
                mLvExpandable.setVisibility(View.INVISIBLE);
                mRlCollapsed.setVisibility(View.VISIBLE);
                mIvSwitch.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.e("collapse", "animation frame:" + animation.getAnimatedFraction());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // With start 500 and end 100, a value of 10 gives 100 + 10 × 400 / 10 = 500, and a
                // value of 0 leaves the height at 100.
                layoutParams.height = end + (int) (((float) animation.getAnimatedValue()) * (start - end) / 10);
                view.setLayoutParams(layoutParams);
                view.requestLayout();
                Log.e("collapse", "animation frame:" + animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
