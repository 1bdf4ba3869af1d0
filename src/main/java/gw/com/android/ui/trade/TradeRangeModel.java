/*
 * Holds price, point and range settings for one product as plain public fields. setData reads a
 * DataItemDetail and sets only the pip limits, digits, price step, default point offsets and the
 * conversion factors between points and price; every other field keeps its empty or zero default.
 */
package gw.com.android.ui.trade;

import www.com.library.model.DataItemDetail;

public class TradeRangeModel {

    public int mCode;
    public int mDigit;
    public double priceToPoint = 0;
    public double pointToPrice = 0;
    public String mSysPrice = "";
    public String defalutLossPrice = "";
    public String defalutWinPrice = "";
    public String defalutLossPoint = "";
    public String defalutWinPoint = "";
    public String minRangeLoss = "";
    public String maxRangeLoss = "";
    public String minRangeWin = "";
    public String maxRangeWin = "";
    public String minPips = "";
    public String maxPips = "";
    public String zoomRule = "";
    public String defalutPrice = "";
    public String minRangePrice = "";
    public String maxRangePrice = "";

    public int mTradeDir;
    public  int stepPrice;

    public void setData(DataItemDetail itemDetail)
    {
        minPips = itemDetail.getString("MinPIP");
        maxPips = itemDetail.getString("MaxPIP");

        mDigit =  itemDetail.getInt("Digits_");
        stepPrice =  itemDetail.getInt("PriceStep");

        // Both the default loss offset and the default win offset start at the minimum pip value.
        defalutLossPoint = minPips;
        defalutWinPoint = minPips;
        // Points and price convert by powers of ten of PriceStep: with PriceStep 3, pointToPrice
        // is 0.001 and priceToPoint is 1000.
        pointToPrice = Math.pow(10, -itemDetail.getInt("PriceStep"));
        priceToPoint = Math.pow(10, itemDetail.getInt("PriceStep"));
    }
}
