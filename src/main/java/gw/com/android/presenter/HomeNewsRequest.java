/*
 * Fetches one page of news for a category from the configured home news URL and parses it with
 * Gson into a NewsBean. When the request comes from the home page, it also stores the raw reply in
 * a per-category cache file, which fetchLocal reads back without a network call. call sends the
 * request asynchronously, and its callback parses the reply and forwards the bean, or forwards the
 * error text unchanged. The cache name is the category id followed by the suffix, for example
 * 125_quote_news.dat.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.news.model.NewsBean;
import gw.com.android.utils.CacheUtils;

import java.util.HashMap;
import java.util.Map;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.util.RequestManager;

/**
 * 首页获取标题接口
 */
@NBSInstrumented
public class HomeNewsRequest {
    public static final int news_categories_type = 125;
    public static final int news_categories_type2 = 126;
    public static final int news_categories_type3 = 127;
    public static final int news_categories_type4 = 128;
    public static final int news_categories_type5 = 129;
    public static final int news_categories_type6 = 130;
    public static final int news_categories_type7 = 131;
    public static final int news_categories_type8 = 132;
    public static final int news_categories_type9 = 135;
    public static final int news_categories_type10 = 136;

    /**
     * Values for fromPage. The reply is written to the cache only when fromPage equals
     * FROM_HOME_PAGE.
     */
    public static final String FROM_HOME_PAGE = "from_home";
    public static final String FROM_QUOTENEWS_PAGE = "from_quotenews";

    /**
     * Suffix appended to the category id, giving one cache file per category.
     */
    private String cacheFileName = "_quote_news.dat";
    public Activity mContext;

    private String fromPage = FROM_HOME_PAGE;
    public HomeNewsRequest(Activity mContext, String fromPage) {
        this.mContext = mContext;
        this.fromPage = fromPage;
    }

    /**
     * Parses the cached text without saving it again. It returns null when the text read is null
     * or empty, or when it does not parse.
     */
    public NewsBean fetchLocal(int categoryId) {
        String fileName = categoryId+cacheFileName;
        String filebody = CacheUtils.readFile(fileName);
        return parse(filebody,categoryId, false);
    }

    /**
     * Sends categoryId, pageIndex and count as query parameters. The _t timestamp gives every
     * request a distinct query string.
     */
    public void call(final ReqCallBack<NewsBean> callBack,final int categoryId, int pageNo, int pageSize) {
        String url = ConfigUtil.instance().getUrlPath(ConfigType.HOMENEWS_LIST_URL_TAG);
        Map<String, Object> paramaters = new HashMap<String, Object>();
        paramaters.put("categoryId", categoryId);
        paramaters.put("pageIndex", pageNo);
        paramaters.put("count", pageSize);
        paramaters.put("_t", System.currentTimeMillis());

        Logger.i("paramaters：："+paramaters.toString());
        RequestManager.getInstance(mContext).requestSSLGetByAsyn(url,
                paramaters, new ReqCallBack<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        // data is null when the body is empty or fails to parse, and it is passed
                        // to onReqSuccess as is, so callers must handle a null bean.
                        NewsBean data;
                        if(fromPage.equals(FROM_HOME_PAGE)){
                           data = parse(result.toString(),categoryId, true);
                        }else{
                           data = parse(result.toString(),categoryId, false);
                        }

                        if(callBack != null){
                            callBack.onReqSuccess(data);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if(callBack != null){
                            callBack.onReqFailed(errorMsg);
                        }
                    }
                });
    }

    /**
     * Writes the whole reply under the category's file name, replacing what was cached before for
     * that category.
     */
    private void storeLocal(int categoryId,String filebody) {

        String fileName = categoryId+cacheFileName;
        CacheUtils.writeFile(fileName,filebody);

    }

    /**
     * Saving happens only after Gson parsing succeeds. A body that fails to parse is caught below,
     * returns null and leaves the earlier cache untouched.
     */
    private NewsBean parse(String response,int categoryId, boolean isNeedSave) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Logger.e("HomeNewsRequest updataLogFile = " + response);
            Gson gson = new GsonBuilder().create();
            NewsBean newsBean = (NewsBean) NBSGsonInstrumentation.fromJson(gson, response, NewsBean.class);
            if (isNeedSave) {
                storeLocal(categoryId, response);
            }
            return newsBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
