/*
 * Backs a RecyclerView of quote rows, one per DataItemDetail tick, plus an optional footer view in
 * the last slot. Rows come from DataManager's self list when the zone type is "255" and from that
 * zone's tick list otherwise. They are appended into mList so that refreshes can clear and refill
 * it. refreshData(int) sends one tick as a payload, so onBindViewHolder(holder, i, payloads)
 * repaints just that row through updateViews, while a full bind falls back to setEmptyView when a
 * price is "0.0". Each QuoteItemView keeps its tick in the item view's tag, which the click and
 * menu handlers read to open the chart or order screens or to edit the self list.
 */
package gw.com.android.ui.quote2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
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
import www.com.library.util.StringFormatter;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintLinearLayout;

public class QuoteSelfListAdapter2 extends RecyclerView.Adapter {
    /**
     * TYPE_FOOTER is returned only for the last position, and only while a footer view is set.
     */
    public static final int TYPE_FOOTER = 1, TYPE_NORMAL = 2;
    /**
     * mList holds the rows on screen, and mTmpList holds the container fetched from DataManager
     * before its items are appended to mList.
     */
    private DataItemResult mList;
    private DataItemResult mTmpList;
    private LayoutInflater mInflater;
    private BaseActivity mOwnerAct;
    private QuoteMenuPopWindow menuPopWindow;
    /**
     * True only while the payload-aware onBindViewHolder runs. The refresh methods skip their
     * notify calls while it is set.
     */
    private boolean onBind=false;
    /**
     * Decides whether the menu's add and cancel actions edit mList directly or only set the tick's
     * "IsSelf" value.
     */
    private boolean isSelf=true;
    private String  mZoneType;

    /**
     * This constructor leaves mZoneType null, so refreshSortData needs the other constructor. The
     * context must be a BaseActivity or the cast throws.
     */
    public QuoteSelfListAdapter2(Context context,boolean isSelf) {
        this.isSelf=isSelf;
        this.mOwnerAct = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(context);
        this.mList =new DataItemResult();
    }
    public QuoteSelfListAdapter2(String zoneType, Context context) {
        mZoneType=zoneType;
        // "255" selects the self list. Any other value is passed as a zone to getTickList.
        // zoneType must not be null.
        if (zoneType.equals("255"))
        {isSelf=true;}
        else
        {isSelf=false;}
        this.mOwnerAct = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(context);

        if (zoneType.equals("255"))
            mTmpList = DataManager.instance().getSelfTickList();
        else
            mTmpList = DataManager.instance().getTickList(zoneType);
        // mList is its own DataItemResult, so the clear() calls in the refresh methods empty it
        // and not the container DataManager returned.
        mList =new DataItemResult();
        mList.appendItems(mTmpList);
        Logger.e("QuoteSelfListAdapter2   size = " + mList.getDataCount());
    }

    /**
     * Replaces every row with the contents of res.
     */
    public void refreshData(DataItemResult res)
    {
        mList.clear();
        mList.appendItems(res);

        if (!onBind) {
            Logger.e("QuoteSelfListAdapter2   size = " + mList.getDataCount());
            notifyDataSetChanged();
        }

    }

    /**
     * Reloads the source list and passes mList with type to getSortTickList. The method's return
     * value is not read, so any reordering must act on mList itself.
     */
    public void refreshSortData(int type)
    {

        if (mZoneType.equals("255"))
            mTmpList = DataManager.instance().getSelfTickList();
        else
            mTmpList = DataManager.instance().getTickList(mZoneType);
        mList.clear();
        mList.appendItems(mTmpList);
        DataManager.instance().getSortTickList(mList,type);

        if (!onBind) {
            Logger.e("QuoteSelfListAdapter2   size = " + mList.getDataCount());
        notifyDataSetChanged();
        }

    }

    /**
     * Notifies only the first row whose CodeId equals code, with the tick as payload. For example,
     * code 17 at index 4 gives notifyItemChanged(4, tick). If no row matches, nothing happens.
     */
    public void refreshData(int code)
    {
        if (!onBind)
        for (int i=0;i< mList.getDataCount();i++)
        {
            DataItemDetail itemDetail=mList.getItem(i);
            if (itemDetail !=null&& itemDetail.getInt("CodeId")==code)
            {
                notifyItemChanged(i,itemDetail);
                break;
            }
        }

    }



    public void hiddenPopwindow() {
        if (menuPopWindow != null)
            menuPopWindow.hidden();
    }


    @Override
    public int getItemCount() {
        // The footer takes one extra slot, so 5 ticks plus a footer give a count of 6.
        if (mFooterView != null) {
            return mList != null ? mList.getDataCount() + 1 : 0;
        }
        return mList != null ? mList.getDataCount() : 0;
    }

    /**
     * Counts data rows only and leaves out the footer.
     */
    public int getDataCount() {
        return mList == null ? 0 : mList.getDataCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Footer positions bind nothing, since their holder has no row views.
        if (getItemViewType(i) == TYPE_NORMAL) {

            // 更新该行数据
            DataItemDetail tickModel = getItem(i);
            QuoteItemView quoteItemView = (QuoteItemView) holder;
            if (tickModel != null) {
                quoteItemView.itemView.setTag(tickModel);

                // The prices are compared as strings. BuyPrice "1.2345" with SellPrice "0.0" gives
                // placeholders plus the name and sub name.
                if (!tickModel.getString("BuyPrice").equals("0.0") && !tickModel.getString("SellPrice").equals("0.0")) {
                    updateViews(quoteItemView, tickModel);
                } else {
                    setEmptyView(quoteItemView);

                    // Written after setEmptyView, which set them to "---", so the row still shows
                    // which product it is.
                    quoteItemView.tvProductName.setText(DataManager.instance().getPrdName(tickModel));
                    quoteItemView.tvProductSubName.setText(tickModel.getString("SubSymbolName"));

                }
            } else {
                setEmptyView(quoteItemView);

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List payloads) {
        onBind = true;
        // An empty payload list means a full bind. Otherwise only the first payload is used, and
        // it must be the DataItemDetail that refreshData(int) sends.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i);
        } else if (getItemViewType(i) == TYPE_NORMAL) {
            // 局部刷新，使用传入的行情数据
            DataItemDetail tickModel = (DataItemDetail) payloads.get(0);
            QuoteItemView quoteItemView = (QuoteItemView) holder;
            if (tickModel != null) {
                // The tag is refreshed so that the click handlers read the latest tick.
                quoteItemView.itemView.setTag(tickModel);
                updateViews(quoteItemView, tickModel);
            }
        }
        onBind = false;
    }

    @Override
    public int getItemViewType(int i) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // With a footer, the last index is the footer. A count of 6 makes index 5 TYPE_FOOTER.
        if (i == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            // The footer holder wraps mFooterView itself, and the QuoteItemView constructor skips
            // binding for it.
            return new QuoteItemView(mFooterView);
        }
        View view = mInflater.inflate(R.layout.list_item_quote_self2, viewGroup, false);
        return new QuoteItemView(view);
    }

    public DataItemDetail getItem(int index) {
        // Out-of-range indexes return null, and this includes the footer's position.
        if (index < 0 || index >= mList.getDataCount())
            return null;
        if (mList!=null)
        return mList.getItem(index);
        else  return  null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids move with rows when the list changes.
        return i;
    }

    private View mFooterView;


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Notifies an insert at the new last slot, which the footer now fills.
        notifyItemInserted(getItemCount() - 1);
    }


    /**
     * Fills every row view from the tick's fields. Both the full bind and the payload bind use it.
     */
    public void updateViews(QuoteItemView quoteItemView, DataItemDetail tickModel) {

        quoteItemView.tvProductName.setText(DataManager.instance().getPrdName(tickModel));
        // The sub name line is the quote_title_spread string filled with SubSymbolName and Diff.
        quoteItemView.tvProductSubName.setText(AppMain.getAppString(R.string.quote_title_spread, tickModel.getString("SubSymbolName"),
                tickModel.getString("Diff")));

                // The type badge shows when TradeState or Zone equals 3. INVISIBLE keeps its
                // layout space otherwise.
                if (tickModel.getInt("TradeState") == 3 || tickModel.getInt("Zone") == 3) {// trade state
                    quoteItemView.tvProductType.setSelected(true);
                    quoteItemView.tvProductType.setVisibility(View.VISIBLE);

                } else {
                    quoteItemView.tvProductType.setVisibility(View.INVISIBLE);
                }
                // Time is passed as seconds to secToTime for display.
                quoteItemView.tvProductTime.setText(StringFormatter.instance().secToTime(tickModel.getInt("Time")));

                /** init percent view */
                int flag = 0;
                if (tickModel.getString("Percent").startsWith("-")) {
                    flag = -1;
                } else if (tickModel.getString("Percent").startsWith("+")) {
                    flag = 1;
                }
                // These are the colors captured when the holder was created. They undo the color_c
                // that setEmptyView may have left on a recycled holder.
                quoteItemView.tvPercentView.setTextColor(quoteItemView.percentColors);
                quoteItemView.tvNewPrice.setTextColor(quoteItemView.newPriceColors);
                quoteItemView.tvPercentView.setText(tickModel.getString("Percent") + "%");
                quoteItemView.tvPercentView.setBackgroundResource(ColorThemeUtil.instance().getPriceBg(flag));
                quoteItemView.tvNewPrice.setText(tickModel.getString("CurPrice"));

                //实时设置持仓数，持仓数变化
                int buycount = DataManager.instance().getPositionNum(tickModel.getInt("CodeId"));
                quoteItemView.tvProductState.setText("" + buycount);
                if (buycount <= 0) {
                    quoteItemView.tvProductState.setVisibility(View.INVISIBLE);
                } else {
                    quoteItemView.tvProductState.setVisibility(View.VISIBLE);
                }
        // The row's colour comes from CurPriceBgState, with color_d passed as the second value.
        quoteItemView.productItemView.setColorValue(
                ContextCompat.getColor(this.mOwnerAct, ColorThemeUtil.instance().getNewPriceBg(tickModel.getInt("CurPriceBgState"))),
                   ColorThemeUtil.instance().color_d);

    }

    /**
     * Writes "---" placeholders and color_c text. updateViews later restores the captured colors.
     */
    private void setEmptyView(QuoteItemView quoteItemView) {

        quoteItemView.tvProductName.setText("---");
        quoteItemView.tvProductSubName.setText("---");
        quoteItemView.tvProductState.setVisibility(View.INVISIBLE);
        quoteItemView.tvProductType.setVisibility(View.INVISIBLE);
        quoteItemView.tvProductTime.setText("---");
        quoteItemView.tvPercentView.setText("---");
        quoteItemView.tvPercentView.setTextColor(ColorThemeUtil.instance().color_c);
        quoteItemView.tvNewPrice.setText("---");
        quoteItemView.tvNewPrice.setTextColor(ColorThemeUtil.instance().color_c);
    }

    /**
     * Checks run in order, and the first failure stops the order: a null tick shows an error
     * dialog, an account type of 0 is set to 1 and sends the user to login, and then PreOrderCheck
     * tests the Zone and TradeState.
     */
    private boolean checkTradable(DataItemDetail tickModel) {
        if (null == tickModel) {
            Logger.i("行情数据对象为空！！！");
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }
        // 行情界面买卖，进入到交易界面的时候，如果交易账号为无，则需要输入账号和密码。
        if (GTConfig.instance().getAccountType() == 0) {
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_QUOTE_TAG);
            return false;
        }

        // 只进行买卖功能是否可以进行的检测
        if (!TradeBusiness.PreOrderCheck(mOwnerAct, tickModel.getInt("Zone"), tickModel.getInt("TradeState"), true, false))
            return false;

        return true;
    }

    private void showErrorMsg(String msg) {
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mOwnerAct, "", msg);
        dialog.show();
    }


    /**
     * Serves both data rows and the footer. A footer holder leaves every bound view field null.
     */
    public class QuoteItemView extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_product_item)
        public TintLinearLayout productItemView;
        @BindView(R.id.percent_view)
        public TextView tvPercentView;
        @BindView(R.id.product_time)
        public TextView tvProductTime;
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
         * These are the text colors as inflated, captured right after binding so that updateViews
         * can reapply them.
         */
        private ColorStateList percentColors;
        private ColorStateList newPriceColors;

        public QuoteItemView(View rootView) {
            super(rootView);
            // 底部视图不绑定控件
            if (rootView == mFooterView) {
                return;
            }
            ButterKnife.bind(this, rootView);
            percentColors = tvPercentView.getTextColors();
            newPriceColors = tvNewPrice.getTextColors();
            // A long press opens the same menu as the menu button, with the row as the anchor.
            // Returning true consumes the press, so no click follows.
            productItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NBSActionInstrumentation.onLongClickEventEnter(view, this);
                    onMenuClick(view);
                    NBSActionInstrumentation.onLongClickEventExit();
                    return  true;
                }
            });
        }

        @OnClick(R.id.ll_product_item)
        void onProductClick() {
            // Repeated taps caught by isFastDoubleClick are ignored.
            if (CommonUtils.isFastDoubleClick())
                return;
            // The tag is the tick set during binding. Without one, an error dialog shows instead
            // of the chart.
            DataItemDetail tickModel = (DataItemDetail) itemView.getTag();
            if (null == tickModel) {
                Logger.i("行情数据对象为空！！！");
                showErrorMsg(AppMain.getAppString(R.string.error_data_loading));

            }else{
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickProduct2");
                ActivityManager.showChartActivity(mOwnerAct, tickModel.getInt("CodeId"), tickModel.getInt("Zone"), 0);
            }
        }

        @OnClick(R.id.product_menu)
        void onMenuClick(View view) {
            Logger.i("显示菜单栏信息！！！");
            if (CommonUtils.isFastDoubleClick())
                return;
            // The menu never opens while hasopenAuditFunction is true.
            if (ConfigUtil.instance().hasopenAuditFunction()) {
                return;
            }
            final DataItemDetail mTickModel = (DataItemDetail) itemView.getTag();
            // A null view, for example from a direct call, anchors the popup to the whole row.
            View anchor = view==null ? itemView : view;
            // The popup is stored on the adapter so that hiddenPopwindow can close it. Each
            // opening replaces the earlier reference.
            QuoteSelfListAdapter2.this.menuPopWindow = new QuoteMenuPopWindow(mOwnerAct, mTickModel, new RecyclerClickListener() {
                @Override
                public  void onClick(int position, DataItemDetail detail) {
                    // Menu entries are told apart by their "title" int, which holds a string
                    // resource id.
                    if (detail.getInt("title") == R.string.quote_menu_buy) {
                        onBuyClick(mTickModel);
                        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickBuy");
                    } else if (detail.getInt("title") == R.string.quote_menu_sell) {
                        onSellClick(mTickModel);
                        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickSell");
                    } else if (detail.getInt("title") == R.string.quote_menu_property) {
                        ActivityManager.showPropertyActivity(mOwnerAct, mTickModel.getInt("CodeId"), mTickModel.getInt("Zone"), DataManager.instance().getPrdName(mTickModel), mTickModel.getString("SubSymbolName"));
                        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickContract");

                    } else if (detail.getInt("title") == R.string.quote_menu_self_add) {
                        // Without a network nothing happens. Otherwise DataManager's self list is
                        // updated, the codes are saved, and then mList or the "IsSelf" value is
                        // changed.
                        if (!NetworkMonitor.hasNetWork()) {
                            return;
                        }
                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                        DataManager.instance().addSelfTick(mTickModel);
                        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                          if (isSelf) {
                            mList.addItem(mTickModel);
                            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickAdd1");
                        }else
                              mTickModel.setIntValue("IsSelf",1);

                           notifyDataSetChanged();


                    } else if (detail.getInt("title") == R.string.quote_menu_self_cancel) {

                        // Cancel mirrors add: it checks the network, removes the tick from the
                        // self list and saves the codes again.
                        if (!NetworkMonitor.hasNetWork()) {
                            return;
                        }
                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));

                        DataManager.instance().removeSelfTick(mTickModel);
                        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                         if (isSelf) {
                            mList.removeItem(mTickModel);
                             // When removal empties the self list, "REPLY_QUOTE_SELF" is posted on
                             // RxBus with the removed tick.
                             if (mList.getDataCount()<1)
                                 RxBus.getInstance().post("REPLY_QUOTE_SELF",mTickModel);
                            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickDelete1");
                         }else {
                              mTickModel.setIntValue("IsSelf",0);
                          }
                        notifyDataSetChanged();

                    }
                }
            });
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickMenuHot");
            menuPopWindow.showPopup(anchor);
        }


        /**
         * Passes 1 to showOrderActivity for buy, where onSellClick passes 2. Both return early if
         * checkTradable fails.
         */
        void onBuyClick(DataItemDetail tickModel) {
            Logger.i("ll_buy按钮点击了");
            if (!checkTradable(tickModel))
                return;
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ll_buy");
            ActivityManager.showOrderActivity(mOwnerAct, tickModel, 1, 0);
        }


        void onSellClick(DataItemDetail tickModel) {
            Logger.i("ll_sell按钮点击了");
            if (!checkTradable(tickModel))
                return;
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ll_sell");

            ActivityManager.showOrderActivity(mOwnerAct, tickModel, 2, 0);
        }
    }


    public void setMargins(View v, int l, int t, int r, int b) {
        // Only MarginLayoutParams can take margins. For any other params type the call does
        // nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
