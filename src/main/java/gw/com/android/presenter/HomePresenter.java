/*
 * Keeps the home screen's advertising state: the banner cover URLs and a single popup ad window.
 * dealBannerData rebuilds images from bannerList. dealPopAdsData picks one popup ad from the ad
 * configuration text for the home popup slot and shows it on the UI thread, creating the window
 * once and reusing it after that. mContext, inherited from BasePresenter, is the Activity passed
 * to the constructor.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.text.TextUtils;

import gw.com.android.app.AppContances;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.dialog.AdsPopWindow;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.utils.AppJsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomePresenter extends BasePresenter{

    /**
     * Cover URLs in the same order as bannerList, so images.get(i) belongs to banner i.
     */
    public List<String> images = new ArrayList<>();
    /**
     * dealBannerData reads covers from this list, so it must be filled before that call.
     */
    public ArrayList<AdsResp.AdsUnit> bannerList = new ArrayList<>();
    public AdsPopWindow popWindow = null;
    public HttpPresenter httpPresenter ;

    public HomePresenter(Activity activity){
        mContext = activity;
        httpPresenter = new HttpPresenter();
    }

    /**
     * GET_ADS获取Banner广告
     */
    public void dealBannerData(String result) {
        // Cleared first so that repeated calls do not append duplicate covers.
        images.clear();
        if (bannerList != null) {

            for (int i = 0; i < bannerList.size(); i++) {
                // 更新轮播图片
                if (bannerList != null && bannerList.size() > 0) {
                    images.add(bannerList.get(i).getCover());
                }
            }
        }

    }

    /**
     * GET_ADS获取首页弹窗广告
     */

    public void dealPopAdsData(String content) {

        // Keeps only the ads configured for the home popup slot; the content is trimmed before it
        // is parsed.
        ArrayList<AdsResp.AdsUnit> lists = AppJsonUtil.getConfigAdsList(content.trim(),
                AppContances.ADS_SEAT_HOME_POP);
        // 在指定广告位中获取到
        AdsResp.AdsUnit data = null;
        if(lists != null && lists.size() > 0){
            if (lists.size() > 1) {
                // 若大于一条广告，随机展示
                Random r = new Random();
                // nextInt(n) returns 0 to n-1. With 3 ads, for example, each one has an equal
                // chance.
                int nPos = r.nextInt(lists.size());
                data = lists.get(nPos);
            } else
                data = lists.get(0);
        }
        // An ad is shown only if it has both a link URL and a cover image.
        if(data == null || TextUtils.isEmpty(data.getUrl())
                || TextUtils.isEmpty(data.getCover())){
            return;
        }
        // Skips showing a window over an activity that is gone or closing.
        if(mContext == null || mContext.isFinishing()){
            return;
        }
        final AdsResp.AdsUnit finalResult = data;
        mContext.runOnUiThread(new Runnable() {
            public void run() {

            // Created once, not cancelable, then reused. A later call updates the image of the
            // existing window instead of stacking a new one.
            if(popWindow==null){
                popWindow = new AdsPopWindow(mContext);
                popWindow.setCancelable(false);
            }

                // Records in the shared config that a popup ad has been loaded; it is set before
                // the window is shown.
                GTConfig.instance().loadedAdsPop = true;
                popWindow.setImageView(finalResult.getUrl(), finalResult.getCover(), finalResult.getTitle());

            // When the window is already visible, only its content changes.
            if(!popWindow.isShowing()){
                popWindow.show();
            }
            }
        });

    }

}
