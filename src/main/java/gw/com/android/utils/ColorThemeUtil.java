/*
 * Holds one shared palette of theme colours, read from the current activity's styled attributes,
 * and maps price direction signs (-1, 0, 1) to text colours, arrow icons and background resources.
 * instance() builds the object once and, based on the stored colour preference, loads it with
 * either DefaultColorTheme or changeColorTheme. The two loaders differ only in whether attribute
 * 20 or 21 becomes RiseColor and in the isGreenRise flag. Every price helper reads RiseColor,
 * FallColor, IdleColor or isGreenRise, so it follows whichever loader ran last, and both loaders
 * pass the matching flag to ChartThemeUtil.
 */
package gw.com.android.utils;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.ChartThemeUtil;

import gw.com.android.app.GTConfig;

import www.com.library.app.AppActivities;

public class ColorThemeUtil {
    private static ColorThemeUtil mInstance;

    /**
     * Lazy and not synchronized. The first call must happen while an activity is current, because
     * the loaders read attributes through AppActivities' current activity. The preference is
     * checked only at creation, so a later preference change takes effect only through an explicit
     * call to one of the loaders.
     */
    public static ColorThemeUtil instance() {
        if (null == mInstance) {
            mInstance = new ColorThemeUtil();
            // Example: a stored value of "greenRed" selects DefaultColorTheme with isGreenRise
            // true, and any other value selects changeColorTheme with isGreenRise false.
            if (GTConfig.instance().getPrefColorConfig().equals("greenRed")) {
                //绿涨红跌
                mInstance.DefaultColorTheme();
            } else {
                mInstance.changeColorTheme();
            }
        }
        return mInstance;
    }

    /**
     * The loaders read this array by position, so its order is a contract. It has 38 entries at
     * indices 0 to 37, and index 30 is read as a Drawable while the rest are read as colours.
     * Inserting or reordering an entry shifts every later field in both loaders.
     */
    private static final int[] ATTRS = {R.attr.theme_color_a, R.attr.theme_color_b, R.attr.theme_color_c,
            R.attr.theme_color_d, R.attr.theme_color_e, R.attr.theme_color_f,
            R.attr.theme_color_g, R.attr.theme_color_h, R.attr.theme_color_i,
            R.attr.theme_color_j, R.attr.theme_color_k, R.attr.theme_color_l,
            R.attr.theme_color_m, R.attr.theme_color_n, R.attr.theme_color_o,
            R.attr.theme_color_p, R.attr.theme_color_q, R.attr.theme_color_r,
            R.attr.theme_color_s, R.attr.theme_color_t, R.attr.theme_color_chart_a,
            R.attr.theme_color_chart_b, R.attr.theme_color_chart_c,
            R.attr.theme_color_chart_k, R.attr.theme_color_chart_ap, R.attr.theme_color_chart_bp, R.attr.theme_color_chart_cp,
            R.attr.theme_color_gdpage_lip, R.attr.theme_color_gdpage_lip_p, R.attr.theme_transparent, R.attr.theme_dialog_btn_bg_selector,
            R.attr.theme_color_trade_buy, R.attr.theme_color_trade_sell,R.attr.theme_color_code_a
            ,R.attr.theme_color_code_b,R.attr.theme_color_code_c,R.attr.theme_color_gray,R.attr.theme_color_iconbg};

	/**
	 * Used by getPriceColor and the setPrice helpers. RiseColor and FallColor swap between the two
	 * loaders, while IdleColor is always read from index 22 (theme_color_chart_c).
	 */
	public int RiseColor, FallColor, IdleColor;

    public int color_a, color_b, color_c, color_d, color_e, color_f, color_g, color_h,  transparent;
    public int color_i, color_j, color_k, color_l, color_m, color_n, color_o, color_p, color_q,  color_gdpage_lip,color_gdpage_lip_p;
    public int color_r, color_s, color_t;
    public int color_chart_k;
    public int color_chart_ap, color_chart_bp, color_chart_cp;
    public Drawable dialog_btn_bg_selector;
    public int color_trade_buy, color_trade_sell;
    public int color_code_a,color_code_b,color_code_c,color_gray,color_iconbg;
    /**
     * Both loaders read this from index 21 (theme_color_chart_b), so unlike RiseColor and
     * FallColor it does not change with the rise/fall convention.
     */
    public int color_red;
    /**
     * Chooses between the plain and the opposite or switch drawables in the icon and background
     * helpers. It is true until a loader runs.
     */
    public boolean  isGreenRise = true; //绿涨红跌改为true,红涨绿跌为false

    /**
     * Loads the green-rise palette: index 20 (theme_color_chart_a) becomes RiseColor and index 21
     * (theme_color_chart_b) becomes FallColor. Any colour the theme does not define comes back as
     * the default 0.
     */
    public void DefaultColorTheme() {
        ChartThemeUtil.instance().setColorConfig(true);
        // The current activity's theme supplies the values, so the result depends on which
        // activity is in front when this runs.
        TypedArray ta = AppActivities.getSingleton().currentActivity().obtainStyledAttributes(ATTRS);
        color_a = ta.getColor(0, 0);
        color_b = ta.getColor(1, 0);
        color_c = ta.getColor(2, 0);
        color_d = ta.getColor(3, 0);
        color_e = ta.getColor(4, 0);
        color_f = ta.getColor(5, 0);
        color_g = ta.getColor(6, 0);
        color_h = ta.getColor(7, 0);
        color_i = ta.getColor(8, 0);
        color_j = ta.getColor(9, 0);
        color_k = ta.getColor(10, 0);
        color_l = ta.getColor(11, 0);
        color_m = ta.getColor(12, 0);
        color_n = ta.getColor(13, 0);
        color_o = ta.getColor(14, 0);
        color_p = ta.getColor(15, 0);
        color_q = ta.getColor(16, 0);
        color_r = ta.getColor(17, 0);
        color_s = ta.getColor(18, 0);
        color_t = ta.getColor(19, 0);

        RiseColor = ta.getColor(20, 0);
        FallColor = ta.getColor(21, 0);
        IdleColor = ta.getColor(22, 0);

        color_chart_k = ta.getColor(23, 0);
        color_chart_ap = ta.getColor(24, 0);
        color_chart_bp = ta.getColor(25, 0);
        color_chart_cp = ta.getColor(26, 0);
        color_gdpage_lip = ta.getColor(27, 0);
        color_gdpage_lip_p = ta.getColor(28, 0);
        transparent = ta.getColor(29, 0);
        dialog_btn_bg_selector = ta.getDrawable(30);
        color_trade_buy = ta.getColor(31, 0);
        color_trade_sell = ta.getColor(32, 0);
        color_code_a = ta.getColor(33, 0);
        color_code_b = ta.getColor(34, 0);
        color_code_c = ta.getColor(35, 0);
        color_gray = ta.getColor(36, 0);
        color_iconbg = ta.getColor(37, 0);

        color_red=ta.getColor(21, 0);

        isGreenRise = true;//绿涨红跌改为true
        // Recycling returns the TypedArray to the framework, so it must stay after the last read.
        ta.recycle();
    }

    /**
     * Repeats DefaultColorTheme's reads with rise and fall swapped, sets the chart flag to false
     * and sets isGreenRise to false. A new ATTRS entry has to be read in both loaders, or the two
     * themes drift apart.
     */
    public void changeColorTheme(){
        ChartThemeUtil.instance().setColorConfig(false);
        TypedArray ta = AppActivities.getSingleton().currentActivity().obtainStyledAttributes(ATTRS);
        color_a = ta.getColor(0, 0);
        color_b = ta.getColor(1, 0);
        color_c = ta.getColor(2, 0);
        color_d = ta.getColor(3, 0);
        color_e = ta.getColor(4, 0);
        color_f = ta.getColor(5, 0);
        color_g = ta.getColor(6, 0);
        color_h = ta.getColor(7, 0);
        color_i = ta.getColor(8, 0);
        color_j = ta.getColor(9, 0);
        color_k = ta.getColor(10, 0);
        color_l = ta.getColor(11, 0);
        color_m = ta.getColor(12, 0);
        color_n = ta.getColor(13, 0);
        color_o = ta.getColor(14, 0);
        color_p = ta.getColor(15, 0);
        color_q = ta.getColor(16, 0);
        color_r = ta.getColor(17, 0);
        color_s = ta.getColor(18, 0);
        color_t = ta.getColor(19, 0);

        // Swapped relative to DefaultColorTheme; this pair is the only colour difference between
        // the two loaders.
        FallColor = ta.getColor(20, 0);
        RiseColor = ta.getColor(21, 0);
        IdleColor = ta.getColor(22, 0);

        color_chart_k = ta.getColor(23, 0);
        color_chart_ap = ta.getColor(24, 0);
        color_chart_bp = ta.getColor(25, 0);
        color_chart_cp = ta.getColor(26, 0);
        color_gdpage_lip = ta.getColor(27, 0);
        color_gdpage_lip_p = ta.getColor(28, 0);
        transparent = ta.getColor(29, 0);
        dialog_btn_bg_selector = ta.getDrawable(30);
        color_trade_buy = ta.getColor(31, 0);
        color_trade_sell = ta.getColor(32, 0);

        color_code_a = ta.getColor(33, 0);
        color_code_b = ta.getColor(34, 0);
        color_code_c = ta.getColor(35, 0);
        color_gray = ta.getColor(36, 0);
        color_iconbg = ta.getColor(37, 0);

        color_red=ta.getColor(21, 0);

        isGreenRise = false;//红涨绿跌为false
        ta.recycle();
    }

    /**
     * Maps -1, 0 and 1 to FallColor, IdleColor and RiseColor. Any other sign keeps the IdleColor
     * starting value. Example: after changeColorTheme, sign 1 returns the theme_color_chart_b
     * colour.
     */
    public int getPriceColor(int sign) {
        int priceColor = IdleColor;
        switch (sign) {
            case -1:
                priceColor = FallColor;
                break;
            case 0:
                priceColor = IdleColor;
                break;
            case 1:
                priceColor = RiseColor;
                break;
        }
        return priceColor;
    }

    //获取背景图
    public int getPriceBg(int sign) {
        int bgResId = 0;
        int unchage = R.drawable.price_unchange_bg;
        int rise = R.drawable.price_rise_bg;
        int drop = R.drawable.price_drop_bg;
        switch (sign) {
            case -1:
                bgResId = isGreenRise ? drop : rise;
                break;
            default:
                bgResId = unchage;
                break;
            case 1:
                bgResId = isGreenRise ? rise : drop;
                break;
        }
        return bgResId;
    }

    /**
     * Uses the same mapping as getPriceBg, but the result is an R.color resource id rather than an
     * ARGB value, so it has to be resolved before it can be used as a colour.
     */
    public int getNewPriceBg(int sign) {
        int bgResId = 0;
        int unchage = R.color.color_f;
        int rise = R.color.color_chart_a_alpha;
        int drop = R.color.color_chart_b_alpha;
        switch (sign) {
            case -1:
                bgResId = isGreenRise ? drop : rise;
                break;
            default:
                bgResId = unchage;
                break;
            case 1:
                bgResId = isGreenRise ? rise : drop;
                break;
        }
        return bgResId;
    }

    public void setPriceColor(TextView tv, int sign) {
        tv.setTextColor(getPriceColor(sign));
    }

    /**
     * Sets the text colour as getPriceColor does and places a small arrow in either the right or
     * the left compound slot. arrowRes 1 suppresses the arrow, because resource 0 clears the slot,
     * and any other value shows it. Unlike the four-argument setPriceColor, a sign outside -1..1
     * shows no arrow here.
     */
    public void setPriceArrawColor(TextView view, int sign, int arrowRes, boolean is_right_arraw) {
        int priceColor = IdleColor;
        int arrawResId = 0;
        switch (sign) {
            case -1:
                priceColor = FallColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_price_down;
                        else
                            arrawResId = R.mipmap.a_price_opp_down;
                        break;
                    case 1:
                        arrawResId = 0;
                        break;
                }
                break;
            case 0:
                priceColor = IdleColor;
                switch (arrowRes) {
                    default:
                        arrawResId = R.mipmap.a_price_standand;
                        break;
                    case 1:
                        arrawResId = 0;
                        break;
                }
                break;
            case 1:
                priceColor = RiseColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_price_up;
                        else
                            arrawResId = R.mipmap.a_price_opp_up;
                        break;
                    case 1:
                        arrawResId = 0;
                        break;
                }
                break;
        }
        view.setTextColor(priceColor);
        // Passing 0 for the other three slots clears any drawable set there earlier, so switching
        // sides leaves only one arrow.
        if(is_right_arraw)
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0,arrawResId, 0);
        else
            view.setCompoundDrawablesWithIntrinsicBounds(arrawResId, 0,0, 0);
    }


    /**
     * Starts from a_price_standand, so sign 0, an unknown sign and arrowRes 1 all keep the
     * standard arrow instead of clearing it. Example: sign 1 with arrowRes 1 gives RiseColor text
     * with a_price_standand.
     */
    public void setPriceColor(TextView view, int sign, int arrowRes, boolean is_right_arraw) {
        int priceColor = IdleColor;
        int arrawResId = R.mipmap.a_price_standand;
        switch (sign) {
            case -1:
                priceColor = FallColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_price_down;
                        else
                            arrawResId = R.mipmap.a_price_opp_down;
                        break;
                    case 1:
                        break;
                }
                break;
            case 0:
                priceColor = IdleColor;
                break;
            case 1:
                priceColor = RiseColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_price_up;
                        else
                            arrawResId = R.mipmap.a_price_opp_up;
                        break;
                    case 1:
                        break;
                }
                break;
        }
        view.setTextColor(priceColor);
        if(is_right_arraw)
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0,arrawResId, 0);
        else
            view.setCompoundDrawablesWithIntrinsicBounds(arrawResId, 0,0, 0);
    }

    /**
     * Follows the same logic as the four-argument setPriceColor with the big-arrow set.
     * a_bigarrow_switch_stay covers a flat sign, an unknown sign and arrowRes 1, and the switch_
     * variants are used when isGreenRise is false.
     */
    public void setNewPriceColor(TextView view, int sign, int arrowRes, boolean is_right_arraw) {
        int priceColor = IdleColor;
        int arrawResId = R.mipmap.a_bigarrow_switch_stay;
        switch (sign) {
            case -1:
                priceColor = FallColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_bigarrow_down;
                        else
                            arrawResId = R.mipmap.a_bigarrow_switch_down;
                        break;
                    case 1:
                        break;
                }
                break;
            case 0:
                priceColor = IdleColor;
                break;
            case 1:
                priceColor = RiseColor;
                switch (arrowRes) {
                    default:
                        if (isGreenRise)
                            arrawResId = R.mipmap.a_bigarrow_up;
                        else
                            arrawResId = R.mipmap.a_bigarrow_switch_up;
                        break;
                    case 1:
                        break;
                }
                break;
        }
        view.setTextColor(priceColor);
        if(is_right_arraw)
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0,arrawResId, 0);
        else
            view.setCompoundDrawablesWithIntrinsicBounds(arrawResId, 0,0, 0);
    }

    /**
     * Here priceColor holds a drawable resource id that becomes the view's background, chosen by
     * side and by isGreenRise. The white arrow does not depend on isGreenRise. For a sign outside
     * -1..1, priceColor stays 0, setBackgroundResource(0) removes the background, and the arrow
     * stays a_price_standand.
     */
    public void setTradePriceColor(View view,ImageView imageView, int sign, boolean isRightSide) {
        int priceColor = 0;
        int arrawResId = R.mipmap.a_price_standand;
        switch (sign) {
            case -1:
                if (isRightSide) {
                    priceColor = isGreenRise ? R.drawable.trade_right_price_drop_bg : R.drawable.trade_right_price_rise_bg;
                }else {
                    priceColor = isGreenRise ? R.drawable.trade_left_price_drop_bg : R.drawable.trade_left_price_rise_bg;
                }
                arrawResId = R.mipmap.a_price_white_down;
                break;
            case 0:
                priceColor = isRightSide?R.drawable.trade_right_price_unchange_bg:R.drawable.trade_left_price_unchange_bg;
                break;
            case 1:
                if (isRightSide) {
                    priceColor =  isGreenRise?R.drawable.trade_right_price_rise_bg:R.drawable.trade_right_price_drop_bg;
                }else{
                    priceColor = isGreenRise ? R.drawable.trade_left_price_rise_bg : R.drawable.trade_left_price_drop_bg;
                }
                arrawResId = R.mipmap.a_price_white_up;
                break;
        }
        view.setBackgroundResource(priceColor);
        imageView.setImageResource(arrawResId);
    }

    /**
     * Arrow-only variant: -1 and 1 get the white down and up arrows, and any other sign gets
     * a_price_standand.
     */
    public void setTradePriceColor(ImageView imageView, int sign) {
        int arrawResId = R.mipmap.a_price_standand;
        switch (sign) {
            case -1:
                arrawResId = R.mipmap.a_price_white_down;
                break;
            case 0:
                break;
            case 1:
                arrawResId = R.mipmap.a_price_white_up;
                break;
        }
        imageView.setImageResource(arrawResId);
    }
}
