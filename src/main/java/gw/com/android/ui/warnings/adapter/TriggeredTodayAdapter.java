/*
 * Shows the alerts triggered today in a RecyclerView, and each row combines an alert record with
 * the live quote that DataManager holds for the record's uiCodeID. refreshData replaces the whole
 * list. refreshPrice re-notifies only the rows whose uiCodeID matches an updated quote, and it
 * passes the row's record as the payload. That payload routes the rebind to the payload overload
 * of updateViews, which redraws only the price and percent views. A full bind stores the row
 * position in the item view's tag, and the row's trade button reads that tag back before starting
 * the order flow.
 */
package gw.com.android.ui.warnings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;

public class TriggeredTodayAdapter extends BaseWarningListAdapter {

    public TriggeredTodayAdapter(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);
        notifyDataChanged();
    }

    /**
     * Backing list for the rows. refreshData clears and refills it in place, so the reference
     * itself never changes after construction.
     */
    private DataItemResult mList = new DataItemResult();

    @Override
    public void refreshData(DataItemResult content) {
        Logger.i("mResult refreshData ");
        // The list is cleared before appending, so nothing from an earlier load survives: a list
        // of 5 rows followed by content of 3 items leaves exactly 3 rows.
        mList.clear();
        mList.appendItems(content);
        notifyDataChanged();
    }

    @Override
    public void refreshPrice(int codeId) {
        super.refreshPrice(codeId);
        // The loop scans every row and does not stop at the first match, so two alerts on the same
        // symbol both refresh. Passing tickModel as the payload makes RecyclerView call the
        // payload overload instead of the full bind.
        for (int i = 0; i < mList.getDataCount(); i++) {
            DataItemDetail tickModel = mList.getItem(i);
            if (tickModel != null) {
                if (tickModel.getInt("uiCodeID") == (codeId)) {
                    Logger.e("TriggeredTodayAdapter" + "  codeId = " + codeId);
                    notifyItemChanged(i, tickModel);
                }
            }
        }
    }


    /**
     * The null check covers calls made during the super constructor, because mList is assigned
     * only after super(...) returns.
     */
    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.getDataCount();
        else
            return 0;
    }

    /**
     * Returns null for a position outside the list (for example, position 3 in a 3-item list) and
     * for an empty slot.
     */
    public DataItemDetail getItem(int position) {
        if (position >= 0 && position < mList.getDataCount()) {
            if (mList != null && mList.getItem(position) != null)
                return mList.getItem(position);
            else
                return null;
        } else {
            return null;
        }
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, int position) {
        DataItemDetail tick = getItem(position);
        ListItemView viewHolder = (ListItemView) holder;
        // The tag is set before the null check, so every bound row carries its position, and
        // onOrderClick relies on that tag.
        viewHolder.itemView.setTag(position);
        if (tick == null)
            return;
        updateViews(viewHolder, tick);
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, List payloads) {
        // Only the first payload is read. The record supplies just the uiCodeID, and the price
        // shown is fetched fresh from DataManager.
        DataItemDetail tickModel = (DataItemDetail) payloads.get(0);
        ListItemView listItemView = (ListItemView) holder;
        if (tickModel != null) {
            int codeId = tickModel.getInt("uiCodeID");
            DataItemDetail data = DataManager.instance().getTickModel(codeId);
            updateQuoteView(listItemView.nowPrice, listItemView.mPrecentView, data);
        }
    }

    /**
     * Fills a whole row from the alert record and the cached quote. If no quote is cached for the
     * code, the method returns early and the row keeps whatever text it already had. The quote's
     * Digits_ value sets how many decimals the price threshold is formatted with.
     */
    private synchronized void updateViews(final ListItemView itemView, final DataItemDetail tickModel) {
        int uiCodeID = tickModel.getInt("uiCodeID");
        Logger.i("uiCodeID:::" + uiCodeID);
        DataItemDetail detail = DataManager.instance().getTickModel(uiCodeID);
        if (detail == null)
            return;
        int digit = detail.getInt("Digits_");
        String type = tickModel.getString("type");
        String conditionType = tickModel.getString("conditionType");
        // Type "1" is a price alert whose conditionType "1" shows the high threshold and any other
        // value shows the low threshold. Type "2" is a change alert that shows increase or
        // reduction plus a point count. Types "6" and "7" show rebound or fall-back with a point
        // count. Any other type leaves these three views unchanged.
        if (type.equals("1")) {
            itemView.warningType.setText(AppMain.getAppString(R.string.price_warning));
            itemView.warningCondition.setText(AppMain.getAppString(R.string.warning_price_achieve));
            if (conditionType.equals("1")) {
                // The threshold is stored as a string, so Double.valueOf throws
                // NumberFormatException if that string is not numeric.
                double high = Double.valueOf(tickModel.getString("high"));
                itemView.warningPrice.setText(DoubleConverter.toStringData(high,digit));
            } else {
                double low = Double.valueOf(tickModel.getString("low"));
                itemView.warningPrice.setText(DoubleConverter.toStringData(low,digit));
            }
        } else if (type.equals("2")) {
            itemView.warningType.setText(AppMain.getAppString(R.string.change_warning));
            if (conditionType.equals("1")) {
                itemView.warningCondition.setText(AppMain.getAppString(R.string.warning_condition_increase));
            } else {
                itemView.warningCondition.setText(AppMain.getAppString(R.string.warning_condition_reduction));
            }
            itemView.warningPrice.setText(AppMain.getAppString(R.string.point_tips, tickModel.getString("point")));
        } else if (type.equals("6")) {
            itemView.warningType.setText(AppMain.getAppString(R.string.rebound_warning));
            itemView.warningCondition.setText(AppMain.getAppString(R.string.rebounded) + ": ");
            itemView.warningPrice.setText(AppMain.getAppString(R.string.point_tips, tickModel.getString("point")));
        } else if (type.equals("7")) {
            itemView.warningType.setText(AppMain.getAppString(R.string.fall_back_warning));
            itemView.warningCondition.setText(AppMain.getAppString(R.string.is_down) + ": ");
            itemView.warningPrice.setText(AppMain.getAppString(R.string.point_tips, tickModel.getString("point")));
        }
        // sendTimeLong holds a millisecond timestamp stored as a string, and it is parsed with
        // Long.valueOf before being formatted for display.
        itemView.warningTime.setText(AppMain.getAppString(R.string.triggered_today_time, StringFormatter.instance().milToTimeSimple(Long.valueOf(tickModel.getString("sendTimeLong")))));
        itemView.prdnameV.setText(DataManager.instance().getPrdName(detail));
        itemView.prdEnNameV.setText(detail.getString("SubSymbolName"));
        updateQuoteView(itemView.nowPrice,itemView.mPrecentView,detail);
    }

    /**
     * The sign of the Percent string decides the color: "-1.25" gives upFlag -1, "+0.80" gives 1,
     * and "0.00" gives 0. The raw text is shown with "%" appended, so "+0.80" displays as
     * "+0.80%".
     */
    public void updateQuoteView(TextView priceTv, TextView percentTv, DataItemDetail tickModel) {
        priceTv.setText(tickModel.getString("CurPrice"));
        ColorThemeUtil.instance().setNewPriceColor(priceTv, tickModel.getInt("CurPriceState"), 1, true);
        int upFlag = 0;
        if (tickModel.getString("Percent").startsWith("-"))
            upFlag = -1;
        else if (tickModel.getString("Percent").startsWith("+"))
            upFlag = 1;
        percentTv.setText(tickModel.getString("Percent") + "%");
        ColorThemeUtil.instance().setPriceColor(percentTv, upFlag);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View rowView, int viewType) {
        return new ListItemView(rowView);
    }

    @Override
    public int getLayoutID() {
        return R.layout.list_item_triggeredtoday;
    }


    /**
     * This holder is a non-static inner class so that onOrderClick can call the adapter's getItem
     * and onTradeClick directly.
     */
    public class ListItemView extends RecyclerView.ViewHolder {
        //商品名称
        @BindView(R.id.product_name)
        public TextView prdnameV;
        //商品英文名称
        @BindView(R.id.product_enname)
        public TextView prdEnNameV;
        //警报类型
        @BindView(R.id.warning_type)
        public TextView warningType;
        //警报触发时间
        @BindView(R.id.warning_time)
        public TextView warningTime;
        //警报触发条件
        @BindView(R.id.warning_condition)
        public TextView warningCondition;
        //警报触发价
        @BindView(R.id.warning_price)
        public TextView warningPrice;
        //当前价格
        @BindView(R.id.now_price)
        public TextView nowPrice;
        //变化幅度
        @BindView(R.id.change_rate)
        public TextView mPrecentView;

        public ListItemView(View rowView) {
            super(rowView);
            ButterKnife.bind(this,rowView);
        }

        @OnClick(R.id.tv_to_trade)
        void onOrderClick() {
            // This check is a second guard against rapid repeated taps, on top of the binder's
            // debouncing listener.
            if (CommonUtils.isFastDoubleClick())
                return;
            // The position comes from the tag set during the full bind. The quote passed on is
            // looked up by the row's uiCodeID at click time rather than taken from the row.
            int position = (int)itemView.getTag();
            DataItemDetail item = getItem(position);
            Logger.i("tv_to_trade按钮点击了");
            int uiCodeID = item.getInt("uiCodeID");
            DataItemDetail tickModel = DataManager.instance().getTickModel(uiCodeID);
            onTradeClick(tickModel);
        }


    }
    /**
     * The analytics event is logged and the order screen opened only after checkTradable passes
     * all of its gates.
     */
    private void onTradeClick(DataItemDetail tickModel){
        if (!checkTradable(tickModel))
            return;
        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"warning_to_trade");
        ActivityManager.showOrderActivity(mOwnerAct,tickModel,1,0);
    }

    /**
     * Applies three gates in order. A missing quote shows an error dialog. An account type of 0 is
     * switched to 1 and the user is sent to login with the trade tab tag. Finally,
     * TradeBusiness.PreOrderCheck decides using the quote's Zone and TradeState.
     */
    private boolean checkTradable(DataItemDetail tickModel){
        if(tickModel == null)
        {
            Logger.i("行情数据对象为空！！！");
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }
        if(GTConfig.instance().getAccountType() == 0)
        {
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(mOwnerAct,false, ConfigType.TAB_TRADE_TAG);
            return false;
        }
        if(!TradeBusiness.PreOrderCheck(mOwnerAct, tickModel.getInt("Zone"),tickModel.getInt("TradeState"), true, false))
            return false;
        return true;
    }


    private void showErrorMsg(String msg) {

        // The dialog is shown with an empty title, so only the message text appears.
        PopupConfirmDialog.newInstance(mOwnerAct, "", msg).show();
    }
}
