/*
 * Fragment that shows a product's summary prices and a rolling list of recent trade prices.
 * mUiCode, taken from the arguments, selects the starting tick from DataManager. After that,
 * callers push new ticks through onRefreshSymbol or onRefreshPrice, and each one updates the
 * header and may add a row. mRows is shared by addRow and the adapter. It is kept newest first,
 * capped at MAX_ROWS, and each row holds a price formatted with mDigits and an up, down or flat
 * mark compared with the row before it.
 */
package gw.com.android.ui.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fxmj01.fx.R;

import java.util.ArrayList;

import gw.com.android.model.DataManager;
import gw.com.android.utils.ColorThemeUtil;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;

/**
 * 明细页面：商品的开盘、最高、最低、昨收、买卖价，以及收到的逐笔成交价（最新在上）
 */
public class ChartDetailFragment extends PushMsgTabFragment {

    /**
     * Once the cap is reached, the oldest rows are dropped from the end.
     */
    private static final int MAX_ROWS = 100;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mUiCode;
    /**
     * Two decimals are used until setPrecision reads the product's digits.
     */
    private int mDigits = 2;
    private TextView mOpenView, mHighView, mLowView, mCloseView, mSellView, mBuyView;
    private ListView mListView;
    private DetailAdapter mAdapter;
    /**
     * Index 0 holds the newest trade.
     */
    private final ArrayList<DataItemDetail> mRows = new ArrayList<DataItemDetail>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUiCode = getArguments().getInt("uiCode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_detail;
    }

    @Override
    protected void initLayoutView() {
        mOpenView = (TextView) mRootView.findViewById(R.id.detail_open);
        mHighView = (TextView) mRootView.findViewById(R.id.detail_high);
        mLowView = (TextView) mRootView.findViewById(R.id.detail_low);
        mCloseView = (TextView) mRootView.findViewById(R.id.detail_close);
        mSellView = (TextView) mRootView.findViewById(R.id.detail_sell);
        mBuyView = (TextView) mRootView.findViewById(R.id.detail_buy);
        mListView = (ListView) mRootView.findViewById(R.id.detail_list);
        mAdapter = new DetailAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initViewData() {
        // Nothing is shown if DataManager has no tick for this code.
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        if (tick != null) {
            setPrecision(tick);
            onRefreshSymbol(tick);
        }
    }

    public void setPrecision(DataItemDetail tick) {
        // Affects only rows added afterwards; existing rows keep their formatting.
        mDigits = tick.getInt("Digits_");
    }

    public void onRefreshSymbol(DataItemDetail tick) {
        refreshHeader(tick);
        addRow(tick);
    }

    public void onRefreshPrice(DataItemDetail tick) {
        refreshHeader(tick);
        addRow(tick);
    }

    /**
     * Only the rows are cleared; the header keeps its last values.
     */
    public void clearData() {
        mRows.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHeader(DataItemDetail tick) {
        // Before initLayoutView the views are null, so the header is skipped, but addRow still
        // records rows.
        if (mOpenView == null) {
            return;
        }
        mOpenView.setText(tick.getString("OpenPrice"));
        mHighView.setText(tick.getString("HighPrice"));
        mLowView.setText(tick.getString("LowPrice"));
        mCloseView.setText(tick.getString("ClosePrice"));
        mSellView.setText(tick.getString("SellPrice"));
        mBuyView.setText(tick.getString("BuyPrice"));
    }

    /**
     * 时间或价格与最新一笔相同则不重复记录；涨跌与前一笔比较
     */
    private void addRow(DataItemDetail tick) {
        double price = DoubleConverter.toDoubleData(tick.getString("CurPrice"));
        // Ticks whose price converts to zero or less are not listed.
        if (price <= 0) {
            return;
        }
        int state = 0;
        if (mRows.size() > 0) {
            DataItemDetail top = mRows.get(0);
            double topPrice = DoubleConverter.toDoubleData(top.getString("price"));
            // Duplicates are checked against the top row only: the same time and price again is
            // skipped, while the same time with a new price is added.
            if (top.getInt("time") == tick.getInt("Time") && topPrice == price) {
                return;
            }
            // Against a top row of 1.2345, a price of 1.2350 gives 1, 1.2340 gives -1, and an
            // equal price at a new time gives 0. The first row is always 0.
            state = price > topPrice ? 1 : (price < topPrice ? -1 : 0);
        }
        DataItemDetail row = new DataItemDetail();
        row.setIntValue("time", tick.getInt("Time"));
        // The price is stored as formatted text, so later comparisons use this rounded value
        // rather than the raw price.
        row.setStringValue("price", DoubleConverter.toStringData(price, mDigits));
        row.setIntValue("state", state);
        mRows.add(0, row);
        // Trims from the tail, so only the newest MAX_ROWS trades remain.
        while (mRows.size() > MAX_ROWS) {
            mRows.remove(mRows.size() - 1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views and inflates a new one only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chart_detail, parent, false);
            }
            DataItemDetail row = mRows.get(position);
            TextView timeView = (TextView) convertView.findViewById(R.id.item_time);
            TextView priceView = (TextView) convertView.findViewById(R.id.item_price);
            // The stored time is passed to secToTime for display.
            timeView.setText(StringFormatter.instance().secToTime(row.getInt("time")));
            priceView.setText(row.getString("price"));
            // The row's 1, -1 or 0 mark chooses the price colour.
            ColorThemeUtil.instance().setPriceColor(priceView, row.getInt("state"));
            return convertView;
        }
    }
}
