/*
 * Backs a RecyclerView of pending orders. It copies DataManager's sorted order list into mList,
 * binds each DataItemDetail to a ListItemView row, and updates single rows when a quote or an
 * order changes. Tapping a row sets mExpandOrderId, which shows that row's cancel, modify and
 * chart buttons, and only one row is open at a time. A cancel goes through a confirm dialog, then
 * sends reqOrderCancel with a sequence number and waits for the reply on an RxBus subscription.
 * mOrder acts as a lock that the reply or a 5-second timer releases. Each row's position travels
 * in its view tag, which binding sets and every click handler reads back.
 */
package gw.com.android.ui.positions;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.dialog.PopupDoubleBtnDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.view.BtnClickListener;

public class PendingAdapter extends RecylerListAdapter {
    /**
     * This holds the Id of the order whose row shows its buttons, and -1 is the collapsed state
     * set when the open row is tapped again.
     */
    private int mExpandOrderId = -1;
    //解决5秒内多次点击撤单按钮
    private int mOrder = 0;
    /**
     * The index into mList is the adapter position, and the whole list is rebuilt in refreshData.
     */
    private DataItemResult mList = new DataItemResult();
    /**
     * This is the subscription for the cancel reply being awaited. All rows share it, and the
     * mOrder lock keeps a second cancel from replacing it.
     */
    public Disposable rxBusRegister;

    public PendingAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        // The sorted list is loaded at construction so the first layout has rows without waiting
        // for refreshData.
        mList.appendItems(DataManager.instance().getSortOrderList(DataManager.instance().mOrderInfoList));
        notifyDataChanged();
    }

    @Override
    public void refreshData() {
        // The list is cleared first so that the new sorted list replaces the old rows instead of
        // following them.
        mList.clear();
        mList.appendItems(DataManager.instance().getSortOrderList(DataManager.instance().mOrderInfoList));
        notifyDataChanged();
    }

    @Override
    public void refreshPrice(int quoteCodeId) {
        super.refreshPrice(quoteCodeId);
        // While the base-class flag mIsRefreshing is set, per-row updates are skipped.
        if (!mIsRefreshing) {
            int size = mList.getDataCount();
            // Every row whose CodeId matches is updated, since several orders can be on one
            // product. The item is passed as the payload that the List overload of updateViews
            // reads back as list.get(0).
            for (int index = 0; index < size; index++) {
                if (mList.getItem(index).getInt("CodeId") == quoteCodeId)
                    notifyItemChanged(index, mList.getItem(index));
            }
        }
    }

    @Override
    public void refreshOrder(int orderId) {
        super.refreshOrder(orderId);
        if (!mIsRefreshing) {
            int size = mList.getDataCount();
            // Unlike refreshPrice, this stops at the first row with a matching Id.
            for (int index = 0; index < size; index++) {
                if (mList.getItem(index).getInt("Id") == orderId) {
                    notifyItemChanged(index, mList.getItem(index));
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.getDataCount();
        }
        return 0;
    }

    public DataItemDetail getItem(int position) {
        // Out-of-range positions return null, for example a stale view tag of 5 after the list has
        // shrunk to 3 rows.
        if (position < 0 || position >= mList.getDataCount()) {
            return null;
        } else {
            if (mList != null && mList.getItem(position) != null) {
                return (DataItemDetail) mList.getItem(position);
            }
        }
        return null;
    }

    private void setPrdName(final ListItemView holder, DataItemDetail item) {
        String symbolName = DataManager.instance().getPrdName(item);
        // Names longer than four characters use 10sp and shorter ones use 14sp, so "ABCDE" gets 10
        // and "ABCD" gets 14.
        if (symbolName.length() > 4) {
            holder.prdnameV.setTextSize(10f);
        } else {
            holder.prdnameV.setTextSize(14f);
        }
        holder.prdnameV.setText(symbolName);
        holder.prdSubnameV.setText(item.getString("SubSymbolName"));
        // Text colour always follows direction: 1 gets RiseColor and any other value gets
        // FallColor. Only the badge drawables swap with isGreenRise, so a buy gets green
        // backgrounds when it is on and red ones when it is off.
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
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
            } else {
                holder.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);
                holder.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
                holder.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
            }
        }
    }

    @Override
    public void updateViews(final RecyclerView.ViewHolder holder, final int position) {
        DataItemDetail item = getItem(position);
        final ListItemView listItemView = (ListItemView) holder;
        // Expansion is matched by order Id rather than by position, so it follows the order when
        // rows move.
        if (mExpandOrderId == item.getInt("Id")) {
            listItemView.btnLayout.setVisibility(View.VISIBLE);
            listItemView.content.setBackgroundColor(ColorThemeUtil.instance().color_a);
            listItemView.dividerView.setVisibility(View.GONE);
        } else {
            listItemView.btnLayout.setVisibility(View.GONE);
            listItemView.content.setBackgroundColor(ColorThemeUtil.instance().color_f);
            listItemView.dividerView.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so the position tag that the click handlers read must be reset on
        // every full bind.
        listItemView.itemView.setTag(position);
        if (item != null) {
            setPrdName(listItemView, item);
            listItemView.timeV.setText(StringFormatter.instance().secToDateTime(item.getInt("Time")));
            // A new builder is made for each bind because it carries this row's spans and is
            // handed to the TextView.
            mSpanBuilder = new SpannableStringBuilder();
            String volume = item.getString("Volume");
            // end assumes the text starts with a two-character prefix followed by the volume. For
            // a volume of "0.10", end is 6, so the second span covers characters 2 to 6.
            int end = volume.length() + 2;
            if (item.getInt("Direction") == 1) {
                mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_buy_lot, volume));
            } else {
                mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_sell_lot, volume));
            }
            if (mSpanBuilder.length() > 0) {
                mSpanBuilder.setSpan(mFirstSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanBuilder.setSpan(mSecondSizeSpan, 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanBuilder.setSpan(mFirstSizeSpan, end, mSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            listItemView.dirV.setText(mSpanBuilder);

            // An ExpireType of 1 shows the day-expiry text, and any other value shows the
            // week-expiry text.
            if (item.getInt("ExpireType") == 1) {
                listItemView.expireView.setText(AppMain.getAppString(R.string.order_item_trade_expiry_day));
            } else {
                listItemView.expireView.setText(AppMain.getAppString(R.string.order_item_trade_expiry_week));
            }

            // A null, empty or "0" stop loss is shown as the label plus "0". The view is made
            // visible in both branches.
            if (item.getString("StopLoss") != null && item.getString("StopLoss").length() > 0
                    && !item.getString("StopLoss").equals("0")) {
                listItemView.lossV.setText(AppMain.getAppString(R.string.order_item_title_loss)
                        + item.getString("StopLoss"));
                listItemView.lossV.setVisibility(View.VISIBLE);
            } else {
                listItemView.lossV.setText(AppMain.getAppString(R.string.order_item_title_loss) + "0");
                listItemView.lossV.setVisibility(View.VISIBLE);
            }

            // The stop-profit line follows the same rule as the stop-loss line, so an empty or "0"
            // value shows the label plus "0".
            if (item.getString("StopProfit") != null && item.getString("StopProfit").length() > 0
                    && !item.getString("StopProfit").equals("0")) {
                listItemView.winV.setText(AppMain.getAppString(R.string.order_item_title_profit)
                        + item.getString("StopProfit"));
                listItemView.winV.setVisibility(View.VISIBLE);
            } else {
                listItemView.winV.setText(AppMain.getAppString(R.string.order_item_title_profit) + "0");
                listItemView.winV.setVisibility(View.VISIBLE);
            }
            // The price fields are filled by the same helper that payload-only updates use.
            updateViews(listItemView, item);
        }
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, List list) {
        // Only the first payload is read, and refreshPrice and refreshOrder each pass the row's
        // DataItemDetail as that payload.
        DataItemDetail item = (DataItemDetail) list.get(0);
        ListItemView listItemView = (ListItemView) holder;
        if (item != null)
            updateViews(listItemView, item);
    }

    /**
     * This is synchronized because m_spannableTitle is a single shared builder that is reset and
     * refilled for each row.
     */
    private synchronized void updateViews(ListItemView listItemView, DataItemDetail item) {
        m_spannableTitle.reset();
        // A nonzero OrderPriceState colours the order price with color_t, and zero uses color_b.
        if (item.getInt("OrderPriceState") != 0) {
            m_spannableTitle.setForegroundColorSpanString(item.getString("OrderPrice"), ColorThemeUtil.instance().color_t);
        } else {
            m_spannableTitle.setForegroundColorSpanString(item.getString("OrderPrice"), ColorThemeUtil.instance().color_b);
        }
        listItemView.donePrice.setText(m_spannableTitle.getBuilder());
        setClosePriceColor(listItemView.closePrice, item, item.getInt("Direction"));
    }

    /**
     * A direction of 1 shows BuyPrice coloured by BuyPriceState, and any other value shows
     * SellPrice coloured by SellPriceState.
     */
    public void setClosePriceColor(TextView holder, DataItemDetail item, int direction) {
        if (direction == 1) {
            holder.setText(item.getString("BuyPrice"));
            ColorThemeUtil.instance().setPriceColor(holder, item.getInt("BuyPriceState"), 1, true);
        } else {
            holder.setText(item.getString("SellPrice"));
            ColorThemeUtil.instance().setPriceColor(holder, item.getInt("SellPriceState"), 1, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        return new ListItemView(view);
    }

    public class ListItemView extends RecyclerView.ViewHolder {

        @BindView(R.id.prd_name_layout)
        public View prdnameLayout;
        @BindView(R.id.trade_prd_name)
        public TextView prdnameV;
        @BindView(R.id.trade_sub_name)
        public TextView prdSubnameV;
        @BindView(R.id.trade_type)
        public TextView dirV;
        @BindView(R.id.trade_open_price)
        public TextView donePrice;
        @BindView(R.id.trade_order_expiry)
        public TextView expireView;
        @BindView(R.id.trade_time)
        public TextView timeV;
        @BindView(R.id.trade_close_price)
        public TextView closePrice;
        @BindView(R.id.trade_open_loss)
        public TextView lossV;
        @BindView(R.id.trade_open_win)
        public TextView winV;
        @BindView(R.id.rl_content)
        public View content;
        @BindView(R.id.btn_layout)
        public View btnLayout;
        @BindView(R.id.divider_view)
        public View dividerView;

        public ListItemView(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.content_layout)
        void onClickContent() {

            // Rapid repeat taps are also dropped by the shared double-click check, on top of the
            // binder's debouncing.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }

            int position = (int) itemView.getTag();
            final DataItemDetail item = getItem(position);
            if (item == null) {
                return;
            }

            Logger.i("content_layout按钮点击了");
            isClick = true;
            // Tapping the open row closes it, and tapping another row moves the expansion there,
            // so at most one row is open.
            if (mExpandOrderId == item.getInt("Id")) {
                mExpandOrderId = -1;
            } else {
                mExpandOrderId = item.getInt("Id");
            }

            Logger.i("expandOrderId = " + mExpandOrderId);
            // A full refresh is needed so that the row that was open collapses as well as the
            // tapped row expanding.
            notifyDataSetChanged();
            if (mListV != null) {
                final int p = position;
                // The scroll is posted so it runs after the current click handling and the
                // data-set change.
                mListV.post(new Runnable() {

                    @Override
                    public void run() {
                        mListV.smoothScrollToPosition(p);
                    }
                });
            }
        }

        @OnClick(R.id.cancel_btn)
        void onCancelOrder() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            int position = (int) itemView.getTag();
            final DataItemDetail mItem = getItem(position);
            Logger.i("cancel_btn按钮点击了");
            // A cancel still awaiting its reply (mOrder nonzero) blocks a new one with an error
            // dialog. mItem may be null at this point, and checkTradable handles that case next.
            if (mOrder != 0 || (mItem != null && mOrder == mItem.getInt("Id"))) {
                PopupConfirmDialog.newInstance(mOwnerAct,
                        "",
                        AppMain.getAppString(R.string.error_data_process))
                        .show();
                return;
            }

            // checkTradable shows its own messages and returns false when there is no network, the
            // item is null, or the pre-order check fails.
            if (!checkTradable(mItem, false))
                return;

            final String title = "#" + mItem.getInt("Id") + AppMain.getAppString(R.string.order_btn_title_cancel);
            PopupDoubleBtnDialog popupDoubleBtnDialog = PopupDoubleBtnDialog.newInstance(mOwnerAct,
                    title,
                    AppMain.getAppString(R.string.order_cancel_confirm),
                    new BtnClickListener() {

                        @Override
                        public void onBtnClick(int btnId) {
                            if (btnId == R.id.action_btn_pos) {
                                // With no network at confirm time, the lock is reset and nothing
                                // is sent.
                                if (!NetworkMonitor.hasNetWork()) {
                                    mOrder = 0;
                                    return;
                                }
                                // If no reply arrives, this timer releases the lock and the reply
                                // subscription after 5 s. The Timer's own thread hands the release
                                // to the main thread.
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        timer.cancel();
                                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                            @Override
                                            public void run() {
                                                mOrder = 0;
                                                if (rxBusRegister != null && !rxBusRegister.isDisposed()) {
                                                    rxBusRegister.dispose();
                                                    rxBusRegister = null;
                                                }
                                            }
                                        });
                                    }
                                };
                                // The order of steps matters here: the timer is armed, the lock is
                                // set, the sequence is reserved, and the reply subscription is
                                // registered before reqOrderCancel, so a fast reply is not missed.
                                timer.schedule(task, 5 * 1000);
                                mOrder = mItem.getInt("Id");
                                // The shared counter is read and then incremented. tmpSeq is
                                // registered with the listener together with the "15" tag and sent
                                // with the request.
                                int tmpSeq = GTSDataListener.curSeq;
                                GTSDataListener.curSeq++;
                                GTSDataListener.instance().addSeqList("" + tmpSeq, "15");
                                rxBusRegister = RxBus.getInstance().register("4004", Bundle.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
                                    @Override
                                    public void accept(@NonNull Bundle bundle) throws Exception {
                                        // An iValue of 0 counts as success. Any other value is
                                        // used as a key into the error config, and the text found
                                        // is shown as a toast.
                                        if (bundle != null) {
                                            int iValue = bundle.getInt("iValue");
                                            if (iValue == 0) {
                                                Logger.i("onServerResponse 撤单成功通知   iValue = " + iValue);
                                                mOrder = 0;
                                                // After a successful cancel, the quote subscription
                                                // is sent again.
                                                AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
                                                SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.CANCEL_POSITIONS.getValue(),
                                                        "交易", true);
                                            } else {
                                                Logger.i("onServerResponse 撤单失败通知  iValue = " + iValue);
                                                mOrder = 0;
                                                mOwnerAct.showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString("" + iValue));
                                                SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.CANCEL_POSITIONS.getValue(),
                                                        "交易", false);
                                            }
                                            // On either outcome the timer is cancelled and the
                                            // subscription is disposed, so the next cancel
                                            // registers fresh.
                                            timer.cancel();
                                            if (rxBusRegister != null && !rxBusRegister.isDisposed()) {
                                                rxBusRegister.dispose();
                                                rxBusRegister = null;
                                            }
                                        }
                                    }
                                });
                                AppTerminal.instance().reqOrderCancel(mItem.getInt("Id"), tmpSeq);
                            }
                        }
                    });
            popupDoubleBtnDialog.show();
        }

        @OnClick(R.id.modify_btn)
        void onModityOrder() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            int position = (int) itemView.getTag();
            final DataItemDetail item = getItem(position);
            Logger.i("modify_btn按钮点击了");
            // Modify passes isModify as true to the same tradability gate that cancel uses.
            if (!checkTradable(item, true))
                return;
            ActivityManager.showPendingOrderModifyActivity(mOwnerAct, item);
        }

        @OnClick(R.id.chart_btn)
        void onChartView() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            int position = (int) itemView.getTag();
            final DataItemDetail item = getItem(position);
            Logger.i("chart_btn按钮点击了");
            // With no network this returns silently, unlike a lost server connection below, which
            // shows a reconnect prompt.
            if (!NetworkMonitor.hasNetWork()) {
                return;
            }
            //需要在网络通的时候才执行操作
            if (ServerConnnectUtil.instance().isTradeConnect && ServerConnnectUtil.instance().isQuoteConnect) {

                if (item == null) {
                    Logger.i("挂单数据对象为空！！！");
                    showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                    return;
                }
                // The chart opens on the order's CodeId and Zone, and the last argument is passed
                // as it stands.
                ActivityManager.showChartActivity(mOwnerAct, item.getInt("CodeId"), item.getInt("Zone"), 2);
            } else {
                ServerConnnectUtil.instance().reConnectServerConfirm(mOwnerAct);
            }
        }
    }

    /**
     * Gate used by cancel and modify. It returns false when there is no network, when the item is
     * null (after an error dialog), or when TradeBusiness.PreOrderCheck rejects the item's Zone
     * and TradeState, and true only when all three pass.
     */
    private boolean checkTradable(DataItemDetail item, boolean isModify) {
        if (!NetworkMonitor.hasNetWork()) {
            return false;
        }
        if (item == null) {
            Logger.i("挂单数据对象为空！！！");
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }
        boolean tradable = TradeBusiness.PreOrderCheck(mOwnerAct,
                item.getInt("Zone"),
                item.getInt("TradeState"),
                isModify);
        if (!tradable) {
            return false;
        }
        return true;
    }


    /**
     * Shows msg in a one-button confirm dialog with an empty title, owned by mOwnerAct.
     */
    private void showErrorMsg(String msg) {
        PopupConfirmDialog.newInstance(mOwnerAct,
                "",
                msg)
                .show();
    }

    @Override
    public int getLayoutID() {
        // The row layout for this adapter must contain every id the ViewBinder looks up, or
        // binding fails.
        return R.layout.list_item_pending;
    }
}
