/*
 * Lists closed trades for the profit tab. The list is filled from DataManager's close list, sorted
 * by getSortOrderList, both in the constructor and on each refreshData, and each bind copies one
 * DataItemDetail into a ListItemView row. Binding passes through the shared mItem field: the
 * public updateViews stores the row's item there, and the private overload and setPrdName read it.
 * The private overload must therefore run only right after mItem is set and non-null. Name,
 * direction and profit colours come from ColorThemeUtil, which decides whether green or red means
 * a rise.
 */
package gw.com.android.ui.positions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import www.com.library.util.StringFormatter;

public class ProfitAdapter extends RecylerListAdapter {
    private DataItemResult mList = new DataItemResult();
    /**
     * Holds the item of the row currently being bound; it is overwritten on every bind, so it is
     * valid only during one updateViews call.
     */
    private DataItemDetail mItem;

    public ProfitAdapter(Context context,RecyclerView view) {
        super(context,view);
        mList.appendItems(DataManager.instance().getSortOrderList(DataManager
                .instance().mCloseList));
        notifyDataChanged();
    }

    @Override
    public void refreshData() {
        // Clearing first keeps the close list from being appended twice on repeated refreshes.
        mList.clear();
        mList.appendItems(DataManager.instance().getSortOrderList(DataManager.instance().mCloseList));
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.getDataCount() : 0;
    }

    public DataItemDetail getItem(int position) {
        // Out-of-range positions give null, for example position 5 when the list holds 5 items;
        // updateViews then leaves that row as it was.
        if(position < 0 || position >= mList.getDataCount()) {
            return null;
        }
        return (mList != null && mList.getItem(position) != null) ? mList.getItem(position) : null;
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, int position) {
        mItem = getItem(position);
        ListItemView holder1 = (ListItemView) holder;
        if(mItem != null) {
            updateViews(holder1);
        }
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, List payloads) {
    }

    public class ListItemView extends RecyclerView.ViewHolder {

        // 商品名
        @BindView(R.id.prd_name_layout)
        public View prdnameLayout;
        @BindView(R.id.trade_prd_name)
        public TextView prdnameV;
        @BindView(R.id.trade_sub_name)
        public TextView prdSubnameV;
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
        @BindView(R.id.trade_Commission)
        public TextView commissionV;
        @BindView(R.id.trade_Swap)
        public TextView swapV;

        public ListItemView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

    private void setPrdName(ListItemView holder, DataItemDetail item) {
        String name = DataManager.instance().getPrdName(item);
        // Names longer than four characters use the smaller size: "EURUSD" has six characters, so
        // it is drawn at 10, while "GOLD" has four and stays at 14.
        if (name.length() > 4) {
            holder.prdnameV.setTextSize(10);
        } else {
            holder.prdnameV.setTextSize(14);
        }
        holder.prdnameV.setText(name);
        holder.prdSubnameV.setText(item.getString("SubSymbolName"));
        // Direction 1 takes the rise colour and green backgrounds when green means rise, and the
        // fall colour and red backgrounds otherwise. Any other direction gets the opposite pair,
        // so direction 1 and any other direction always differ in colour.
        if (ColorThemeUtil.instance().isGreenRise) {
            if (item.getInt("Direction") == 1) {
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
            } else {
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
            }
        } else {
            if (item.getInt("Direction") == 1) {
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
            } else {
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
            }
        }
    }

    private void updateViews(ListItemView holder1) {
        setPrdName(holder1,mItem);
        holder1.donePrice.setText(mItem.getString("OpenPrice"));
        holder1.closePrice.setText(mItem.getString("ClosePrice"));
        // CloseTime_ is read as an int count of seconds and formatted by StringFormatter.
        holder1.timeV.setText(StringFormatter.instance().secToDateTime(mItem.getInt("CloseTime_")));
        holder1.swapV.setText(AppMain.getAppString(R.string.order_item_title_swap) +
                mItem.getString("Interest"));
        holder1.commissionV.setText(AppMain.getAppString(R.string.order_item_title_commission) +
                mItem.getString("Commission"));
        m_spannableTitle.reset();
        // Direction 1 is labelled with the buy-lot string and every other value with the sell-lot
        // string; each is filled with the Volume text.
        if (mItem.getInt("Direction") == 1) {
            holder1.dirV.setText(AppMain.getAppString(R.string.order_trade_buy_lot,
                    mItem.getString("Volume")));
        } else {
            holder1.dirV.setText(AppMain.getAppString(R.string.order_trade_sell_lot,
                    mItem.getString("Volume")));
        }
        holder1.profitV.setText(mItem.getString("Profit"));
        // The profit colour follows the ProfitState field, not the sign of the Profit text.
        ColorThemeUtil.instance().setPriceColor(holder1.profitV,
                mItem.getInt("ProfitState"));
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View convertView, int viewType) {
        return new ListItemView(convertView);
    }

    @Override
    public int getLayoutID() {
        return R.layout.list_item_profit;
    }
}
