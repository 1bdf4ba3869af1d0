/*
 * Shows the account's open positions as a RecyclerView list and handles each row's actions. mList
 * is filled from DataManager's mPositionInfoList at construction and on refreshData. refreshPrice
 * and refreshOrder rebind only rows whose CodeId or Id matches, passing the item as a payload so
 * only the quote-dependent fields are redrawn. A full bind stores the row position in the itemView
 * tag, and every click handler reads it back to find its item. The close button either opens the
 * close-order screen or, with the auto-close setting on, sends a close order directly. That reply
 * is matched on RxBus by mSeq, and mOrder plus closeFinish keep only one close pending.
 */
package gw.com.android.ui.positions;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.view.TintTextView;

/**
 * 说明：持仓列表数据适配器类
 */

@NBSInstrumented
public class PositionAdapter extends RecylerListAdapter {

	/**
	 * Subscriptions to the close-result events created by tradeCloseAuto; closeFinish disposes and
	 * nulls both.
	 */
	public Disposable failRegister;
	public Disposable successRegister;

	/**
	 * 当前展开按钮栏的订单号
	 */
	private int mExpandOrderId = -1;

	/**
	 * 数据序列号
	 */
	public int mSeq = 0;

	/**
	 * 正在平仓的订单号
	 */
	private int mOrder = 0;

	/**
	 * 持仓数据列表
	 */
	private DataItemResult mList;

	public PositionAdapter(Context context, RecyclerView listV) {
		super(context, listV);

		// The list must exist and be filled before notifyDataChanged, since getItemCount and
		// getItem read mList.
		mList = new DataItemResult();

		mList.appendItems(DataManager.instance().mPositionInfoList);
		//父类必须设置的
		notifyDataChanged();
	}

	/**
	 * Clearing before appending makes positions no longer in mPositionInfoList drop out of the
	 * list; all rows are then redrawn.
	 */
	@Override
	public void refreshData() { //父类必须实现
		Logger.i("Position refreshData 持仓列表回包接收到回调");
		mList.clear();
		mList.appendItems(DataManager.instance().mPositionInfoList);
		notifyDataChanged();
	}

	@Override
	public void refreshPrice(ArrayList<Integer> quoteKeyList) {
		// The superclass is called before the mIsRefreshing check, so its handling runs even when
		// this adapter skips the update.
		super.refreshPrice(quoteKeyList);

		if(mIsRefreshing || quoteKeyList == null){
			return;
		}

		// Every row is compared with every key, and a row is notified once per matching key. For
		// example, keys [5, 5] and a row with CodeId 5 give two notifyItemChanged calls.
		int iCount = mList.getDataCount();
		//根据报价的key更新相关的持仓单的报价
		for (int n = 0; n < iCount; n++) {
			//遍历更新报价的key的值，更新对应的持仓报价列表UI
			for (int m = 0; m < quoteKeyList.size(); m++) {
				if (mList.getItem(n).getInt("CodeId") == quoteKeyList.get(m)) {
					notifyItemChanged(n, mList.getItem(n));
				}
			}
		}
	}

	@Override
	public void refreshOrder(int orderId) {
		// Only the first row whose Id equals orderId is updated; the loop returns right after it.
		super.refreshOrder(orderId);

		Logger.e("持仓列表刷新，refreshPrice orderId = " + orderId);

		if(mIsRefreshing){
			return;
		}

		int iCount = mList.getDataCount();
		for (int n = 0; n < iCount; n++) {
			if (mList.getItem(n).getInt("Id") == orderId) {
				notifyItemChanged(n, mList.getItem(n));
				return;
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.getDataCount() : 0;
	}

	/**
	 * Returns null for any position outside the list; the click handlers and checkTradable rely on
	 * this null.
	 */
	public DataItemDetail getItem(int position) {
		if (position < 0 || position >= mList.getDataCount()) {
			return null;
		}
		if (mList == null || mList.getItem(position) == null) {
			return null;
		}
		return mList.getItem(position);
	}

	@Override
	public void updateViews(RecyclerView.ViewHolder holder, final int position) {
		final DataItemDetail item = getItem(position);

		ListItemView holder2 = (ListItemView)holder;

		//展开按钮
		if (mExpandOrderId == item.getInt("Id")) {
			holder2.btnLayout.setVisibility(View.VISIBLE);
			holder2.content.setBackgroundColor(ColorThemeUtil.instance().color_a);
			holder2.dividerView.setVisibility(View.GONE);
		}else{
			holder2.btnLayout.setVisibility(View.GONE);
			holder2.content.setBackgroundColor(ColorThemeUtil.instance().color_f);
			holder2.dividerView.setVisibility(View.VISIBLE);
		}
		// The tag is rewritten on every full bind, so a recycled row's click handlers resolve the
		// item for its current position.
		holder2.itemView.setTag(position);

		if (item != null) {
			setPrdName(holder2, item);
			updateViews(holder2, item);
		}
	}

	@Override
	public void updateViews(RecyclerView.ViewHolder holder, List payloads) {
		DataItemDetail item = (DataItemDetail)payloads.get(0);
		ListItemView holder2 = (ListItemView)holder;

		if (item != null) {
			updateViews(holder2, item);
		}
	}

	/**
	 * 设置品种名称
	 *
	 * @param holder2  缓存列表项
	 * @param item     业务数据基类对象
	 */
	private void setPrdName(ListItemView holder2, DataItemDetail item) {
		String prdNameStr = DataManager.instance().getPrdName(item);
		// Names longer than four characters get 10sp text, others 14sp; for example "EURUSD" (6
		// characters) is shown at 10sp.
		if (prdNameStr.length() > 4) {
			holder2.prdnameV.setTextSize(10);
		} else {
			holder2.prdnameV.setTextSize(14);
		}
		holder2.prdnameV.setText(prdNameStr);
		holder2.prdSubnameV.setText(item.getString("SubSymbolName"));

		// Text colour depends only on Direction: RiseColor for 1, FallColor otherwise. The
		// background drawables swap with isGreenRise, so Direction 1 gets green backgrounds when
		// isGreenRise is set and red otherwise.
		if (ColorThemeUtil.instance().isGreenRise) {
			if (item.getInt("Direction") == 1) {
				holder2.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
				holder2.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);

				holder2.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
				holder2.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
			} else {
				holder2.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
				holder2.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);

				holder2.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
				holder2.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
			}
		} else {
			if (item.getInt("Direction") == 1) {
				holder2.prdnameV.setTextColor(ColorThemeUtil.instance().RiseColor);
				holder2.prdSubnameV.setTextColor(ColorThemeUtil.instance().RiseColor);

				holder2.prdnameLayout.setBackgroundResource(R.drawable.position_corner_red_bg);
				holder2.dirV.setBackgroundResource(R.drawable.position_corner_bottom_red_bg);
			} else {
				holder2.prdnameV.setTextColor(ColorThemeUtil.instance().FallColor);
				holder2.prdSubnameV.setTextColor(ColorThemeUtil.instance().FallColor);

				holder2.prdnameLayout.setBackgroundResource(R.drawable.position_corner_green_bg);
				holder2.dirV.setBackgroundResource(R.drawable.position_corner_bottom_green_bg);
			}
		}
	}

	private synchronized void updateViews(ListItemView holder2, DataItemDetail item) {

		// The close label is keyed by "tradeCloseAuto" plus the current account name. onCloseOrder
		// reads the same key, so the label always matches the action a click takes.
		if(GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName,false)){
			holder2.btnClose.setText(AppMain.getAppString(R.string.btn_trade_auto_close));
		}else{
			holder2.btnClose.setText(AppMain.getAppString(R.string.order_btn_title_close));
		}

		mSpanBuilder = new SpannableStringBuilder();
		String lotStr = item.getString("Volume");
		// The span ranges assume the formatted text places the volume right after its first two
		// characters. With Volume "0.10", lotStr_end is 6, so setSpan is called for 0–2, 2–6 and 6
		// to the end.
		int lotStr_end = 2 + lotStr.length();

		if (item.getInt("Direction") == 1) {
			mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_buy_lot,lotStr));
		} else {
			mSpanBuilder.append(AppMain.getAppString(R.string.order_trade_sell_lot,lotStr));
		}

		if (mSpanBuilder.length() > 0) {
			mSpanBuilder.setSpan(mFirstSizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpanBuilder.setSpan(mSecondSizeSpan, 2, lotStr_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpanBuilder.setSpan(mFirstSizeSpan, lotStr_end, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder2.dirV.setText(mSpanBuilder);
		holder2.swapV.setText(AppMain.getAppString(R.string.order_item_title_swap) + item.getString("Interest"));
		holder2.commissionV.setText(AppMain.getAppString(R.string.order_item_title_commission) + item.getString("Commission"));
		holder2.donePrice.setText(item.getString("OpenPrice"));
		// Time is treated as seconds and formatted by secToDateTime.
		holder2.timeV.setText(StringFormatter.instance().secToDateTime(item.getInt("Time")));

		//盈亏，根据正负设置颜色
		holder2.profitV.setText(item.getString("Profit"));
		// ProfitState, not the sign of the Profit text, chooses the profit colour.
		ColorThemeUtil.instance().setPriceColor(holder2.profitV, item.getInt("ProfitState"));

		setClosePriceColor(holder2.closePrice, item);

		// A stop loss counts as unset when null, empty or "0", and then plain text with the label
		// and "0" is shown. Otherwise the label is gray and the value is color_t when
		// StopLossState is non-zero, gray when it is zero.
		if ((item.getString("StopLoss") != null && item.getString("StopLoss").length() > 0) &&
				!item.getString("StopLoss").equals("0")) {
			// m_spannableTitle is shared, so it is reset before each use.
			m_spannableTitle.reset();
			m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_loss), ColorThemeUtil.instance().color_gray);
			if (item.getInt("StopLossState") != 0) {
				m_spannableTitle.setForegroundColorSpanString(item.getString("StopLoss"), ColorThemeUtil.instance().color_t);
			} else {
				m_spannableTitle.setForegroundColorSpanString(item.getString("StopLoss"), ColorThemeUtil.instance().color_gray);
			}
			holder2.lossV.setText(m_spannableTitle.getBuilder());
			holder2.lossV.setVisibility(View.VISIBLE);
		} else {
			holder2.lossV.setText(AppMain.getAppString(R.string.order_item_title_loss) + "0");
			holder2.lossV.setVisibility(View.VISIBLE);
		}

		// Same rule as the stop loss: a null, empty or "0" StopProfit is shown as the label plus
		// "0", and StopProfitState picks the value colour.
		if ((item.getString("StopProfit") != null && item.getString("StopProfit").length() > 0) &&
				!item.getString("StopProfit").equals("0")) {
			m_spannableTitle.reset();
			m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_profit), ColorThemeUtil.instance().color_gray);
			if (item.getInt("StopProfitState") != 0) {
				m_spannableTitle.setForegroundColorSpanString(item.getString("StopProfit"), ColorThemeUtil.instance().color_t);
			} else {
				m_spannableTitle.setForegroundColorSpanString(item.getString("StopProfit"), ColorThemeUtil.instance().color_gray);
			}
			holder2.winV.setText(m_spannableTitle.getBuilder());
			holder2.winV.setVisibility(View.VISIBLE);
		} else {
			holder2.winV.setText(AppMain.getAppString(R.string.order_item_title_profit) + "0");
			holder2.winV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The close price is taken from the opposite side. Direction 1 shows SellPrice coloured by
	 * SellPriceState, and other directions show BuyPrice coloured by BuyPriceState. tradeCloseAuto
	 * picks its OrderPrice with the same mapping.
	 */
	public void setClosePriceColor(TextView textView, DataItemDetail item) {
		if (item.getInt("Direction") == 1) {
			textView.setText(item.getString("SellPrice"));
			ColorThemeUtil.instance().setPriceColor(textView, item.getInt("SellPriceState"), 1, true);
		} else {
			textView.setText(item.getString("BuyPrice"));
			ColorThemeUtil.instance().setPriceColor(textView, item.getInt("BuyPriceState"), 1, true);
		}
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view, int vtype) {
		return new ListItemView(view);
	}
	@Override
	public int getLayoutID() {
		return R.layout.list_item_position;
	}

	/**
	 * Row holder; its view fields are filled by ButterKnife, and its handlers find their item
	 * through the position tag set in updateViews.
	 */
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
		@BindView(R.id.trade_close_price)
		public TextView closePrice;
		@BindView(R.id.trade_time)
		public TextView timeV;
		@BindView(R.id.trade_profit)
		public TextView profitV;

		@BindView(R.id.trade_open_loss)
		public TextView lossV;
		@BindView(R.id.trade_open_win)
		public TextView winV;
		@BindView(R.id.trade_Swap)
		public TextView swapV;
		@BindView(R.id.trade_Commission)
		public TextView commissionV;

		@BindView(R.id.rl_content)
		public View content;
		@BindView(R.id.btn_layout)
		public View btnLayout;
		@BindView(R.id.divider_view)
		public View dividerView;

		//平仓按钮
		@BindView(R.id.close_btn)
		public TintTextView btnClose;

		public ListItemView(View convertView) {
			super(convertView);
			ButterKnife.bind(this, convertView);
		}

		@OnClick(R.id.close_btn)
		void onCloseOrder(){
			// Repeated clicks within the fast-double-click window are dropped before any lookup.
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			final int position = (Integer)itemView.getTag();
			final DataItemDetail item = getItem(position);
			Logger.i("close_btn按钮点击了");
			// checkTradable also covers a null item, so nothing below runs without one.
			if(!checkTradable(item)){ //检测控制是否允许操作
				return;
			}

			if(GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName,false)){
				//此处是为了防止一次性多次下单。
				if (mOrder != 0 || mOrder == item.getInt("Id")) {
					PopupConfirmDialog.newInstance(mOwnerAct,"",AppMain.getAppString(R.string.order_trade_close_loading,mOrder)).show();
					return;
				}

				// With no network the auto close returns without any message.
				if(!NetworkMonitor.hasNetWork()){
					return;
				}

				tradeCloseAuto(item);
			}else{
				// Manual path: the close-order screen is opened for this item.
				ActivityManager.showCloseOrderActivity(mOwnerAct, item, 2);
			}
		}

		//修改订单
		@OnClick(R.id.modify_btn)
		void onModityOrder(){
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			final int position = (Integer)itemView.getTag();
			final DataItemDetail item = getItem(position);
			Logger.i("modify_btn按钮点击了");

			if(!checkTradable(item)){ //检测控制是否允许操作
				return;
			}
			// Opens the order-modify screen only after the same tradability checks as closing.
			ActivityManager.showOrderModifyActivity(mOwnerAct, item, 2);
		}

		//内容部分
		@OnClick(R.id.content_layout)
		void onClickContent(){
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			final int position = (Integer)itemView.getTag();
			final DataItemDetail item = getItem(position);
			if (item == null) {
				return;
			}
			Logger.i("content_layout按钮点击了");

			// Toggles the expanded row. Clicking the expanded row collapses it (-1), and clicking
			// another row moves the button bar there.
			isClick = true;

			if (mExpandOrderId == item.getInt("Id")) {
				mExpandOrderId = -1;
			}else{
				mExpandOrderId = item.getInt("Id");
			}
			Logger.i("expandOrderId = " + mExpandOrderId);
			// A full data-set refresh is needed so the previously expanded row is rebound and
			// collapses too.
			notifyDataSetChanged();

			//延迟滚动到对应的位置
			if (mListV != null) {
				// Scrolling is posted so it runs after the refresh triggered above.
				mListV.post(new Runnable() {
					@Override
					public void run() {
						mListV.smoothScrollToPosition(position);
					}
				});
			}
		}

		//显示图表
		@OnClick(R.id.chart_btn)
		void onChartView(){
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			final int position = (Integer)itemView.getTag();
			final DataItemDetail item = getItem(position);
			Logger.i("chart_btn按钮点击了");

			// Checks run in order: network (silent return), both trade and quote connections
			// (reconnect prompt), then the item (error dialog).
			if (!NetworkMonitor.hasNetWork()) {
				return;
			}

			if (!ServerConnnectUtil.instance().isTradeConnect || !ServerConnnectUtil.instance().isQuoteConnect) {
				ServerConnnectUtil.instance().reConnectServerConfirm(mOwnerAct);
				return;
			}

			if (item == null) {
				Logger.i("持仓数据对象为空！！！");
				showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
				return;
			}
			// The chart is opened for the position's CodeId and Zone.
			ActivityManager.showChartActivity(mOwnerAct, item.getInt("CodeId"), item.getInt("Zone"), 2);
		}
	}


	private boolean checkTradable(DataItemDetail item){
		// Returns false silently without network and with an error dialog for a null item.
		// Otherwise TradeBusiness.PreOrderCheck decides from the item's Zone and TradeState.
		if(!NetworkMonitor.hasNetWork()){
			return false;
		}

		if (item == null) {
			Logger.i("持仓数据对象为空！！！");
			showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
			return false;
		}

		if(!TradeBusiness.PreOrderCheck(mOwnerAct, item.getInt("Zone"), item.getInt("TradeState"), false)){
			return false;
		}
		return true;
	}

	private void tradeCloseAuto(DataItemDetail item) {
		JSONObject json = new JSONObject();
		// The close order takes the opposite direction: Direction 1 becomes 2, and any other value
		// becomes 1.
		int direction = item.getInt("Direction") == 1 ? 2 : 1;
		try {
			json.put("Id", item.getInt("Id")); //单号

			json.put("CodeId",item.getInt("CodeId"));

			json.put("Direction", direction); //方向

			json.put("ExpireType", 1);

			String nPrice; //价格
			// A long position (Direction 1) is sent as direction 2 with SellPrice, matching the
			// price shown by setClosePriceColor.
			if(direction == 1){
				nPrice = item.getString("BuyPrice");
			}else{
				nPrice = item.getString("SellPrice");
			}
			json.put("OrderPrice", nPrice);

			// curSeq is post-incremented, so each close gets a new sequence number. The result
			// listeners compare mSeq with iNotification to recognise this request's reply.
			mSeq = GTSDataListener.curSeq++;
			GTSDataListener.instance().addSeqList(mSeq+"", "12");
			Logger.e("平仓下单的seq == " + mSeq);

			json.put("Volume", item.getString("Volume")); //下单量

			//下单限制条件
			try {
				String jsonStr = AppTerminal.instance().getTradeParamModel(item.getInt("CodeId"));
				Logger.e("jsonStr == " + jsonStr);
				if (JsonUtil.isJsonData(jsonStr)) {
					JSONObject obj = new JSONObject(jsonStr);
					if (obj != null) {
						json.put("Range", obj.optString("Range"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			json.put("OrderType", 8); //平仓类型
			json.put("Seq", mSeq); //队列的序号
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mOrder is set before sending, which blocks further auto closes until closeFinish clears
		// it.
		mOrder = item.getInt("Id");
		// Both listeners are registered before reqOrder, so a reply posted right after sending is
		// not missed.
		successRegister = RxBus.getInstance().register("7000", Bundle.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Bundle>() {
					@Override
					public void accept(@NonNull Bundle bundle) throws Exception {
						// Only the reply for this request is handled. closeFinish runs first, so
						// later events on either key are ignored.
						if (mSeq == bundle.getInt("iNotification")) {
							//关闭平仓成功通知的监听
							closeFinish();
							DataItemDetail tenpModel = (DataItemDetail)bundle.getParcelable("model");
							// The success toast shows Profit combined with Interest from the reply
							// model, formatted to two decimals.
							double addProfit = DoubleConverter.add(Double.valueOf(tenpModel.getString("Profit")), Double.valueOf(tenpModel.getString("Interest")));
							mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.order_trade_success, DoubleConverter.to2Decimal(addProfit)));
						}
					}
				});

		failRegister = RxBus.getInstance().register("7001", Bundle.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Bundle>() {
					@Override
					public void accept(@NonNull Bundle bundle) throws Exception {
						if (mSeq == bundle.getInt("iNotification")) {

							closeFinish();
							// The failure toast text is looked up in the error configuration using
							// iValue as a string key.
							mOwnerAct.showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString("" + bundle.getInt("iValue")));
						}
					}
				});

		//平仓下单
		mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.order_trade_loading));
		int result = AppTerminal.instance().reqOrder(12, json.toString());
		// A non-zero result means the request was not accepted. closeFinish releases mOrder and
		// both listeners, then 97 gets the product message and any other value the order-closed
		// message.
		if (result != 0) {
			closeFinish();
			if(97 == result){
				PopupConfirmDialog.NotifyPrompt(mOwnerAct, AppMain.getAppString(R.string.error_product_not_user));
			}else {
				PopupConfirmDialog.NotifyPrompt(mOwnerAct, AppMain.getAppString(R.string.error_order_closed));
			}
		}
	}

	/**
	 * 说明：结束平仓，取消平仓结果通知的监听
	 */
	public void closeFinish() {
		// Clearing mOrder allows the next auto close. A repeated call only resets mOrder, because
		// nulled subscriptions are skipped.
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

	private void showErrorMsg(String msg) {
		PopupConfirmDialog.newInstance(mOwnerAct, "", msg).show();
	}
}
