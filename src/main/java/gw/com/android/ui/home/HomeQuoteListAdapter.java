/*
 * Feeds a home-screen RecyclerView with quote rows from DataManager's tick list, plus an optional
 * footer view as the last position. The constructor and refreshSortData copy the tick list into
 * mList. refreshData pushes one changed row as a payload, so the partial bind path only redraws
 * that row. Binding writes product name, signed percent and current price into QuoteItemView, or
 * dashes when data is missing or a price is zero. Clicking a row checks connectivity and opens the
 * chart screen for it. The onBind flag, set while a payload bind runs, makes both refresh methods
 * hold back their notifications.
 */
package gw.com.android.ui.home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.ServerConnnectUtil;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;

public class HomeQuoteListAdapter extends RecyclerView.Adapter {
    public static final int TYPE_FUTURES = 0;
    public static final int TYPE_STOCK_FUTURES = 1;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public DataItemResult mList; //默认数据
    /**
     * Read only by getHotProductType, which matches on gmcode and returns finalResult.
     */
    public DataItemResult mHotList;

    private String mZoneType;
    private DataItemResult mTmpList;
    private FragmentActivity mOwnerAct;
    private LayoutInflater mInflater;
    /**
     * True only while the payload bind runs; refreshData and refreshSortData skip adapter
     * notifications while it is set.
     */
    private boolean onBind = false;
    /**
     * Cleared when a row opens the chart screen; this adapter never reads it.
     */
    public boolean hasRefreshList = true;

    private int currentFuturesType = TYPE_FUTURES;
    public HomeQuoteListAdapter(String zoneType, int futuresType, Context context) {
        mZoneType = zoneType;
        currentFuturesType = futuresType;
        mOwnerAct = (FragmentActivity) context;
        mInflater = LayoutInflater.from(mOwnerAct);
        mTmpList = getFutureList();
        mList = new DataItemResult();
        mList.appendItems(mTmpList);
        mHotList = new DataItemResult();
        Logger.e("QuoteListAdapter mZoneType = " + mZoneType + ", size = " + mList.getDataCount());
    }
    
    public void refreshSortData() {
        mTmpList = getFutureList();
        mList.clear();
        mList.appendItems(mTmpList);
        // The list contents are still replaced during a bind; only the full redraw is skipped, so
        // the view shows the new rows on its next notification.
        if (!onBind) {
            Logger.e("QuoteListAdapter refreshSortData mZoneType = " + mZoneType + ", size = " + mList.getDataCount());
            notifyDataSetChanged();
        }
    }

    private DataItemResult getFutureList() {
        return DataManager.instance().getTickList("5");
    }
    
    /**
     * Scans mList for the first row whose CodeId equals codeId and notifies only that position.
     * The row itself is the payload, so the three-argument bind redraws it without the zero-price
     * check. An unknown code notifies nothing.
     */
    public void refreshData(int codeId) {
        if (onBind) {
            return ;
        }
        for (int i = 0; i < mList.getDataCount(); i++) {
            DataItemDetail itemDetail = mList.getItem(i);
            if (itemDetail == null) {
                continue;
            }

            int code = itemDetail.getInt("CodeId");
            if (code == codeId) {
                notifyItemChanged(i, itemDetail);
                break;
            }
        }
    }
    
    /**
     * Returns finalResult of the first hot item whose gmcode equals gmCode, or -1 when nothing
     * matches or mHotList is empty.
     */
    private int getHotProductType(String gmCode) {
        for (int i = 0; i < mHotList.getDataCount(); i++) {
            DataItemDetail itemDetail = mHotList.getItem(i);
            if (itemDetail == null) {
                continue;
            }
            String code = itemDetail.getString("gmcode");
            if (code.equals(gmCode)) {
                return itemDetail.getInt("finalResult");
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The footer takes one extra slot: 5 quote rows plus a footer give a count of 6.
        if (mFooterView != null) {
            return mList != null ? mList.getDataCount() + 1 : 0;
        }
        return mList != null ? mList.getDataCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // Footer holders have no bound TextViews, so they must return before any field is touched.
        if (type != TYPE_NORMAL) {
            return;
        }
        DataItemDetail itemDetail = getItem(position);
        QuoteItemView holder = (QuoteItemView) viewHolder;
        if (itemDetail != null) {
            holder.itemView.setTag(itemDetail);
            String buyPrice = itemDetail.getString("BuyPrice");
            String sellPrice = itemDetail.getString("SellPrice");
            // Prices are compared as text. A zero buy or sell price shows dashes, except for the
            // product name, which is written after setEmptyView blanks it.
            if (buyPrice.equals("0.0") || sellPrice.equals("0.0")) {
                setEmptyView(holder);
                holder.tvProductName.setText(DataManager.instance().getPrdName(itemDetail));

            } else {
                updateViews(holder, itemDetail);
            }
        } else {
            setEmptyView(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // Marks the bind as running, so refresh calls made meanwhile do not notify.
        onBind = true;
        int type = getItemViewType(position);
        // An empty payload list means a full rebind. Otherwise the first payload is the
        // DataItemDetail that refreshData handed over, and only TYPE_NORMAL rows redraw from it.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else if (type == TYPE_NORMAL) {
            DataItemDetail itemDetail = (DataItemDetail) payloads.get(0);
            QuoteItemView holder = (QuoteItemView) viewHolder;
            if (itemDetail != null) {
                // The tag is refreshed so that a click opens the chart with the latest data.
                holder.itemView.setTag(itemDetail);
                updateViews(holder, itemDetail);
            }
        }
        onBind = false;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }

        // With a footer, the last position is the footer: a count of 6 makes position 5
        // TYPE_FOOTER and positions 0 to 4 TYPE_NORMAL.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the supplied view directly; every other type inflates a quote
        // row.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new QuoteItemView(mFooterView);
        }
        View view = mInflater.inflate(R.layout.list_item_home_quote2, parent, false);
        return new QuoteItemView(view);
    }

    public DataItemDetail getItem(int position) {
        // Positions outside mList, such as the footer index, return null.
        if (position >= 0 && position < mList.getDataCount()) {
            return (mList != null && mList.getItem(position) != null) ? mList.getItem(position) : null;
        }
        return null;
    }

    public void updateViews(QuoteItemView holder, DataItemDetail itemDetail) {

        holder.tvProductName.setText(DataManager.instance().getPrdName(itemDetail));
        // The direction passed to setPriceArrawColor comes from the sign prefix of Percent: '-'
        // gives -1, '+' gives 1, and anything else gives 0. For '+0.25' the view gets direction 1
        // and the text '+0.25%'.
        if (itemDetail.getString("Percent").startsWith("-")) {
        	ColorThemeUtil.instance().setPriceArrawColor(holder.tvPercentView, -1, 1, true);
        } else if (itemDetail.getString("Percent").startsWith("+")){
        	ColorThemeUtil.instance().setPriceArrawColor(holder.tvPercentView, 1, 1, true);
        } else {
            ColorThemeUtil.instance().setPriceArrawColor(holder.tvPercentView, 0, 1, true);
        }
        holder.tvPercentView.setText(itemDetail.getString("Percent") + "%");
       
        holder.tvNewPrice.setText(itemDetail.getString("CurPrice"));
        // CurPriceState selects the color of the price text.
        ColorThemeUtil.instance().setPriceColor(holder.tvNewPrice, itemDetail.getInt("CurPriceState"));
    }

    /**
     * Blanks all three fields with dashes and sets percent and price to the neutral color_c.
     */
    private void setEmptyView(QuoteItemView holder) {
        QuoteItemView itemView = holder;
        itemView.tvProductName.setText("---");
        itemView.tvPercentView.setText("---");
        itemView.tvPercentView.setTextColor(ColorThemeUtil.instance().color_c);
        itemView.tvNewPrice.setText("---");
        itemView.tvNewPrice.setTextColor(ColorThemeUtil.instance().color_c);
    }

    private void showErrorMsg(String errorCode) {
        // Looks up the dialog text by key in the error config; optString gives an empty message
        // for an absent key.
        PopupConfirmDialog.newInstance(mOwnerAct, "", ConfigUtil.instance().getErrorConfigObject().optString(errorCode)).show();
    }

    /**
     * Holds the three text views of a quote row and handles the row click; for the footer holder
     * the fields stay null.
     */
    public class QuoteItemView extends RecyclerView.ViewHolder {

        @BindView(R.id.percent_view)
        public TextView tvPercentView;

        @BindView(R.id.product_name)
        public TextView tvProductName;

        @BindView(R.id.new_price)
        public TextView tvNewPrice;


        public QuoteItemView(View itemView) {
            super(itemView);
            // The footer view has none of the row ids, so binding it would fail on the required
            // lookups.
            if (itemView == mFooterView) {
                return;
            }
            ButterKnife.bind(this, itemView);
            // The font is loaded from assets for each new row holder and applied to the two
            // numeric fields.
            Typeface fontFace = Typeface.createFromAsset(mOwnerAct.getAssets(), "din1451a.ttf");
            tvNewPrice.setTypeface(fontFace);
            tvPercentView.setTypeface(fontFace);
        }


        @OnClick(R.id.ll_product_item)
        void onProductClick() {
            // The guards run in order: repeat click, no network, then either server link down.
            // Each exits silently except the last, which asks the user to reconnect.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }

            if (!NetworkMonitor.hasNetWork()) {
                return;
            }

            if (!ServerConnnectUtil.instance().isTradeConnect || !ServerConnnectUtil.instance().isQuoteConnect) {
                ServerConnnectUtil.instance().reConnectServerConfirm(mOwnerAct);
                return;
            }
            // The tag is set at bind time. A null tag means the row was never bound with data, so
            // an error dialog is shown instead.
            DataItemDetail itemDetail = (DataItemDetail) itemView.getTag();
            if (itemDetail == null) {
                Logger.i("行情数据对象为空！！！");
                showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                return;
            }
            hasRefreshList = false;
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "home_product");
            ActivityManager.showChartActivity(mOwnerAct, itemDetail.getInt("CodeId"), itemDetail.getInt("Zone"), 4);

        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so a row's id changes when rows shift.
        return position;
    }

    public void setMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params carry margins are changed; requestLayout then applies the
        // new margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    private View mFooterView;

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Notifies an insert at the new last position; with 5 rows that is position 5.
     */
    public void setFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        this.notifyItemInserted(getItemCount() - 1);
    }
}
