/*
 * Recycler adapter for the trade report. It keeps its rows in a DataItemResult and fills a
 * ListItemView for each bound row with the product name and sub-name, direction and lots, open and
 * close prices, time, swap, commission and net profit. Binding happens in two steps: the public
 * updateViews stores the row in the shared mItem field, then the private updateViews and
 * setPrdName read that field. Row colors depend on trade direction and on whether the theme shows
 * rises in green; the profit color follows the sign of profit plus swap.
 */
package gw.com.android.ui.positions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.utils.ColorThemeUtil;

import java.util.List;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.ProductPrecision;
import www.com.library.util.StringFormatter;

public class TradeReportAdapter extends RecylerListAdapter
{
    /**
     * The constructor's ButterKnife.bind fills every field, so all the views are ready before
     * updateViews runs.
     */
    public class ListItemView extends RecyclerView.ViewHolder
    {
        @BindView(R.id.trade_sub_name)
        public TextView prdSubnameV;

        @BindView(R.id.trade_prd_name)
        public TextView prdnameV;

        @BindView(R.id.trade_time)
        public TextView timeV;

        @BindView(R.id.trade_type)
        public TextView dirV;

        @BindView(R.id.trade_open_price)
        public TextView donePrice;

        @BindView(R.id.trade_close_price)
        public TextView closePrice;

        @BindView(R.id.trade_profit)
        public TextView profitV;

        @BindView(R.id.prd_name_layout)
        public View prdnameLayout;

        @BindView(R.id.trade_Commission)
        public TextView commissionV;

        @BindView(R.id.trade_Swap)
        public TextView swapV;

        public ListItemView(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private DataItemResult mList;
    /**
     * The current row, overwritten on each bind and read by the private helpers; it only holds the
     * right row during one updateViews call.
     */
    private DataItemDetail mItem;
    /**
     * Rebuilt for each row from that row's digits value.
     */
    private ProductPrecision productPrecision;

    public TradeReportAdapter(Context context, RecyclerView listView)
    {
        super(context, listView);
        mList = new DataItemResult();
    }

    public void addData(DataItemResult listDataItemResult)
    {
        // Adds to the existing rows, then redraws the whole list.
        mList.appendItems(listDataItemResult);
        notifyDataSetChanged();
    }

    public void replaceData(DataItemResult listDataItemResult)
    {
        // Clearing first replaces the previous rows; an empty result leaves the list empty.
        mList.clear();
        mList.appendItems(listDataItemResult);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        if (mList != null)
        {
            return mList.getDataCount();
        }
        return 0;
    }

    public DataItemDetail getItem(int pos)
    {
        // Positions out of range return null instead of throwing; for example, position 5 in a
        // 5-row list.
        if (pos < 0 || pos >= mList.getDataCount())
        {
            return null;
        }
        if (mList == null || mList.getItem(pos) == null)
        {
            return null;
        }
        return mList.getItem(pos);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType)
    {
        return new ListItemView(view);
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.list_item_profit;
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, int position)
    {
        // mItem must be set before the private updateViews, which reads it instead of taking the
        // row as an argument. A null row leaves the holder's earlier content on screen.
        mItem = getItem(position);

        ListItemView holderItem = (ListItemView) holder;
        if (mItem != null)
        {
            updateViews(holderItem);
        }
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, List payloads)
    {

    }

    @Override
    public void refreshData()
    {

    }

    private void setPrdName(ListItemView holderItem, DataItemDetail orderDetail)
    {
        // displayName is the symbol used to look up the tick model; the name DataManager returns
        // for that model may be empty.
        String prdtype = orderDetail.getString("displayName");
        DataItemDetail tickerModel = DataManager.instance().getTickModel(prdtype);
        String prdnameStr = DataManager.instance().getPrdName(tickerModel);
        // For example, the name "ABCDE" (5 chars) is shown at 10sp and "ABCD" at 14sp. With an
        // empty name, the symbol moves to the main line and the sub-name is hidden.
        if (prdnameStr.length() > 0)
        {
            if (prdnameStr.length() > 4)
            {
                holderItem.prdnameV.setTextSize(10.0f);
            }
            else
            {
                holderItem.prdnameV.setTextSize(14.0f);
            }
            holderItem.prdnameV.setText(prdnameStr);
            holderItem.prdSubnameV.setText(prdtype);
            holderItem.prdSubnameV.setVisibility(View.VISIBLE);
        }
        else
        {
            holderItem.prdnameV.setTextSize(14.0f);
            holderItem.prdnameV.setText(prdtype);
            holderItem.prdSubnameV.setText("");
            holderItem.prdSubnameV.setVisibility(View.GONE);
        }

        // Text color always follows direction, RiseColor for BUY and FallColor otherwise. Only the
        // backgrounds swap with the theme: with green rises BUY gets green, otherwise BUY gets
        // red.
        if (ColorThemeUtil.instance().isGreenRise)
        {
            // Any direction other than exactly "BUY" takes the sell branch.
            if (orderDetail.getString("openDirection").equals("BUY"))
            {
                holderItem.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holderItem.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holderItem.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
                holderItem.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
            }
            else
            {
                holderItem.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holderItem.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holderItem.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
                holderItem.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
            }
        }
        else
        {
            if (orderDetail.getString("openDirection").equals("BUY"))
            {
                holderItem.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holderItem.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holderItem.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
                holderItem.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
            }
            else
            {
                holderItem.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holderItem.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holderItem.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
                holderItem.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
            }
        }
    }

    private void updateViews(ListItemView holderItem)
    {
        setPrdName(holderItem, mItem);
        int digit = mItem.getInt("digits");
        // The open price ("openPrice") and close price ("tradePrice") are parsed using the row's
        // digits, then formatted at that same precision.
        double donePriceDou = DoubleConverter.toDouble(digit, DoubleConverter.toDoubleData(mItem.getString("openPrice")));

        double closePriceDou = DoubleConverter.toDouble(digit, DoubleConverter.toDoubleData(mItem.getString("tradePrice")));

        productPrecision = new ProductPrecision(digit);
        holderItem.donePrice.setText(productPrecision.format(donePriceDou));
        holderItem.closePrice.setText(productPrecision.format(closePriceDou));

        // tradeTime holds milliseconds as a string; Long.valueOf throws NumberFormatException if
        // it is not numeric.
        holderItem.timeV.setText(StringFormatter.instance().milToDateTime(Long.valueOf(mItem.getString("tradeTime"))));

        // The swap label shows the raw Interest value; the swap added into the profit below is
        // read from the swap key.
        holderItem.swapV.setText(AppMain.getAppString(R.string.order_item_title_swap) + mItem.getString("Interest"));
        holderItem.commissionV.setText(AppMain.getAppString(R.string.order_item_title_commission) + mItem.getString("Commission"));

        double lotsDou = DoubleConverter.toDouble(2, DoubleConverter.toDoubleData(mItem.getString("tradeVolume")));
        mSpanBuilder = new SpannableStringBuilder();

        String strLots = DoubleConverter.to2Decimal(lotsDou);
        // The spans expect the buy/sell text to put two characters before the lots. For example,
        // "1.50" gives lotsEndIndex 6: characters 0–2 get mFirstSizeSpan, 2–6 get mSecondSizeSpan,
        // and the rest get mFirstSizeSpan again. Both spans come from the parent adapter.
        int lotsEndIndex = strLots.length() + 2;
        if (mItem.getString("openDirection").equals("BUY"))
        {
            mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_buy_lot, strLots));
        }
        else
        {
            mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_sell_lot, strLots));
        }
        // Spans are applied only when the formatted text is not empty.
        if (mSpanBuilder.length() > 0)
        {
            mSpanBuilder.setSpan(mFirstSizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanBuilder.setSpan(mSecondSizeSpan, 2, lotsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanBuilder.setSpan(mFirstSizeSpan, lotsEndIndex, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holderItem.dirV.setText(mSpanBuilder);

        double profitDou = DoubleConverter.toDouble(2, DoubleConverter.toDoubleData(mItem.getString("profit")));
        double swapDou = DoubleConverter.toDouble(2, DoubleConverter.toDoubleData(mItem.getString("swap")));
        // The net result is profit plus swap; for example, profit -3.00 and swap 1.50 give -1.50,
        // which takes color code -1.
        double totalPro = DoubleConverter.add(profitDou, swapDou);
        holderItem.profitV.setText(DoubleConverter.to2Decimal(totalPro));
        // Comparisons use two decimals, so a total that rounds to 0.00 counts as zero and gets
        // color code 0.
        if (DoubleConverter.isGT(totalPro, 0.00, 2))
        {
            ColorThemeUtil.instance().setPriceColor(holderItem.profitV, 1);
        }
        else if (DoubleConverter.isEqual(totalPro, 0.00, 2))
        {
            ColorThemeUtil.instance().setPriceColor(holderItem.profitV, 0);
        }
        else
        {
            ColorThemeUtil.instance().setPriceColor(holderItem.profitV, -1);
        }
    }
}
