/*
 * A RecyclerView adapter shows the quote list of one zone: zone "255" reads the self-selected list
 * from DataManager, and any other zone reads that zone's tick list. Rows live in the adapter's own
 * DataItemResult, mList, which refreshSortData rebuilds and refreshData updates row by row through
 * payload binds. The onBind flag is raised during payload binding, and both refresh methods skip
 * notifications while it is set. An optional footer view takes one extra trailing position. Each
 * QuoteItemView row opens the chart on tap and, on menu tap or long press, a popup for buy, sell,
 * properties, or adding to or removing from the self list.
 */
package gw.com.android.ui.quote2;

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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.PriceTextView;
import www.com.library.view.RecyclerClickListener;

public class QuoteSelfListAdapter extends RecyclerView.Adapter {



    /**
     * Zone code; "255" selects the self list and also sets isSelf.
     */
    private String mZoneType;
    //适配器持有的列表
    private DataItemResult mList;
    //自选产品
    private DataItemResult mTmpList;
    public static final int TYPE_FOOTER  = 1;
    public static final int TYPE_NORMAL  = 2;
    /**
     * True only inside the payload onBindViewHolder; refreshSortData and refreshData do not notify
     * while it is set.
     */
    private boolean onBind=false;
    /**
     * In the self list, add and remove menu actions change mList directly; in other zones they
     * only flip the item's IsSelf value.
     */
    private boolean isSelf = true;

    private BaseActivity mOwnerAct;
    private LayoutInflater mInflater;
    /**
     * When non-null it occupies one extra position after the data rows.
     */
    private View mFooterView;

    /**
     * context must be a BaseActivity because the cast below throws otherwise; a null zoneType
     * fails at equals.
     */
    public QuoteSelfListAdapter(String zoneType, Context context) {
        this.mZoneType = zoneType;
        isSelf = zoneType.equals("255") ? true :false;
        mOwnerAct = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        if (mZoneType.equals("255")){
            mTmpList = DataManager.instance().getSelfTickList();
        }else {
            mTmpList = DataManager.instance().getTickList(zoneType);
        }
        mList = new DataItemResult();
        mList.appendItems(mTmpList);
        Logger.e("QuoteSelfListAdapter   size = " + mList.getDataCount());
    }

    /**
     * Reloads from DataManager and refills mList even while onBind is set; only the
     * notifyDataSetChanged call is skipped then.
     */
    public void refreshSortData() {
        if (mZoneType.equals("255")){
            mTmpList = DataManager.instance().getSelfTickList();
        }else {
            mTmpList = DataManager.instance().getTickList(mZoneType);
        }
        mList.clear();
        mList.appendItems(mTmpList);
        if (!onBind) {
            Logger.e("QuoteSelfListAdapter   size = " + mList.getDataCount());
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first row whose CodeId matches and notifies it with the item as payload, which
     * routes to the partial bind path; e.g. codeId 12 at index 3 gives notifyItemChanged(3, item).
     * If nothing matches or onBind is set, nothing happens.
     */
    public void refreshData(int codeId) {
        if (!onBind) {
            for (int i = 0; i < mList.getDataCount(); i++) {
                DataItemDetail item = mList.getItem(i);
                if (item != null && item.getInt("CodeId") == codeId) {
                    notifyItemChanged(i, item);
                    return;
                }
            }
        }
    }

    public void hiddenPopwindow() {
        if (menuPopWindow != null) {
            menuPopWindow.hidden();
        }
    }

    /**
     * The popup created by the latest onMenuClick; hiddenPopwindow hides only this one.
     */
    private QuoteMenuPopWindow menuPopWindow;

    @Override
    public int getItemCount() {
        // With a footer, 10 data rows report 11 items; a null mList reports 0 either way.
        if (mFooterView!=null){
            return mList != null ? mList.getDataCount() +1 : 0;
        }else {
            return mList != null ? mList.getDataCount() : 0;
        }
    }

    /**
     * 这个方法用于获取真实的数据源的内容数目
     */
    public int getDataCount(){
        return mList == null ? 0 : mList.getDataCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //get datas for item
        if(getItemViewType(i) == TYPE_NORMAL){
            DataItemDetail tickModel = getItem(i);
            QuoteItemView viewHold = (QuoteItemView) viewHolder;
            if (tickModel != null) {
                viewHold.itemView.setTag(tickModel);
                // A price string exactly equal to "0.0" counts as no quote: placeholders are
                // shown, but the name and plain sub-symbol are still filled in, without the spread
                // text used by updateViews.
                if (tickModel.getString("BuyPrice").equals("0.0") || tickModel.getString("SellPrice").equals("0.0")) {
                    setEmptyView(viewHold);
                    viewHold.tvProductName.setText(DataManager.instance().getPrdName(tickModel));
                    viewHold.tvProductSubName.setText(tickModel.getString("SubSymbolName"));
                } else {
                    updateViews(viewHold, tickModel);
                }

            } else {
                // A position with no item shows only placeholders.
                setEmptyView(viewHold);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        // The flag covers both the full and the partial path and is cleared at the end.
        onBind = true;
        // An empty payload list means a full rebind request.
        if (list.isEmpty()) {
            onBindViewHolder(viewHolder, i);

        } else { ///只更新当前item中的部分视图，通知有数据更新
            if(getItemViewType(i) == TYPE_NORMAL){
                // Only the first payload is used; refreshData passes the changed DataItemDetail
                // there. This path does not check for "0.0" prices.
                DataItemDetail tickModel = (DataItemDetail) list.get(0);
                QuoteItemView viewHold = (QuoteItemView) viewHolder;
                if (tickModel != null) {
                    viewHold.itemView.setTag(tickModel);
                    updateViews(viewHold, tickModel);
                }
            }
        }
        onBind = false;

    }

    //多布局的关键
    @Override
    public int getItemViewType(int position) {
        // Without a footer every position is a data row; with one, only the last index is the
        // footer.
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == getItemCount() - 1) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        }else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        // The footer holder wraps mFooterView itself; the QuoteItemView constructor skips view
        // binding for it.
        if(mFooterView != null && type == TYPE_FOOTER){
            return new QuoteItemView(mFooterView);
        }
        View itemView = mInflater.inflate(R.layout.list_item_quote_self, vg, false);
        return new QuoteItemView(itemView);
    }

    //数据对应
    public DataItemDetail getItem(int position) {
        if (position < 0 || position >= mList.getDataCount())
        {
            return null;
        }
        if (mList == null || null == mList.getItem(position)) {
            return null;
        }
        return mList.getItem(position);
    }

    /**
     * 更新行情数据显示
     * @param holder
     * @param tickData
     */

    public void updateViews(QuoteItemView holder, DataItemDetail tickData) {
        // Fills a bound row from tick data, with no placeholder checks.
        holder.tvProductName.setText(DataManager.instance().getPrdName(tickData));
        // The sub line is formatted from quote_title_spread with SubSymbolName and Diff.
        holder.tvProductSubName.setText(AppMain.getAppString(R.string.quote_title_spread, tickData.getString("SubSymbolName"), tickData.getString("Diff")));

        // The type badge is shown when either TradeState or Zone equals 3. Otherwise it is
        // INVISIBLE and keeps its space.
        if (tickData.getInt("TradeState") == 3 || tickData.getInt("Zone") == 3) { //判断状态
            holder.tvProductType.setSelected(true);
            holder.tvProductType.setVisibility(View.VISIBLE);
        } else {
            holder.tvProductType.setVisibility(View.INVISIBLE);
        }

        // Restores the colours captured when the holder was built, because setEmptyView may have
        // recoloured a recycled row to color_c.
        holder.tvSellPrice.setTextColor(holder.sellPriceColors);
        holder.tvBuyPrice.setTextColor(holder.buyPriceColors);
        // Zoomed price rendering needs all of these: a nonzero account type, a ZoomRule other than
        // "0#0", "#" or "", and the priceFontBig setting true. Otherwise the raw string is shown.
        // The buy price uses the same test.
        if (GTConfig.instance().getAccountType() != 0 && !tickData.getString("ZoomRule").equals("0#0") && !tickData.getString("ZoomRule").equals("#")
                && !tickData.getString("ZoomRule").equals("") && GTConfig.instance().getBooleanValue("priceFontBig", false)) {
            holder.tvSellPrice.updateWithPrice(tickData.getString("SellPrice"), tickData.getString("ZoomRule"), false);
        } else {
            holder.tvSellPrice.setText(tickData.getString("SellPrice"));
        }
        // The background drawable is picked by ColorThemeUtil from SellPriceState.
        holder.tvSellPrice.setBackgroundResource(ColorThemeUtil.instance().getPriceBg(tickData.getInt("SellPriceState")));

        if (GTConfig.instance().getAccountType() != 0 && !tickData.getString("ZoomRule").equals("0#0") && !tickData.getString("ZoomRule").equals("#")
                && !tickData.getString("ZoomRule").equals("") && GTConfig.instance().getBooleanValue("priceFontBig", false)) {
            holder.tvBuyPrice.updateWithPrice(tickData.getString("BuyPrice"), tickData.getString("ZoomRule"), false);
        } else {
            holder.tvBuyPrice.setText(tickData.getString("BuyPrice"));
        }
        holder.tvBuyPrice.setBackgroundResource(ColorThemeUtil.instance().getPriceBg(tickData.getInt("BuyPriceState")));

        // The open position count for this CodeId is shown only when it is above 0.
        int positionNum = DataManager.instance().getPositionNum(tickData.getInt("CodeId"));
        holder.tvProductState.setText(String.valueOf(positionNum) + "");
        if (positionNum <= 0) {
            holder.tvProductState.setVisibility(View.INVISIBLE);
        } else {
            holder.tvProductState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets text, badges and price colours to placeholders; price backgrounds are left as they
     * were.
     */
    private void setEmptyView(QuoteItemView holder) {
        holder.tvProductName.setText("---");
        holder.tvProductSubName.setText("---");
        holder.tvProductState.setVisibility(View.INVISIBLE);
        holder.tvProductType.setVisibility(View.INVISIBLE);
        holder.tvSellPrice.setText("---");
        holder.tvSellPrice.setTextColor(ColorThemeUtil.instance().color_c);
        holder.tvBuyPrice.setText("---");
        holder.tvBuyPrice.setTextColor(ColorThemeUtil.instance().color_c);
    }

    /**
     * The checks run in order and stop at the first failure: a null tick shows an error dialog;
     * account type 0 switches to type 1 and returns to login; then TradeBusiness.PreOrderCheck
     * judges Zone and TradeState. The method returns true only when all three pass.
     */
    private boolean checkTradable(DataItemDetail tickModel) {
        if (tickModel == null) {
            Logger.i("行情数据对象为空！！！");
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }

        //账号类型为0时，跳转到登录界面
        if (GTConfig.instance().getAccountType() == 0) {
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_QUOTE_TAG);
            return false;
        }

        if (!TradeBusiness.PreOrderCheck(mOwnerAct, tickModel.getInt("Zone"),tickModel.getInt("TradeState"),true, false)) {
            return false;
        }

        return true;
    }


    /**
     * Shows a confirm dialog with an empty title.
     */
    private void showErrorMsg(String message) {
        PopupConfirmDialog.newInstance(mOwnerAct,"",message).show();
    }

    //每个item定义内部类包括视图和是部分点击事件
    public class QuoteItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_product_item)
        public View productItemView;
        @BindView(R.id.product_name)
        public TextView tvProductName;
        @BindView(R.id.product_sub_name)
        public TextView tvProductSubName;
        @BindView(R.id.product_states)
        public TextView tvProductState;
        @BindView(R.id.product_type)
        public TextView tvProductType;
        @BindView(R.id.sell_price)
        public PriceTextView tvSellPrice;
        @BindView(R.id.buy_price)
        public PriceTextView tvBuyPrice;
        /**
         * Captured in the constructor from the layout's original colours, before any setTextColor
         * call.
         */
        private ColorStateList sellPriceColors;
        private ColorStateList buyPriceColors;

        public  QuoteItemView(View view) {
            super(view);
            // The footer view lacks the bound child views, so required binding would throw; its
            // holder fields stay null.
            if(itemView == mFooterView){
                return;
            }
            ButterKnife.bind(this, view);
            sellPriceColors = tvSellPrice.getTextColors();
            buyPriceColors = tvBuyPrice.getTextColors();
            // A long press opens the same menu as the menu tap and consumes the event by returning
            // true.
            productItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    onMenuClick(v);
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
        }
        //跳转到图表
        @OnClick(R.id.ll_product_item)
        void onProductClick() {
            // A second fast-click guard on top of the debouncing listener in the binder.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The tag is set by onBindViewHolder; it is null when the row was bound without an
            // item.
            DataItemDetail tickModel = (DataItemDetail) itemView.getTag();
            if (tickModel == null) {
                Logger.i("行情数据对象为空！！！");
                showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                return;
            }

            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickProduct1");
            // Opens the chart for this CodeId and Zone; the last argument is 0.
            ActivityManager.showChartActivity(mOwnerAct, tickModel.getInt("CodeId"), tickModel.getInt("Zone"), 0);
        }

        //跳转到下单，买入和卖出使用popWindow
        @OnClick(R.id.product_menu)
        void onMenuClick(View v) {
            Logger.i("显示菜单栏信息！！！");
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // While the audit function is open, the menu is not shown.
            if(ConfigUtil.instance().hasopenAuditFunction()){
                return;
            }
            DataItemDetail mTickModel = (DataItemDetail) itemView.getTag();

            // A null view anchors the popup on the whole row.
            View targetView = v == null? itemView : v;
            menuPopWindow = new QuoteMenuPopWindow(mOwnerAct, mTickModel, new RecyclerClickListener() {
                @Override
                public void onClick(int id, DataItemDetail dateItem) {

                    // The chosen entry is identified by the string resource id stored under
                    // "title".
                    if (dateItem.getInt("title") == R.string.quote_menu_buy) {
                        onBuyClick(mTickModel);
                    } else if (dateItem.getInt("title") == R.string.quote_menu_sell) {
                        onSellClick(mTickModel);
                    } else if (dateItem.getInt("title") == R.string.quote_menu_property) {
                        ActivityManager.showPropertyActivity(mOwnerAct, mTickModel.getInt("CodeId"), mTickModel.getInt("Zone"), DataManager.instance().getPrdName(mTickModel), mTickModel.getString("SubSymbolName"));
                    } else if (dateItem.getInt("title") == R.string.quote_menu_self_add) {
                        // Without network the action returns silently and changes nothing.
                        if (!NetworkMonitor.hasNetWork()) {
                            return;
                        }
                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                        DataManager.instance().addSelfTick(mTickModel);
                        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                        // In the self list the tick is appended as a new row; elsewhere the row
                        // stays and only IsSelf becomes 1.
                        if (isSelf) {
                            mList.addItem(mTickModel);
                            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickAdd1");

                        } else {
                            mTickModel.setIntValue("IsSelf", 1);
                        }
                        notifyDataSetChanged();
                    } else if (dateItem.getInt("title") == R.string.quote_menu_self_cancel) {
                        if (!NetworkMonitor.hasNetWork()) {
                            return;
                        }

                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));
                        DataManager.instance().removeSelfTick(mTickModel);
                        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                        if (isSelf) {
                            mList.removeItem(mTickModel);
                            // When the self list becomes empty, "REPLY_QUOTE_SELF" is posted on
                            // RxBus with the removed tick.
                            if (mList.getDataCount() < 1) {
                                RxBus.getInstance().post("REPLY_QUOTE_SELF", mTickModel);
                            }
                            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickDelete1");
                        } else {
                            mTickModel.setIntValue("IsSelf", 0);
                        }

                        notifyDataSetChanged();
                    }
                }
            });
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickMenuBS");

            // The popup is anchored at targetView.
            menuPopWindow.showPopup(targetView);

        }
        //买入
        void onBuyClick(DataItemDetail tickModel) {
            Logger.i("ll_buy按钮点击了");
            if (!checkTradable(tickModel)) {
                return;
            }
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ll_buy");
            // The order screen receives 1 for buy here and 2 for sell in onSellClick, each only
            // after checkTradable passes.
            ActivityManager.showOrderActivity(mOwnerAct, tickModel, 1, 0);
        }
        //卖出
        void onSellClick(DataItemDetail tickModel) {
            Logger.i("ll_sell按钮点击了");
            if (!checkTradable(tickModel)) {
                return;
            }
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ll_sell");
            ActivityManager.showOrderActivity(mOwnerAct, tickModel, 2, 0);
        }

    }

    //设置控件外边距
    public void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params are MarginLayoutParams are changed; for any other view
        // the call does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    //获取FooterView
    public View getFooterView() {
        return mFooterView;
    }
    //设置FooterView，并且及时刷新
    public void setFooterView(View areaView) {
       // Notifies an insertion at the new last index; with 10 data rows the footer is inserted at
       // index 10.
       this.mFooterView = areaView;
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever rows are added, removed or
        // reordered.
        return position;
    }
}
