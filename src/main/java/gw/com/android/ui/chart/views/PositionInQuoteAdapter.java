/*
 * Shows the account's open positions on the quote screen as a ListView adapter, where each row can
 * expand to show stop-loss, take-profit and two action buttons. getView binds one DataItemDetail
 * per row and keeps at most one row expanded, tracked by its order Id in mExpandOrderId. The close
 * and modify buttons both pass checkTradable first. When the per-account "tradeCloseAuto" setting
 * is on, closing sends the order directly through tradeCloseAuto, which tags it with a seq and
 * listens on RxBus topics "7000" and "7001" for a reply with that seq. closeFinish clears the
 * pending order and disposes both listeners.
 */
package gw.com.android.ui.chart.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.UISpannableStringBuilder;

/**
 * 行情页-账户中的持仓
 */
@NBSInstrumented
public class PositionInQuoteAdapter extends BaseAdapter {
    /**
     * Starts as an empty result, so getCount returns 0 until updateData supplies a list.
     */
    private DataItemResult mList = new DataItemResult();
    private BaseActivity mContext;
    private ListView mLvTarget;
    /**
     * Holds the Id of the one expanded order, not a row position, so the expansion follows the
     * order when the list is refreshed or reordered; -1 means no row is expanded.
     */
    private int mExpandOrderId = -1;
    /**
     * One builder is shared by every row and by both limit labels, so it is reset before each
     * label is built.
     */
    protected UISpannableStringBuilder m_spannableTitle;
    /**
     * These two subscriptions exist only while an auto-close is pending; closeFinish disposes them
     * and sets them back to null.
     */
    public Disposable successRegister;
    public Disposable failRegister;
    /**
     * 判定下单的seq
     */
    public int mSeq = 0;
    /**
     * 正在平仓的订单
     */
    private int mOrder = 0;

    /**
     * The context is cast to BaseActivity, so passing any other Activity throws ClassCastException
     * here. The ListView is kept so that a row can scroll into view after it expands.
     */
    public PositionInQuoteAdapter(Activity context, ListView target) {
        this.mContext = (BaseActivity) context;
        this.mLvTarget = target;
        m_spannableTitle = new UISpannableStringBuilder();
    }

    /**
     * Keeps the given result object itself rather than a copy, then redraws every row.
     */
    public void updateData(DataItemResult list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.getDataCount();
    }

    @Override
    public Object getItem(int position) {
        return mList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and then recycled; the ViewHolder stored as the tag avoids
        // repeating the findViewById calls for each bind.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_position_in_quote, null);
            holder = new ViewHolder();
            holder.mTvOrderDir = (TextView) convertView.findViewById(R.id.tv_order_dir);
            holder.mTvLots = (TextView) convertView.findViewById(R.id.tv_lots);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvLimitLoss = (TextView) convertView.findViewById(R.id.tv_limit_loss);
            holder.mTvLimitWin = (TextView) convertView.findViewById(R.id.tv_limit_win);
            holder.mTvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.mTvLimitLW = (TextView) convertView.findViewById(R.id.tv_limit_wl);
            holder.mTvClosePosition = (TextView) convertView.findViewById(R.id.tv_close_position);
            holder.mLlCollapsed = (LinearLayout) convertView.findViewById(R.id.ll_collapsed);

            holder.mIvSwitch = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.mRlExpanded = (RelativeLayout) convertView.findViewById(R.id.rl_expanded);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DataItemDetail mItem = mList.getItem(position);
        // The details block is visible only for the row whose Id matches mExpandOrderId, and the
        // arrow icon shows the matching state.
        if (mExpandOrderId == mItem.getInt("Id")) {
            holder.mLlCollapsed.setVisibility(View.VISIBLE);
            holder.mIvSwitch.setImageResource(R.mipmap.a_small_developup);
        } else {
            holder.mLlCollapsed.setVisibility(View.GONE);
            holder.mIvSwitch.setImageResource(R.mipmap.a_small_developdown);
        }
        // Tapping the expanded row collapses it (mExpandOrderId becomes -1). Tapping any other row
        // expands that row instead. For example, with order 5 expanded, tapping order 7 sets
        // mExpandOrderId to 7 and order 5 collapses when the list redraws.
        holder.mRlExpanded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExpandOrderId == mItem.getInt("Id")) {
                    mExpandOrderId = -1;
                } else {
                    mExpandOrderId = mItem.getInt("Id");
                }
                notifyDataSetChanged();
                // Scrolls to the next row so that the newly shown details are not left below the
                // visible area; this is skipped for the last row, which has no next position.
                if (position < getCount() - 1) {
                    mLvTarget.smoothScrollToPosition(position + 1);
                }
            }
        });

        //平仓显示自动平仓
        if (GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false)) {
            // Reads the same per-account key as the click handler below, so the button label
            // always matches what a tap will do.
            holder.mTvClosePosition.setText(AppMain.getAppString(R.string.btn_trade_auto_close));
        } else {
            holder.mTvClosePosition.setText(AppMain.getAppString(R.string.order_btn_title_close));
        }
        holder.mTvClosePosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下单时候判断网络
                if (!checkTradable(mItem))
                    return;

                if (GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false)) {
                    // While an auto-close is pending, mOrder is nonzero, and a dialog naming the
                    // pending order Id is shown instead of sending a second close request.
                    if (mOrder != 0 || mOrder == mItem.getInt("Id")) {
                        PopupConfirmDialog.newInstance(mContext, "", AppMain.getAppString(R.string.order_trade_close_loading,
                                (mOrder))).show();
                    } else {
                        if (NetworkMonitor.hasNetWork()) {
                            tradeCloseAuto(mItem);
                        }
                    }
                } else {
                    // With auto-close off, the position is handed to the separate close-order
                    // screen.
                    ActivityManager.showCloseOrderActivity(mContext, mItem, 1);
                }

            }
        });
        //点击止盈止损
        holder.mTvLimitLW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下单时候判断网络
                if (!checkTradable(mItem))
                    return;

                ActivityManager.showOrderModifyActivity(mContext, mItem, 1);
            }
        });

        // A Direction of 1 is shown as buy; any other value is shown as sell.
        if (mItem.getInt("Direction") == 1) {
            holder.mTvOrderDir.setText(R.string.quote_title_buy);
            holder.mTvOrderDir.setTextColor(ColorThemeUtil.instance().color_trade_buy);
        } else {
            holder.mTvOrderDir.setText(R.string.quote_title_sell);
            holder.mTvOrderDir.setTextColor(ColorThemeUtil.instance().color_trade_sell);
        }
        holder.mTvLots.setText(AppMain.getAppString(R.string.order_trade_lot, mItem.getString("Volume")));
        holder.mTvPrice.setText(mItem.getString("OpenPrice"));

        // The stop-loss value is shown only when it is non-null, non-empty and not "0"; otherwise
        // the label is followed by a plain "0". A nonzero StopLossState puts the color_t
        // background behind the value.
        if (mItem.getString("StopLoss") != null && mItem.getString("StopLoss").length() > 0 && !mItem.getString("StopLoss").equals("0")) {
            m_spannableTitle.reset();
            m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_loss),
                    ColorThemeUtil.instance().color_c);
            if (mItem.getInt("StopLossState") != 0) {
                m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopLoss"), ColorThemeUtil.instance().color_t);
            } else {
                m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopLoss"), ColorThemeUtil.instance().transparent);
            }
            holder.mTvLimitLoss.setText(m_spannableTitle.getBuilder());
            holder.mTvLimitLoss.setVisibility(View.VISIBLE);
        } else {
            holder.mTvLimitLoss.setText(AppMain.getAppString(R.string.order_item_title_loss) + "0");
            holder.mTvLimitLoss.setVisibility(View.VISIBLE);
        }

        // Follows the same rules as the stop-loss label, using StopProfit and StopProfitState.
        if (mItem.getString("StopProfit") != null && mItem.getString("StopProfit").length() > 0 && !mItem.getString("StopProfit").equals("0")) {
            m_spannableTitle.reset();
            m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_profit),
                    ColorThemeUtil.instance().color_c);
            if (mItem.getInt("StopProfitState") != 0) {
                m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopProfit"), ColorThemeUtil.instance().color_t);
            } else {
                m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopProfit"), ColorThemeUtil.instance().transparent);
            }
            holder.mTvLimitWin.setText(m_spannableTitle.getBuilder());
            holder.mTvLimitWin.setVisibility(View.VISIBLE);
        } else {
            holder.mTvLimitWin.setText(AppMain.getAppString(R.string.order_item_title_profit) + "0");
            holder.mTvLimitWin.setVisibility(View.VISIBLE);
        }

        holder.mTvProfit.setText(mItem.getString("Profit"));
        // The profit color comes from ProfitState, not from the sign of the Profit string.
        ColorThemeUtil.instance().setPriceColor(holder.mTvProfit, mItem.getInt("ProfitState"));

        return convertView;
    }

    /**
     * Returns false without showing any message when there is no network. Otherwise it returns
     * TradeBusiness.PreOrderCheck's result, based on the position's Zone and TradeState.
     */
    private boolean checkTradable(DataItemDetail mItem) {
        //判断网络
        if (!NetworkMonitor.hasNetWork()) {
            return false;
        }
        /*交易验证*/
        return TradeBusiness.PreOrderCheck(mContext, mItem.getInt("Zone"), mItem.getInt("TradeState"), false);
    }

    /**
     * 平仓下单
     */
    private void tradeCloseAuto(DataItemDetail mItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            int iDir = 1;
            // A close order takes the opposite side. A buy position (Direction 1) is sent with
            // Direction 2 and priced at SellPrice; any other position is sent with Direction 1 at
            // BuyPrice.
            if (mItem.getInt("Direction") == 1) {
                iDir = 2;//平多
            } else {
                iDir = 1;//平空
            }
            jsonObject.put("Id", mItem.getInt("Id"));
            jsonObject.put("CodeId", mItem.getInt("CodeId"));
            jsonObject.put("Direction", iDir);
            jsonObject.put("ExpireType", 1);

            if (iDir == 1) {
                jsonObject.put("OrderPrice", mItem.getString("BuyPrice"));
            } else {
                jsonObject.put("OrderPrice", mItem.getString("SellPrice"));
            }
            // Takes the current value of the shared GTSDataListener counter and then increments
            // it, so each close gets its own seq. The seq is registered under "12", the same
            // request type passed to reqOrder below.
            mSeq = GTSDataListener.curSeq++;
            GTSDataListener.instance().addSeqList(mSeq + "", "12");
            Logger.e("平仓下单的seq == " + mSeq);
            jsonObject.put("Volume", mItem.getString("Volume"));
            jsonObject.put("Range", mItem.getString("Range"));
            jsonObject.put("OrderType", 8);
            jsonObject.put("Seq", mSeq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mOrder is set before the listeners and the request, so a second tap made while this
        // close is pending is caught by the check in the close handler.
        mOrder = mItem.getInt("Id");
        // Topic "7000" carries the results for other orders too, so only a bundle whose
        // iNotification equals mSeq is handled. The handler first tears down both listeners. It
        // then shows Profit plus Interest formatted to two decimals; for example, "12.3" and
        // "-0.5" give 11.8.
        successRegister = RxBus.getInstance()
                .register("7000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mSeq == bundle.getInt("iNotification")) {
                            closeFinish();
                            DataItemDetail mItem = (DataItemDetail) bundle.getParcelable("model");
                            double dValue = Double.valueOf(mItem.getString("Profit")).doubleValue();
                            double dSwapValue = Double.valueOf(mItem.getString("Interest")).doubleValue();
                            double sum = DoubleConverter.add(dValue, dSwapValue);
                            mContext.showToastPopWindow(AppMain.getAppString(R.string.order_trade_success, DoubleConverter.to2Decimal(sum)));
                        }
                    }
                });
        // Topic "7001" is filtered by seq in the same way. The error text is looked up in the
        // error config using iValue as a string key; optString returns an empty string when that
        // key is absent.
        failRegister = RxBus.getInstance()
                .register("7001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mSeq == bundle.getInt("iNotification")) {
                            closeFinish();
                            mContext.showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString(bundle.getInt("iValue") + ""));
                        }
                    }
                });

        // The loading toast is shown before the request so that it appears even if reqOrder
        // returns at once.
        mContext.showToastPopWindow(AppMain.getAppString(R.string.order_trade_loading));

        // A nonzero return means the request was not sent, so the listeners are disposed and
        // mOrder is cleared right away. Code 97 gets its own message; every other nonzero code
        // gets the generic closed-order message.
        int failureNumber = AppTerminal.instance().reqOrder(12, jsonObject.toString());
        if (failureNumber != 0) {
            closeFinish();
            //下单失败
            if (failureNumber == 97) {
                PopupConfirmDialog.NotifyPrompt(mContext, AppMain.getAppString(R.string.error_product_not_user));
            } else {
                PopupConfirmDialog.NotifyPrompt(mContext, AppMain.getAppString(R.string.error_order_closed));
            }

        }
    }
    /**
     * 关闭订单返回
     */
    public void closeFinish() {
        // Clearing mOrder lets the close button send again. Each listener is disposed only if it
        // is still active, so a second call does nothing more.
        mOrder = 0;
        if (successRegister != null && !successRegister.isDisposed()) {
            successRegister.dispose();
            successRegister = null;
        }
        if (failRegister != null && !failRegister.isDisposed()) {
            failRegister.dispose();
            failRegister = null;
        }
    }

    /**
     * Caches the child views of one row layout; an instance lives in the recycled view's tag.
     */
    class ViewHolder {
        TextView mTvOrderDir;
        TextView mTvLots;
        TextView mTvPrice;
        TextView mTvLimitLoss;
        TextView mTvLimitWin;
        TextView mTvProfit;
        TextView mTvLimitLW;
        TextView mTvClosePosition;
        LinearLayout mLlCollapsed;
        ImageView mIvSwitch;
        RelativeLayout mRlExpanded;
    }

}
