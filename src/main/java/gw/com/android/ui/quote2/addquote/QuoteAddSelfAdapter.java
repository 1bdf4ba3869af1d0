/*
 * Feeds a RecyclerView with the quote products of one zone, each row showing name, spread, change
 * percent, price, open-position count and an add/remove watchlist button. The constructor and
 * refreshSortData copy DataManager's tick list for the zone into mList and sort it in place.
 * refreshData finds the row for one code and sends the item as a payload, so the payload bind
 * updates only that row. While a bind runs, onBind is true, and refresh calls arriving then skip
 * their notifications. Tapping a row opens its chart, and the button flips the item's IsSelf flag,
 * updates DataManager, posts the item on RxBus, saves the code list and redraws.
 */
package gw.com.android.ui.quote2.addquote;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.TintImageView;
import www.com.library.view.TintLinearLayout;

public class QuoteAddSelfAdapter extends RecyclerView.Adapter {

    /**
     * mList is the sorted copy the rows are drawn from, while mTmpList is only the last unsorted
     * list fetched from DataManager.
     */
    private DataItemResult mList;
    private DataItemResult mTmpList;
    private BaseActivity mOwnerAct;
    private String mZoneType;
    private LayoutInflater mInflater;
    /**
     * True only inside the payload onBindViewHolder, so the refresh methods do not notify the
     * adapter in the middle of a bind.
     */
    private boolean onBind = false;

    /**
     * The context is cast to BaseActivity, so any other context throws ClassCastException here.
     */
    public QuoteAddSelfAdapter(String zoneType, Context context) {
        mZoneType = zoneType;
        mOwnerAct = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        mTmpList = DataManager.instance().getTickList(zoneType);
        mList = new DataItemResult();
        mList.appendItems(mTmpList);
        DataManager.instance().getSortTickList(mList, 0);
        Logger.e("QuoteSelfAddListAdapter   size = " + mList.getDataCount());
    }

    /**
     * The data in mList is always replaced and re-sorted by id, but during a bind the redraw is
     * skipped and shows up only on a later notification.
     */
    public void refreshSortData(int id) {
        mTmpList = DataManager.instance().getTickList(mZoneType);
        mList.clear();
        mList.appendItems(mTmpList);
        DataManager.instance().getSortTickList(mList, id);
        if (!onBind) {
            Logger.e("QuoteSelfAddListAdapter   size = " + mList.getDataCount());
            notifyDataSetChanged();
        }


    }

    /**
     * Only the first row whose CodeId matches is notified, and the item is passed as the payload
     * so the partial bind path redraws it.
     */
    public void refreshData(int codeId) {
        if (!onBind) {
            for (int i = 0; i < mList.getDataCount(); i++) {
                DataItemDetail itemDetail = (DataItemDetail) mList.getItem(i);
                if (itemDetail != null && itemDetail.getInt("CodeId") == codeId) {
                    notifyItemChanged(i, itemDetail);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.getDataCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DataItemDetail item = getItem(position);
        final QuoteItemView itemView = (QuoteItemView) holder;
        if (item != null) {
            itemView.itemView.setTag(item);
            // The exact text "0.0" is matched, so a price such as "0" or "0.00" counts as valid
            // and goes through updateViews.
            if (item.getString("BuyPrice").equals("0.0") || item.getString("SellPrice").equals("0.0")) {
                setEmptyView(itemView);
                itemView.tvProductName.setText(DataManager.instance().getPrdName(item));
                itemView.tvProductSubName.setText(item.getString("SubSymbolName"));
                // Returning here keeps the placeholder percent, price and hidden button that
                // setEmptyView set, and shows only the names.
                return;
            }
            updateViews(itemView, item);
        } else {
            setEmptyView(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The flag covers both the full bind and the payload bind, and it is cleared at the end.
        onBind = true;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is used, and this path calls updateViews without the
            // zero-price check of the full bind.
            final DataItemDetail item = (DataItemDetail) payloads.get(0);
            final QuoteItemView itemView = (QuoteItemView) holder;
            if (item != null) {
                itemView.itemView.setTag(item);
                updateViews(itemView, item);
            }
        }
        onBind = false;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item when the sort order changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.list_item_quote_self_add, parent, false);
        QuoteItemView iView = new QuoteItemView(v);
        return iView;
    }

    public class QuoteItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_product_item)
        public TintLinearLayout productItemView;
        @BindView(R.id.percent_view)
        public TextView tvPercentView;
        @BindView(R.id.add_view)
        public TintImageView tvProductAdd;
        @BindView(R.id.product_name)
        public TextView tvProductName;
        @BindView(R.id.product_sub_name)
        public TextView tvProductSubName;
        @BindView(R.id.product_states)
        public TextView tvProductState;
        @BindView(R.id.product_type)
        public TextView tvProductType;
        @BindView(R.id.new_price)
        public TextView tvNewPrice;
        /**
         * The layout's original price colors, captured before setEmptyView can recolor the price,
         * so updateViews can restore them.
         */
        private ColorStateList newPriceColors;

        public QuoteItemView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            newPriceColors = tvNewPrice.getTextColors();

        }

        @OnClick(R.id.ll_product_item)
        void onProductClick() {
            if(CommonUtils.isFastDoubleClick()){
                return;
            }
            // The tag holds the item set by the most recent bind of this holder.
            final DataItemDetail item = (DataItemDetail) itemView.getTag();
            if (item == null) {
                Logger.i("行情数据对象为空！！！");
                // A null tag means the row was shown without data, so the user gets an error
                // dialog instead of the chart.
                showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                return;
            }
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickProduct3");
            ActivityManager.showChartActivity(mOwnerAct, item.getInt("CodeId"), item.getInt("Zone"), 0);
        }


        @OnClick(R.id.add_view)
        void onProductAddClick() {
            if(CommonUtils.isFastDoubleClick()){
                return;
            }
            // Without a network the click is dropped silently, and IsSelf stays unchanged.
            if (!NetworkMonitor.hasNetWork()) {
                return;
            }

            final DataItemDetail item = (DataItemDetail) itemView.getTag();
            if (item != null) {
                // The flag toggles: an item with IsSelf 0 is added through addSelfTick and set to
                // 1, and an item with 1 is removed and set to 0.
                if (item.getInt("IsSelf") == 0) {
                    mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                    DataManager.instance().addSelfTick(item);
                    item.setIntValue("IsSelf", 1);
                    MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickAdd2");
                } else {
                    mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));
                    DataManager.instance().removeSelfTick(item);
                    item.setIntValue("IsSelf", 0);
                    MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickDelete3");
                }
                // After the change, the item is posted on RxBus, the full self-selected code list
                // is saved, and every row is redrawn because the button icon depends on IsSelf.
                RxBus.getInstance().post("REPLY_QUOTE_SELF", item);
                AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                notifyDataSetChanged();
            }

        }
    }

    /**
     * An out-of-range position or a null entry gives null, which onBindViewHolder draws as an
     * empty row.
     */
    public DataItemDetail getItem(int pos) {
        if (pos >= 0 && pos < mList.getDataCount()) {
            return (mList != null && mList.getItem(pos) != null) ? (DataItemDetail) mList.getItem(pos) : null;
        }
        return null;
    }

    public void updateViews(final QuoteItemView itemView, final DataItemDetail dataItem) {
        itemView.tvProductName.setText(DataManager.instance().getPrdName(dataItem));
        // The sub line is the quote_title_spread string filled with the sub symbol name and the
        // Diff value.
        itemView.tvProductSubName.setText(AppMain.getAppString(R.string.quote_title_spread, dataItem.getString("SubSymbolName"),
                dataItem.getString("Diff")));

        // Only zone "15" shows or hides the type label, so other zones leave it as the layout or
        // an earlier setEmptyView left it.
        if (mZoneType.equals("15")) {
            if (dataItem.getInt("TradeState") == 3 || dataItem.getInt("Zone") == 3) {
                itemView.tvProductType.setSelected(true);
                itemView.tvProductType.setVisibility(View.VISIBLE);
            } else {
                itemView.tvProductType.setVisibility(View.INVISIBLE);
            }
        }

        // The color follows the sign of the Percent text: "-0.52" gives -1, "+1.20" gives 1, and
        // text with no sign such as "0.00" gives 0.
        int priceType = 0;
        if (dataItem.getString("Percent").startsWith("-")) {
            priceType = -1;
        } else if (dataItem.getString("Percent").startsWith("+")) {
            priceType = 1;
        }

        itemView.tvPercentView.setText(dataItem.getString("Percent") + "%");
        itemView.tvPercentView.setTextColor(ColorThemeUtil.instance().getPriceColor(priceType));
        itemView.tvNewPrice.setText(dataItem.getString("CurPrice"));
        itemView.tvNewPrice.setTextColor(itemView.newPriceColors);

        // The count is shown only when it is positive; for example, 0 leaves the label hidden,
        // though its text is still set.
        int num = DataManager.instance().getPositionNum(dataItem.getInt("CodeId"));
        itemView.tvProductState.setText("" + num);
        if (num <= 0) {
            itemView.tvProductState.setVisibility(View.INVISIBLE);
        } else {
            itemView.tvProductState.setVisibility(View.VISIBLE);
        }

        // A recycled holder may have had the button hidden by setEmptyView
        itemView.tvProductAdd.setVisibility(View.VISIBLE);
        // An IsSelf value of 1 shows the chosen icon in color_k, and any other value shows the add
        // icon in color_c.
        if (dataItem.getInt("IsSelf") == 1) {
            itemView.tvProductAdd.setImageResource(R.mipmap.a_quote_editchoose);
            itemView.tvProductAdd.setColorValue(ColorThemeUtil.instance().color_k,ColorThemeUtil.instance().color_k);
        } else {
            itemView.tvProductAdd.setImageResource(R.mipmap.a_quote_editadd);
            itemView.tvProductAdd.setColorValue(ColorThemeUtil.instance().color_c,ColorThemeUtil.instance().color_c);
        }
    }

    /**
     * Sets placeholder text, hides the state, type and add views, and paints the percent and price
     * in color_c, which updateViews later replaces.
     */
    private void setEmptyView(QuoteItemView holder) {
        holder.tvProductName.setText("---");
        holder.tvProductSubName.setText("---");
        holder.tvProductState.setVisibility(View.INVISIBLE);
        holder.tvProductType.setVisibility(View.INVISIBLE);
        holder.tvProductAdd.setVisibility(View.GONE);
        holder.tvPercentView.setText("---");
        holder.tvPercentView.setTextColor(ColorThemeUtil.instance().color_c);
        holder.tvNewPrice.setText("---");
        holder.tvNewPrice.setTextColor(ColorThemeUtil.instance().color_c);
    }

    /**
     * The dialog has an empty title and only shows the message.
     */
    private void showErrorMsg(String msg) {
        final PopupConfirmDialog dlg = PopupConfirmDialog.newInstance(mOwnerAct, "", msg);
        dlg.show();
    }
}
