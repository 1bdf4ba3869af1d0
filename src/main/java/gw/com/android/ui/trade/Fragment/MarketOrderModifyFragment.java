/*
 * Screen for changing the stop-loss and take-profit of an open market position. setArguments looks
 * up the position, quote and symbol models from the "id" and "uiCode" arguments and derives the
 * closing direction. initLayoutView and initViewData then fill the views and the bottom input
 * view. Quote callbacks recompute the allowed range and redraw through a Handler, and RxBus "2005"
 * events replace mPositionModel. hasPostData must run before requstData: it validates, fills
 * jsonData with command 14 and a fresh sequence number, and rejects unchanged values.
 * onOrderSuccessNotify matches that sequence number and reports the result through
 * mStatusListener.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.ui.trade.view.OrderBottomView;
import gw.com.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;

/**
 * @desc 市价单设置止损止盈
 */
@NBSInstrumented
public class MarketOrderModifyFragment extends BaseOrderFragment {

	@BindView(R.id.proNameView)
	TextView mPrdNameView;

	@BindView(R.id.proEnNameView)
	TextView mSubNameView;

	@BindView(R.id.colse_price_title)
	TextView m_closepriceTitle;

	@BindView(R.id.close_price)
	TextView m_closeprice;

	@BindView(R.id.open_price)
	TextView m_openprice;

	/**
	 * Set from the "id" argument and stays 0 without a bundle; used to re-fetch the position on
	 * updates and stored in mDetail.
	 */
	private int mOrderID = 0;// 持仓单ID(改单、平仓单时有用)

	/**
	 * The no-argument Handler runs messages on the Looper of the thread that builds the fragment.
	 * What 5006 comes from onSymbolNotify, and 2005 from the RxBus position consumer.
	 */
	private final Handler HandlerCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5006:// 行情价格更新
				updateWithPrice();
				// Pushes the range just recomputed in onSymbolNotify to the input view, then
				// re-validates, because the allowed stop range moves with the price.
				mBottomview.updateProduct(mRangeModel);
				checkError();
				break;
			case 2005:// 持仓更新
				// After a position update only the open price is redrawn; the stops being edited
				// are left untouched.
				m_openprice.setText(mPositionModel.getString("OpenPrice"));
				break;
			}
		}
	};

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		if (bundle != null) {
			// Bundle.getInt returns 0 for an absent key, and a uiCode of 0 fails the check below.
			mOrderID = bundle.getInt("id");
			mUiCode = bundle.getInt("uiCode");
			mPositionModel = DataManager.instance().getPositionModel(mOrderID);
			mTickModel = DataManager.instance().getTickModel(mUiCode);
			updateSymbolModel();
			// 产品或持仓或手数不存在则不显示该界面
			if (null == mPositionModel || mUiCode == 0 || mSymbolModel == null) {
				Logger.e("设置止损止盈 mPositionModel对象为空，出现异常" + mUiCode);
				// getActivity can be null when arguments are set before attach, so the current
				// activity is closed instead; the early return leaves mSymbol and mTradeDir unset.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.finish();
				} else {
					AppActivities.getSingleton().currentActivity().finish();
				}
				return;
			}
			mSymbol = DataManager.instance().getPrdName(mPositionModel);
			// Example: Direction 1, a buy position, gives mTradeDir 2, so updateWithPrice shows
			// SellPrice as the closing price.
			if (mPositionModel.getInt("Direction") == 1) {
				mTradeDir = 2;// 是买仓的话平仓方向就是卖
			} else {
				mTradeDir = 1;// 是卖仓的话平仓方向就是买
			}
		}
	}

	@Override
	protected void initLayoutView() {
		super.initLayoutView();
		mBottomview.setPriceType(true);// 市价修改止损止盈
		mBottomview.setHideRangeView(true);// 隐藏止损止盈范围说明
		// 订单错误检查
		mBottomview.setErrorCheckLisenter(new OrderBottomView.onErrorCheckLisenter() {
			@Override
			public void onErrorCheck() {
				mBottomview.setLossWinPriceAndPoint(mPositionModel.getString("Volume"));
				checkError();
			}
		});
		// Filled by calLossAndWin2 in initViewData and onSymbolNotify; while it is still null,
		// onSymbolNotify skips the recalculation.
		mRangeModel = new TradeRangeModel();
		// The same command is registered with the sequence number in hasPostData and passed to
		// reqOrder.
		cmd = 14;// 改单
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_modify_market;
	}

	// 初始化界面基本数据,比如产品名称、价格
	@Override
	protected void initViewData() {
		// 设置产品名称
		mPrdNameView.setText(mSymbol);
		mSubNameView.setText(mTickModel.getString("SubSymbolName"));
		// 开仓价格
		m_openprice.setText(mPositionModel.getString("OpenPrice"));
		updateWithPrice();
		// 设置订单产品信息到界面显示
		TradeBusiness.calLossAndWin2(mTickModel, mPositionModel.getString("OpenPrice"), mSymbolModel, mRangeModel, mPositionModel.getInt("Direction"));
		mBottomview.setProductInfo(mRangeModel);
		// Only a non-empty value above zero counts as an existing stop. It is shown in the input
		// and saved as mPreLoss for the unchanged check in hasPostData; "" or "0" leaves mPreLoss
		// unset.
		if (mPositionModel.getString("StopLoss") != null && !mPositionModel.getString("StopLoss").isEmpty()
				&& DoubleConverter.toFloatData(mPositionModel.getString("StopLoss")) > 0) {
			mDetail.setStringValue("mPreLoss", mPositionModel.getString("StopLoss"));
			mBottomview.setLossValue(mPositionModel.getString("StopLoss"));
		}
		if (mPositionModel.getString("StopProfit") != null && !mPositionModel.getString("StopProfit").isEmpty()
				&& DoubleConverter.toFloatData(mPositionModel.getString("StopProfit")) > 0) {
			mDetail.setStringValue("mPreWin", mPositionModel.getString("StopProfit"));
			mBottomview.setProfitValue(mPositionModel.getString("StopProfit"));
		}
	}

	@Override
	public void updateWithPrice() {
		// Closing a buy (mTradeDir 2) uses the sell price, and its up/down state colours both the
		// price and its title; otherwise the buy price is used.
		if (mTradeDir == 2) {
			m_closeprice.setText(mTickModel.getString("SellPrice"));
			ColorThemeUtil.instance().setPriceColor(m_closeprice, mTickModel.getInt("SellPriceState"));
			ColorThemeUtil.instance().setPriceColor(m_closepriceTitle, mTickModel.getInt("SellPriceState"));
		} else {
			m_closeprice.setText(mTickModel.getString("BuyPrice"));
			ColorThemeUtil.instance().setPriceColor(m_closeprice, mTickModel.getInt("BuyPriceState"));
			ColorThemeUtil.instance().setPriceColor(m_closepriceTitle, mTickModel.getInt("BuyPriceState"));
		}
	}

	@Override
	public void registerRxBus() {
		bindSubscription(RxBus.getInstance().register("2005", Bundle.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
			@Override
			public void accept(@NonNull Bundle msg) throws Exception {
				if (null != msg) {
					// "object" carries a list of product codes. Only a match with mUiCode
					// re-fetches this position by mOrderID, and the loop stops at the first match.
					// A null lookup keeps the old model.
					ArrayList<Integer> mlist = (ArrayList<Integer>) msg.getIntegerArrayList("object");
					if (null != mlist) {
						for (int i = 0; i < mlist.size(); i++) {
							if (mUiCode == mlist.get(i)) {
								DataItemDetail mPositionModelTemp = DataManager.instance().getPositionModel(mOrderID);
								if (mPositionModelTemp != null) {
									mPositionModel = mPositionModelTemp;
									HandlerCallback.sendEmptyMessage(2005);
								}
								break;
							}
						}
					}

				}
			}
		}));
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		mBottomview.onFocusChanged(view, hasFocus);
		checkError();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-validates whenever the fragment is shown again, since quotes may have moved while it
		// was hidden.
		if (hidden == false) {
			checkError();
		}
	}

	/**
	 * An empty string from the bottom view means no error; any other value, null included, makes
	 * this return true. The listener is told only while visible.
	 */
	private boolean checkError() {
		String error = mBottomview.checkError();
		if (isVisible() && mStatusListener != null) {
			mStatusListener.onError(error);
		}
		return !("".equals(error));
	}

	@Override
	public boolean hasPostData() {
		mBottomview.clearAllFocus();
		if (checkError() == true) {
			return false;
		}

		// 市价单修改需要判断交易状态
		if (!TradeBusiness.PreOrderCheck(this.getActivity(), mPositionModel.getInt("Zone"), mPositionModel.getInt("TradeState"), false)) {
			return false;
		}

		try {
			// The post-increment gives this request the current counter value and advances the
			// shared counter. Registering seq with cmd lets the response be matched later in
			// onOrderSuccessNotify.
			mSeq = GTSDataListener.curSeq++;
			GTSDataListener.instance().addSeqList(mSeq + "", cmd + "");
			Logger.e("设置止损止盈的seq == " + mSeq);
			jsonData.put("Id", mPositionModel.getInt("Id"));
			jsonData.put("CodeId", mPositionModel.getInt("CodeId"));
			jsonData.put("Direction", mPositionModel.getInt("Direction"));
			jsonData.put("ExpireType", 1);
			// The open price is sent as OrderPrice and ExpireType is fixed at 1. A JSONException
			// is only printed, which can leave jsonData partly filled.
			jsonData.put("OrderPrice", mPositionModel.getString("OpenPrice"));
			jsonData.put("OrderType", mPositionModel.getInt("OrderType"));
			jsonData.put("StopLoss", mBottomview.getLossPrice());
			jsonData.put("StopProfit", mBottomview.getWinPrice());
			jsonData.put("Seq", mSeq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A stop that parses to zero is stored as "" so it reads as "no stop", like an unset
		// mPreLoss.
		if (DoubleConverter.isZero(DoubleConverter.toFloatData(jsonData.optString("StopLoss")))) {
			mDetail.setStringValue("mLoss", "");
		} else {
			mDetail.setStringValue("mLoss", jsonData.optString("StopLoss"));
		}
		if (DoubleConverter.isZero(DoubleConverter.toFloatData(jsonData.optString("StopProfit")))) {
			mDetail.setStringValue("mWin", "");
		} else {
			mDetail.setStringValue("mWin", jsonData.optString("StopProfit"));
		}
		// Both stops are compared at the symbol's Digits_ precision. Example: mPreLoss "1.2345"
		// and mLoss "1.2345" with Digits_ 4 are equal; if profit is also unchanged, a toast is
		// shown and no request is built.
		if (DoubleConverter.isEqual(DoubleConverter.toFloatData(mDetail.getString("mPreLoss")), DoubleConverter.toFloatData(mDetail.getString("mLoss")), mSymbolModel.getInt("Digits_"))
				&& DoubleConverter.isEqual(DoubleConverter.toFloatData(mDetail.getString("mPreWin")), DoubleConverter.toFloatData(mDetail.getString("mWin")), mSymbolModel.getInt("Digits_"))) {
			showToastPopWindow(AppMain.getAppString(R.string.order_not_change));
			return false;
		}

		// Tags mDetail as a modify of this product and position; the same object is handed to
		// mStatusListener.onSuc on success.
		mDetail.setStringValue("mCurrentTag", "modify_order");
		mDetail.setIntValue("mPrdCode", mUiCode);
		mDetail.setIntValue("mPositionID", mOrderID);
		mDetail.setStringValue("mSymbol", mSymbol);
		return true;
	}

	@Override
	public void requstData() {
		// Non-zero means the request failed at once: 97 shows the product-unavailable prompt, and
		// any other value shows the order-closed prompt.
		int ret = AppTerminal.instance().reqOrder(cmd, NBSJSONObjectInstrumentation.toString(jsonData));
		if (0 != ret) {
			if (mStatusListener != null) {
				mStatusListener.onFail();
			}
			if (ret == 97) {
				PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_product_not_user));
			} else {
				PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(R.string.error_order_closed));
			}
		}
	}

	@Override
	public void onSymbolNotify(DataItemDetail mTickModel) {
		// 实时行情
		if (null != mTickModel && mUiCode == mTickModel.getInt("CodeId")) {
			// Quotes for other codes are ignored. The range is recomputed on the calling thread,
			// and the views update through message 5006.
			this.mTickModel = mTickModel;
			if (null != mRangeModel) {
				TradeBusiness.calLossAndWin2(this.mTickModel, mPositionModel.getString("OpenPrice"), mSymbolModel, mRangeModel, mPositionModel.getInt("Direction"));
				HandlerCallback.sendEmptyMessage(5006);
			}
		}
	}

	@Override
	public void onSymbolNotify() {
		super.onSymbolNotify();
		// Reloads the symbol model after the base class handles the symbol change.
		updateSymbolModel();
	}

	public void onSymbolMidNotify(DataItemDetail model) {
		// A quote for the product named by the tick's CodeMiddle changes the computed loss and
		// profit amounts, so they are recomputed for the position's Volume.
		if (model.getInt("CodeId") == mTickModel.getInt("CodeMiddle")) {
			if(mBottomview!=null) {
				mBottomview.setLossWinPriceAndPoint(mPositionModel.getString("Volume"));
			}
		}
	}

	@Override
	public void onOrderSuccessNotify(int notifyId, int orderID, DataItemDetail model) {
		// Only the response carrying this fragment's sequence number is handled; a null model
		// reports nothing.
		if (mSeq == notifyId) {
			Logger.e("设置止损止盈成功 orderId = " + orderID + " notifyId == " + notifyId);
			if (model != null) {
				// Pos_Update_Time is formatted from seconds, and the stops the server confirms
				// replace the local ones, with zero stored as "".
				mDetail.setStringValue("mTime", StringFormatter.instance().secToDateTime(model.getInt("Pos_Update_Time")));
				if (DoubleConverter.isZero(DoubleConverter.toFloatData(model.getString("StopLoss")))) {
					mDetail.setStringValue("mLoss", "");
				} else {
					mDetail.setStringValue("mLoss", model.getString("StopLoss"));
				}
				if (DoubleConverter.isZero(DoubleConverter.toFloatData(model.getString("StopProfit")))) {
					mDetail.setStringValue("mWin", "");
				} else {
					mDetail.setStringValue("mWin", model.getString("StopProfit"));
				}
				if (mStatusListener != null) {
					Logger.e("onFragmentPositionUpdate 设置止损止盈成功 mStatusListener ");
					mStatusListener.onSuc(mDetail);
				}
			}
		}
	}
}
