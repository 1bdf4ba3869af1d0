/*
 * Computes the margin text shown for a prospective order. It is either a flat lots-times-rate
 * amount or, when the account has margin tiers, the extra tiered margin the order adds on top of
 * the existing position on the same side. setMarginLevel loads the tier table from the terminal
 * into mMarginList. calLevelMargin then refreshes the exchange rate from a tick record and picks
 * flat or tiered pricing; for tiered pricing it stores the position list in mPositionList, which
 * the CNY helpers read afterwards. getLevelLockMoney turns a lot count into cumulative tier
 * margin, and both the USD and CNY paths take the difference of two such totals.
 */
package gw.com.android.presenter;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import org.json.JSONArray;
import org.json.JSONException;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;

@NBSInstrumented
public class TradePresenter extends BasePresenter {
	
	/**
	 * Tier rows, each read for VolumesMax_ and MarginInitial_. The band arithmetic in
	 * getLevelLockMoney treats them as ascending by VolumesMax_, since each band width is this
	 * row's maximum minus the previous row's.
	 */
	public DataItemResult	mMarginList;
	public boolean	     	isMargin = false;
	public boolean	     	isCNY = false; // 是否人民币交易员（优先级高于第三方员）
	/**
	 * Refreshed on each calLevelMargin call from the tick record when that record exists;
	 * otherwise it keeps its previous value, starting at 0. calMargin multiplies the CNY flat
	 * margin by it.
	 */
	public double        	rate = 0;
	public int           	rateDigit= 0;
	
	private DataItemResult  mPositionList ;
	private int 			mUiCode;

	public TradePresenter(int code) {
		this.mUiCode = code;
		mMarginList = new DataItemResult();
		// isCNY is read once here; setMarginLevel refreshes isMargin and the tiers but not this
		// flag.
		isCNY = DataManager.instance().isCNY();
		setMarginLevel(code);
	}
	
	public void setMarginLevel(int code){
		this.mUiCode = code;
		isMargin = DataManager.instance().hasMargin();
		try{
			// Account type 0 or no margin leaves the list empty, which makes calLevelMargin fall
			// back to flat pricing.
			if(!isMargin || GTConfig.instance().getAccountType() == 0){
				mMarginList.clear();
				return;
			}
			String jsonStr2 = AppTerminal.instance().getMarginLevel(mUiCode);
			Logger.e("jsonStr2 == " + jsonStr2);
			// A non-array reply empties the tiers. A JSONException from parsing is thrown before
			// clear runs, so the previous tiers stay.
			if(JsonUtil.isArrayJsonData(jsonStr2)){
				JSONArray value2 = NBSJSONArrayInstrumentation.init(jsonStr2);
				mMarginList.clear();
				JsonUtil.toDataItemResult(mMarginList, value2);
			}else{
				mMarginList.clear();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
    /**
     * 根据保证金层级配置计算所需保证金
     * @param fLots 手数
     * @param fMarginRate 保证金比率
     * @param nTradeDir 买卖方向，2为空单
     * @return 带币种的保证金文本
     */
    public String calLevelMargin(double fLots,float fMarginRate,int nTradeDir){
		String result = "";
		//手数
		double dLots = fLots;
		
		// Reads the rate and its digit count from a fixed tick record; if the record is missing,
		// the values from the previous call (initially 0) are used.
		DataItemDetail hfDetail = DataManager.instance().getTickModel(3224113);
		if(hfDetail != null){
			rateDigit = hfDetail.getInt("Digits_");
			rate = DoubleConverter.toDouble(rateDigit, DoubleConverter.toDoubleData(hfDetail.getString("CurPrice")));
		}
		Logger.e("保证金 rate == " + rate + ", rateDigit =" + rateDigit);
		
		if(!isMargin){
			result = calMargin(dLots, fMarginRate);
			return result;
		}
			
		// With no tiers, the flat margin rate is reported through calMargin.
		if (mMarginList.getDataCount() < 1){
			result = calMargin(dLots, fMarginRate);
			return result;
		}
		//持仓
		double dPositionLots = 0;
		// Stored in the field because getPositionMarginRate, reached through the CNY helpers
		// below, reads it, so it must be set before those helpers run.
		mPositionList = DataManager.instance().getPositionByCodeId(mUiCode);
		
		// Direction 2 takes the total sell lots and any other value the buy lots, so the tiers are
		// counted against the existing position on the order's side.
		if(nTradeDir ==2){
			float fHoldLot = DoubleConverter.toFloatData(mPositionList.detailInfo.getString("position_total_sell_lots"));
			dPositionLots = fHoldLot;
		}
		else{
			float fHoldLot = DoubleConverter.toFloatData(mPositionList.detailInfo.getString("position_total_buy_lots"));
			dPositionLots = fHoldLot;
		}
		
		dLots = DoubleConverter.toDoubleData(DoubleConverter.to2Decimal(dLots));	// 拿到的数据是四舍五入之后的数据，需要保持一致，否则会有细小偏差
		dPositionLots = DoubleConverter.toDoubleData(DoubleConverter.to2Decimal(dPositionLots));
		
		
		if(isCNY){
			double MarginInitial = getItemLevelLockMoneyCNY(dPositionLots,dLots,nTradeDir, rate);
			Logger.e("保证金人民币最终结果 getItemLevelLockMoneyCNY MarginInitial == " + MarginInitial);
			result = DoubleConverter.toStringData(MarginInitial+0.0001,2) + AppMain.getAppString(R.string.CNH);
		}else{
			double MarginInitial = getItemLevelLockMoney(dPositionLots,dLots);
			Logger.e("保证金美元最终结果 getItemLevelLockMoney MarginInitial == " + MarginInitial);
			result = DoubleConverter.toStringData(MarginInitial+0.0001,2) + AppMain.getAppString(R.string.USD);
		}
		return result;
	}
	
	/**
	 * Flat margin is lots times rate; for example 2 lots at 1000 give 2000 for USD, or 2000 times
	 * rate for CNY, formatted through the string resource.
	 */
	private String calMargin(double dLots, float fMarginRate){
		
		double marginLots = dLots * fMarginRate;
		String ret = "";
		if(isCNY){
			ret = AppMain.getAppString(R.string.order_title_CNY,marginLots*rate);
		}else{
			ret = AppMain.getAppString(R.string.order_title_USD,marginLots);
		}
		return ret;
	}
	
	/**
	 * 当前订单 + 持仓手数之后的层级锁定预付款
	 * @param dPositionLots
	 * @param dLots
	 * @return
	 */
	private double getItemLevelLockMoney(double dPositionLots, double dLots) {
		// Marginal tiered margin: with one tier of 10 per lot up to 10 lots, a 3-lot position and
		// a 0.5-lot order give 35 - 30 = 5.
		return getLevelLockMoney(dLots + dPositionLots) - getLevelLockMoney(dPositionLots);
	}

	/**
	 * 当前订单 + 持仓手数之后的层级锁定预付款 人民币
	 * @param dPositionLots  持仓手数
	 * @param dLots  当前订单手数
	 * @param nTradeDir  买卖方向
	 * @param rate 汇率
	 * @return
	 */
	private double getItemLevelLockMoneyCNY(double dPositionLots, double dLots, int nTradeDir, double rate) {
		    //新的保证金0.5 = 3.5手层级保证金 * 新的加权汇率 - 3.0手层级保证金 * 原来的加权汇率
			return getLevelLockMoney(dLots + dPositionLots)*getItemLevelOpenRate(dPositionLots,dLots,nTradeDir, rate)
					-
					getLevelLockMoney(dPositionLots)*getItemLevelOpenRateByTradeDir(dPositionLots,nTradeDir);
	}
	
	/**
	 * 保证金加权汇率
	 * @param dPositionLots
	 * @param dLots
	 * @param nTradeDir
	 * @return
	 */
	private double getItemLevelOpenRate(double dPositionLots, double dLots, int nTradeDir, double rate){
		//新的加权汇率 = (原汇率 * 3份140投资金 + 当前汇率 * 0.5份订单保证金) / 3.5份订单保证金
		double OpenRate = 0.0;
		// Weighted average over position and order: position rows of 3 lots at 6.5 plus a 0.5-lot
		// order at rate 6.8 give (19.5 + 3.4) / 3.5 ≈ 6.543. A total of 0 leaves the result at 0.
		double dTotalLots = dPositionLots+dLots;
		if(dTotalLots != 0)
			OpenRate = (getPositionMarginRate(nTradeDir) + rate * dLots)/dTotalLots;
		
		// With no position, the result is just the current rate rounded to rateDigit places.
		if(DoubleConverter.isEqual(dPositionLots, 0, 2)){
			OpenRate = DoubleConverter.toDouble(rateDigit, OpenRate);
		}
		
		Logger.e("保证金加权汇率 getItemLevelOpenRate OpenRate == " + OpenRate);
		
		return OpenRate;
	}
	
	/**
	 * 当前持仓单  保证金加权汇率
	 * @param dPositionLots
	 * @param nTradeDir
	 * @return
	 */
	private double getItemLevelOpenRateByTradeDir(double dPositionLots, int nTradeDir){
		//原来的加权汇率 = 持仓单 (开仓汇率 * 手数) 之和 / 持仓手数
		double OpenRate = 0.0;
		// Zero position lots return 0, so the subtracted term of getItemLevelLockMoneyCNY
		// vanishes.
		if(dPositionLots != 0)
			OpenRate = getPositionMarginRate(nTradeDir)/dPositionLots;
		Logger.e("保证金持仓单加权汇率 getItemLevelOpenRateByTradeDir OpenRate == " + OpenRate);
		return OpenRate;
	}
	
	/**
	 * 获取当前方向持仓单 开仓汇率 * 手数 之和
	 * @param nTradeDir
	 * @return
	 */
	private double getPositionMarginRate(int nTradeDir){
		double PositionMarignRate = 0.0;
		// Sums OpenMarginRate times Volume over rows of direction 2 when nTradeDir is 2, and over
		// direction 1 otherwise; null rows are skipped.
		if(mPositionList.getDataCount()>0){
			for(int i = 0; i < mPositionList.getDataCount();i++)
			{
				DataItemDetail order = (DataItemDetail)mPositionList.getItem(i);
				if(nTradeDir == 2) {
					if(order != null && order.getInt("Direction")==2)
                        //开仓汇率 * 手数
						PositionMarignRate += DoubleConverter.toDoubleData(order.getString("OpenMarginRate")) * DoubleConverter.toDoubleData(order.getString("Volume"));
				}
				else{
					if(order != null && order.getInt("Direction")==1)
                        //开仓汇率 * 手数
						PositionMarignRate += DoubleConverter.toDoubleData(order.getString("OpenMarginRate")) * DoubleConverter.toDoubleData(order.getString("Volume"));
				}
			}
		}
		return PositionMarignRate;
	}
	
	/**
	 * 根据手数获取预付款
	 * @param dVolume 手数
	 * @return MarginInitial  预付款
	 */
	public double getLevelLockMoney(double dVolume)
	{
		// The tier count is one plus each tier whose maximum the volume exceeds, capped at the
		// number of tiers. An empty list yields 0 tiers and a result of 0.
		int LevelVolumeCount = 1;			// 取配置层级个数，至少一个层级
		for(int i=0;i<mMarginList.getDataCount();i++)// 手数大于配置层时，层级个数 + 1
		{
			if(dVolume > DoubleConverter.toDoubleData(mMarginList.getItem(i).getString("VolumesMax_")))
				LevelVolumeCount++;
		}
		if(LevelVolumeCount > mMarginList.getDataCount())
			LevelVolumeCount = mMarginList.getDataCount();
		
		double MarginInitial = (double)0.0;
		// Example with tiers 10/50/100 at 10/20/30 per lot: 30 lots reach 2 tiers and give 10*10 +
		// |30-10|*20 = 500. 150 lots reach 3 tiers (capped from 4) and give 100 + 40*20 +
		// |150-50|*30 = 3900, since the last tier charges all remaining volume.
		for(int i = 0; i < LevelVolumeCount;i++)
		{
			DataItemDetail order = (DataItemDetail)mMarginList.getItem(i);
			if(i==0)// 首单相乘
			{
				if(LevelVolumeCount==1)// 只有一个层级，直接用手数*预付款，如：9手*10
					MarginInitial += dVolume * DoubleConverter.toDoubleData(order.getString("MarginInitial_"));
				else // 用本层的层级最大值 *本层的预付款
					MarginInitial += DoubleConverter.toDoubleData(order.getString("VolumesMax_")) * DoubleConverter.toDoubleData(order.getString("MarginInitial_"));
			}
			else if(i >= LevelVolumeCount-1)// 最后一个层级
				MarginInitial += Math.abs(dVolume - DoubleConverter.toDoubleData(mMarginList.getItem(i-1).getString("VolumesMax_"))) * DoubleConverter.toDoubleData(order.getString("MarginInitial_"));
			else
				MarginInitial += (DoubleConverter.toDoubleData(order.getString("VolumesMax_")) - DoubleConverter.toDoubleData(mMarginList.getItem(i-1).getString("VolumesMax_"))) * DoubleConverter.toDoubleData(order.getString("MarginInitial_"));
		}
		Logger.e("保证金层级计算结果 MarginInitial == " + MarginInitial);
		return MarginInitial;
	}

}
