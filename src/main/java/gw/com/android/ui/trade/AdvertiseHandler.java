/*
 * Picks one advertisement for a given placement from the cached ad JSON in HttpPresenter.mAdsJson
 * and binds it to an ImageView. The constructor runs parseJson once; it stores the chosen ad in
 * mItem and sets enable, and each public handle method does nothing unless both are set. Most
 * handle methods size the view, load the ad's cover with Glide and attach a click listener chosen
 * by category: "1" opens the ad's link in the in-app web page and "2" opens a SharePopWindow. The
 * variants differ in view size, Glide disk caching, whether key and orderNo parameters are
 * appended to the link, and whether the share carries a profit figure instead of the ad text.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.dialog.SharePopWindow;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.ui.views.RedEnvelopesView;
import gw.com.android.utils.AppJsonUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import www.com.library.model.DataItemDetail;

public class AdvertiseHandler {
    /**
     * The chosen ad, flattened into the keys id, category, content, link, title and url, where url
     * is the cover image and link is the click target; stays null when parseJson finds no ad.
     */
    private DataItemDetail mItem;
    /**
     * True only when parseJson found at least one ad for the source; every public handle method
     * checks it first.
     */
    private boolean enable = false;

    /**
     * The source selects which ad list to read from the JSON; parsing happens only here, so later
     * changes to HttpPresenter.mAdsJson are not seen by this instance.
     */
    public AdvertiseHandler(String source) {
        enable = parseJson(HttpPresenter.mAdsJson, source);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Loads the cover only, with full disk caching; it neither resizes the view nor attaches a
     * click listener, and an empty cover url leaves the view untouched.
     */
    public void handleadArrowView(final Activity activity, ImageView imagView) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)){
                return;
            }
                Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imagView);
        }
    }

    /**
     * An empty cover hides the container and reports isGone; otherwise the view is set to 70 by
     * 100 dp, the cover loads, isShow is reported and the click listener is built with key
     * appended. When the first guard fails, neither callback fires.
     */
    public void handleRedEnvelopesView(final Activity activity, final ImageView imagView, RedEnvelopesView borderLinearLayout, OnImageViewShow onImageViewShow) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)) {
                borderLinearLayout.setVisibility(View.GONE);
                onImageViewShow.isGone();
                return;
            }
            ViewGroup.LayoutParams layoutParams = imagView.getLayoutParams();
            layoutParams.height = (int) dip2px(100);
            layoutParams.width = (int) dip2px(70);
            imagView.setLayoutParams(layoutParams);
            if (activity == null || activity.isFinishing()) return;
                Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imagView);
                onImageViewShow.isShow();
            String category = mItem.getString("category");
            if ("1".equals(category)) {
                setLinkListener(activity, mItem, imagView, true);
            } else if ("2".equals(category)) {
                setShareListener(activity, mItem, imagView, true);
            }
        }


    }

    /**
     * Same flow as handle, except the order number is also appended to the click target, so the
     * opened or shared page can tell which order the ad was shown for.
     */
    public void handleLink(final Activity activity, ImageView imagView, final String orderNo) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = imagView.getLayoutParams();
            layoutParams.height = (int) dip2px(130);
            imagView.setLayoutParams(layoutParams);
            imagView.setVisibility(View.VISIBLE);
            // Skips the disk cache and falls back to the bundled default ad image if the cover
            // fails to load.
            Glide.with(activity).load(url).error(R.mipmap.a_default_adtrade).diskCacheStrategy(DiskCacheStrategy.NONE).into(imagView);
            String category = mItem.getString("category");
            if ("1".equals(category)) {
                setLinkListener2(activity, mItem, imagView, orderNo);
            } else if ("2".equals(category)) {
                setShareListener2(activity, mItem, imagView, orderNo);
            }
        }
    }

    private void setShareListener2(final Activity activity, final DataItemDetail item, ImageView imagView, String orderNo) {
        if (activity == null || activity.isFinishing())
            return;
        final String title = item.getString("title");
        final String content = item.getString("content");

        // For example, link "page?a=1" with orderNo "88" becomes
        // "page?a=1&key=@encrypName@&orderNo=88"; a link without "?" starts the query with "?"
        // instead.
        String originalReqUrl = item.getString("link") + (item.getString("link").contains("?") ? "&" : "?") + "key=@encrypName@&orderNo=" + orderNo;
        String dealStrUrl = gw.com.android.model.ConfigUtil.instance().getDealStrUrl(originalReqUrl);
        final String link = dealStrUrl;
        final String url = item.getString("url");

        imagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every click; title, content, link and cover url were
                // captured when the listener was attached.
                SharePopWindow sharePopWindow = new SharePopWindow(activity, AppContances.SHARE_PROFIT_TYPE, null, item, new SharePopWindow.ShareCallback() {
                    @Override
                    public void onClick(int index, DataItemDetail item, SharePopWindow window) {
                        int titleId = window.getTitleId(index);
                        window.onShareFun(titleId, title, content, gw.com.android.model.ConfigUtil.instance().getDealStrUrl(link), url, null);

                    }
                });
                sharePopWindow.show();
            }
        });
    }

    /**
     * Builds the same web-page listener as setLinkListener with key appended, plus the order
     * number in the query string.
     */
    private void setLinkListener2(final Activity activity, final DataItemDetail item, ImageView imgvClose, String orderNo) {
        String originalReqUrl = item.getString("link");
        if (originalReqUrl.contains("?")) {
            originalReqUrl += "&key=@encrypName@&orderNo=" + orderNo;
        } else {
            originalReqUrl += "?key=@encrypName@&orderNo=" + orderNo;
        }
        String dealStrUrl = gw.com.android.model.ConfigUtil.instance().getDealStrUrl(originalReqUrl);
        final String link = dealStrUrl;
        final String title = item.getString("title");
        // The listener is attached only when the processed link is non-empty; otherwise the view
        // keeps whatever listener it already had.
        if (!TextUtils.isEmpty(link)) {
            imgvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh page descriptor is built on every click: target url, the title only
                    // when present, and a back button labelled with btn_back.
                    DataItemDetail detail = new DataItemDetail();
                    detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, link);
                    if (!TextUtils.isEmpty(title)) {
                        detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                    }
                    detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(activity, detail, AppMain.getAppString(R.string.btn_back));
                }

            });
        }
    }

    /**
     * Shows the ad 130 dp high and forces it visible; the click target is the ad link as stored,
     * with no key parameter.
     */
    public void handle(final Activity activity, ImageView imagView) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = imagView.getLayoutParams();
            layoutParams.height = (int) dip2px(130);
            imagView.setLayoutParams(layoutParams);
            imagView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(url).error(R.mipmap.a_default_adtrade).diskCacheStrategy(DiskCacheStrategy.NONE).into(imagView);
            String category = mItem.getString("category");
            if ("1".equals(category)) {
                setLinkListener(activity, mItem, imagView, false);
            } else if ("2".equals(category)) {
                setShareListener(activity, mItem, imagView, false);
            }
        }
    }

    /**
     * Unlike the other handlers it does not resize or reveal the view. Category "2" uses the
     * profit overload, so the share shows the profit figure and reports share results to the given
     * listener.
     */
    public void handleProfit(Activity activity, ImageView imagView, double profit, PlatformActionListener listener) {
        if (enable && mItem != null){
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Glide.with(activity).load(url).error(R.mipmap.a_default_adtrade).diskCacheStrategy(DiskCacheStrategy.NONE).into(imagView);
            String category = mItem.getString("category");
            if ("1".equals(category)) {
                setLinkListener(activity, mItem, imagView, false);
            } else if ("2".equals(category)) {
                setShareListener(activity, mItem, imagView, profit, listener);
            }
        }
    }

    private void setLinkListener(final Activity activity, final DataItemDetail item, ImageView imgvClose, boolean key) {
        String originalReqUrl;
        // With key set, a non-empty link gets the parameter, e.g. "page" becomes
        // "page?key=@encrypName@" and "page?x=1" becomes "page?x=1&key=@encrypName@"; an empty
        // link is passed on unchanged.
        if (key) {
            originalReqUrl = item.getString("link");
            if (!TextUtils.isEmpty(originalReqUrl)) {
                if (originalReqUrl.contains("?")) {
                    originalReqUrl += "&key=@encrypName@";
                } else {
                    originalReqUrl += "?key=@encrypName@";
                }
            }
        } else {
            originalReqUrl = item.getString("link");
        }


        String dealStrUrl = gw.com.android.model.ConfigUtil.instance().getDealStrUrl(originalReqUrl);
        final String link = dealStrUrl;
        final String title = item.getString("title");
        if (!TextUtils.isEmpty(link)) {
            imgvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    DataItemDetail detail = new DataItemDetail();
                    detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, link);
                    if (!TextUtils.isEmpty(title)) {
                        detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                    }
                    detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(activity, detail, AppMain.getAppString(R.string.btn_back));
                }

            });
        }
    }

    private void setShareListener(final Activity activity, final DataItemDetail item, ImageView imgvClose, boolean key) {
        if (activity == null || activity.isFinishing())
            return;
        String originalReqUrl;
        if (key) {
            // Appends "key=@encrypName@" after "&" when the link already has a query string and
            // after "?" otherwise.
            originalReqUrl = item.getString("link") + (item.getString("link").contains("?") ? "&" : "?") + "key=@encrypName@";
        } else {
            originalReqUrl = item.getString("link");
        }
        final String title = item.getString("title");
        final String content = item.getString("content");

        String dealStrUrl = gw.com.android.model.ConfigUtil.instance().getDealStrUrl(originalReqUrl);
        final String link = dealStrUrl;
        final String url = item.getString("url");

        imgvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow sharePopWindow = new SharePopWindow(activity, AppContances.SHARE_PROFIT_TYPE, null, item, new SharePopWindow.ShareCallback() {
                    @Override
                    public void onClick(int index, DataItemDetail item, SharePopWindow window) {
                        int titleId = window.getTitleId(index);
                        window.onShareFun(titleId, title, content, gw.com.android.model.ConfigUtil.instance().getDealStrUrl(link), url, null);
                    }
                });
                sharePopWindow.show();
            }
        });
    }

    /**
     * Shares the profit figure instead of the ad text. For example, profit 12.5 in CNY gives
     * "12.5元" inside both format strings and adds "&profit=12.5&currency=CNY" to the link. Large
     * values print in exponent form, such as 1.0E7.
     */
    private void setShareListener(final Activity activity, final DataItemDetail item, ImageView imgvClose, double profit, PlatformActionListener listener) {
        if (activity == null || activity.isFinishing())
            return;
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(profit));
        sb.append(DataManager.instance().isCNY() ? "元" : "美刀");
        String tmpTitle = sb.toString();
        final String title = String.format(Locale.getDefault(), AppMain.getAppString(R.string.advertise_share_title), tmpTitle);
        final String content = String.format(Locale.getDefault(), AppMain.getAppString(R.string.advertise_share_content), tmpTitle);
        ConfigUtil configUtil = ConfigUtil.instance();
        // The shared link comes from the LOTTERY_SHARE_TAG configuration path, not from the ad;
        // profit and currency are appended with "&" directly, without checking for an existing
        // "?".
        String urlPath = configUtil.getUrlPath(ConfigType.LOTTERY_SHARE_TAG);
        urlPath += "&profit=" + profit;
        urlPath += "&currency=" + (DataManager.instance().isCNY() ? "CNY" : "USD");
        final String link = urlPath;
        final String url = item.getString("url");

        imgvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow sharePopWindow = new SharePopWindow(activity, AppContances.SHARE_PROFIT_TYPE, null, item, new SharePopWindow.ShareCallback() {
                    @Override
                    public void onClick(int index, DataItemDetail item, SharePopWindow window) {
                        int titleId = window.getTitleId(index);
                        window.onShareFun(titleId, title, content, link, url, listener);
                    }
                });
                // Only this share path replaces the popup title, using the red-highlighted text
                // from getShareTitle.
                sharePopWindow.title(getShareTitle()).show();
            }
        });
    }

    private CharSequence getShareTitle() {
        String str = AppMain.getAppString(R.string.profit_share_title);
        String str1 = AppMain.getAppString(R.string.profit_share_amount);
        // Joins the two strings and colours only the second part red: if the first has 4
        // characters and the second 3, the span covers positions 4 to 7.
        SpannableStringBuilder style = new SpannableStringBuilder(str + str1);
        //设置指定位置颜色
        style.setSpan(new ForegroundColorSpan(Color.RED), str.length(), (str + str1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Returns true only when the JSON text is non-empty and at least one ad exists for the source;
     * on failure mItem is left as it was.
     */
    private boolean parseJson(String content, String source) {
        if (TextUtils.isEmpty(content)) return false;
        ArrayList<AdsResp.AdsUnit> adsList = AppJsonUtil.getConfigAdsList(content, source);
        AdsResp.AdsUnit advertUnit = null;
        if (adsList != null && adsList.size() > 0) {
            // With several ads one is picked at random: for 3 ads nextInt(3) yields index 0, 1 or
            // 2, so repeated construction can show different ads.
            if (adsList.size() > 1) {
                Random random = new Random();
                int index = random.nextInt(adsList.size());
                advertUnit = adsList.get(index);
            } else {
                advertUnit = adsList.get(0);
            }
            mItem = new DataItemDetail();
            mItem.setStringValue("id", advertUnit.getId());
            // Ad type "link" maps to category "1" (open web page); any other type maps to "2"
            // (share).
            mItem.setStringValue("category", advertUnit.getAdvType().equals("link") ? "1" : "2");
            mItem.setStringValue("content", advertUnit.getDescription());
            mItem.setStringValue("link", advertUnit.getUrl());
            mItem.setStringValue("title", advertUnit.getTitle());
            mItem.setStringValue("url", advertUnit.getCover());
            return true;
        }
        return false;
    }

    private String getKeyByAccountType() {
        if (GTConfig.instance().getAccountType() == 1)
            return "real";
        else if (GTConfig.instance().getAccountType() == 2)
            return "simulation";
        else
            return "guest";
    }


    /**
     * Converts dp to whole pixels with rounding: at density 1.5, 70 dp gives 70 × 1.5 + 0.5 =
     * 105.5, truncated to 105.
     */
    private int dip2px(float dpValue) {
        final float scale = AppMain.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Lets the caller of handleRedEnvelopesView react when the ad image is shown or its container
     * is hidden.
     */
    public interface OnImageViewShow{
        void isShow();
        void isGone();
    }
}
