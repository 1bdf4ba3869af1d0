/*
 * Turns requests from web pages into native screen changes. dealUrlToActiviy takes an intercepted
 * URL containing "intercepttag_" and rebuilds it as a JSON object. The object's "func" field names
 * the action, and its other fields come from the URL's &-separated key=value pairs. It then hands
 * the object to dealWebviewJsFunc, which web code can also call directly with JSON.
 * dealWebviewJsFunc branches on "func", checks login state, account type or loaded quote data
 * where an action needs them, and opens the matching screen through ActivityManager or a dialog,
 * with tab switches going through showMainTab.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;

/**
 * 页面之间的跳转逻辑。
 */
public class AppActivityPresenter extends BasePresenter {

    /**
     * Returns false on every normal exit, whether or not anything was opened; strings without
     * "intercepttag_" are ignored.
     */
    public static boolean dealUrlToActiviy(Activity activity,String value) {
        if (value != null && value.contains("intercepttag_")) {
            JSONObject object = new JSONObject();
            // With parameters, "intercepttag_market&name=EURUSD&direction=2" splits into three
            // parts: the first gives func "market", and the others become name=EURUSD and
            // direction=2.
            if (value.contains("&")) {
                try {
                    String[] values = value.split("&");
                    String key = values[0];
                    int start = key.indexOf("_");
                    // key is a prefix of value, so cutting value with key's indices yields the
                    // text between the first underscore and the first "&".
                    object.put("func",value.substring(start + 1,key.length()));
                    int k = 1;
                    while (k < values.length) {
                        String key2 = values[k];
                        // Parts without "=" are dropped, and the split is at the first "=", so
                        // "a=b=c" stores a as "b=c". A repeated name overwrites the earlier value.
                        if (key2.indexOf("=") >= 0)
                            object.put(key2.substring(0,key2.indexOf("=")),key2.substring(key2.indexOf("=")+1,key2.length()));
                        k++;
                    }
                    dealWebviewJsFunc(activity,object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Without parameters, the whole tail after the first underscore is func, so
                    // "intercepttag_login" gives func "login".
                    int k = value.indexOf("_");
                    object.put("func",value.substring(k + 1,value.length()));
                    dealWebviewJsFunc(activity,object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /*
    处理从webview里面调用native
     */
    public static void dealWebviewJsFunc(Activity activity,String result) {
        // Input that JsonUtil does not accept as JSON is ignored silently; an unknown func
        // likewise falls through every branch and does nothing.
        if (!JsonUtil.isJsonData(result))
            return;
        try {
            JSONObject json2 = new JSONObject(result);
            // optString yields an empty string for a missing key, which is why each branch tests
            // the length and then applies its own default or returns.
            String func = json2.optString("func");
            if (func.equals("login")) {
                ActivityManager.backLogin(activity,ConfigType.TAB_HOME_TAG);
            } else if (func.equals("tabbar")) {
                String tabbarKey = json2.optString("tabbarKey");
                if (tabbarKey == null || tabbarKey.length() < 1)
                    tabbarKey = ConfigType.TAB_HOME_TAG;
                showMainTab(tabbarKey);
            } else if (func.equals("forgotpassword")) {
                DataItemDetail item = new DataItemDetail();
                item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG,ConfigType.FORGET_PWD_TAG);
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG,ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));
                ActivityManager.showWebPageActivity(activity,item,AppMain.getAppString(R.string.btn_back));
            } else if (func.equals("openaccount")) {
                String accountType = json2.optString("accounttype");
                // An empty accounttype or "real" opens the real-account form; any other value
                // opens the demo form.
                ActivityManager.showOpenAccount(activity,
                        accountType != null && accountType.length() >= 1
                        ? accountType.equals("real") ? ConfigType.ADD_LOGIN_REAL_TAG : ConfigType.ADD_LOGIN_DEMO_TAG
                        : ConfigType.ADD_LOGIN_REAL_TAG);
            } else if (func.equals("live800")) {
                // The cast requires the caller to be a FragmentActivity; any other Activity throws
                // ClassCastException, which is not among the exceptions caught below.
                new ConfigSettingDeal().openContact((FragmentActivity) activity,ConfigType.SERVICE_CENTER_TAG,"web");
            } else if (func.equals("chart")) {
                String symbol = json2.optString("name");
                if (symbol == null || symbol.length() < 1) 
                    return;
                // The symbol must already be in DataManager's quote data; while it isn't, the
                // request is only logged and no screen opens.
                DataItemDetail item = DataManager.instance().getTickModel(symbol);
                if (item != null) {
                    ActivityManager.showChartActivity(activity,item.getInt("CodeId"),item.getInt("Zone"),0);
                } else {
                    Logger.e("行情数据正在加载中。。。 ");
                }
            } else if (func.equals("market")) {
                String symbol = json2.optString("name");
                String direction = json2.optString("direction");
                if (symbol == null || symbol.length() < 1) 
                    return;
                if (direction == null || direction.length() < 1) 
                    direction = "1";
                DataItemDetail item = DataManager.instance().getTickModel(symbol);
                if (item != null) {
                    // Account type 0 gets the not-logged-in dialog instead of the order screen.
                    if (GTConfig.instance().getAccountType() == 0) {
                        LoginDialog.showLoginDialog(activity,AppMain.getAppString(R.string.error_not_login), ConfigType.TAB_QUOTE_TAG);
                        return;
                    }
                    // A false result from PreOrderCheck, given the product's zone and trade state,
                    // stops here without opening the order screen.
                    if (!TradeBusiness.PreOrderCheck(activity, item.getInt("Zone"), item.getInt("TradeState"),true,false)) 
                        return;
                    // A non-numeric direction makes Integer.parseInt throw NumberFormatException,
                    // caught at the end of the method, so the order screen just doesn't open.
                    ActivityManager.showOrderActivity(activity,item, Integer.parseInt(direction),0);
                } else {
                    Logger.e("行情数据正在加载中。。。 ");
                }
            } else if (func.equals("quoteinfo")) {
                String symbol = json2.optString("name");
                if (symbol == null || symbol.length() < 1) 
                    return;
                DataItemDetail item = DataManager.instance().getTickModel(symbol);
                if (item != null) {
                    ActivityManager.showPropertyActivity(activity,item.getInt("CodeId"),item.getInt("Zone"),DataManager.instance().getPrdName(item),item.getString("SubSymbolName"));
                } else {
                    Logger.e("行情数据正在加载中。。。 ");
                }
            } else if (func.equals("addproduct")) {
                ActivityManager.showQuoteSelfAddActivity(activity);
            } else if (func.equals("editproduct")) {
                ActivityManager.showEditOptionalActivity(activity);
            } else if (func.equals("news")) {
                ActivityManager.showNewsActivity(activity);
            } else if (func.equals("messagecenter")) {
                ActivityManager.showBulletinActivity(activity,AppMain.getAppString(R.string.system_bulletin));
            } else if (func.equals("pricealert")) {
                if (GTConfig.instance().getAccountType() == 0) {
                    ActivityManager.backLogin(activity, false, ConfigType.TAB_MYSELF_TAG);
                    return;
                }
                // Besides a login, price alerts need DataManager to report load key "15" as
                // loaded; until then a loading message is shown.
                if (!DataManager.instance().getLoadDataState("15")) {
                    PopupConfirmDialog.newInstance(activity,"", AppMain.getAppString(R.string.error_data_loading)).show();
                    return;
                }
                ActivityManager.showIntelligentWarningActivity(activity,null);
            } else if (func.equals("setting")) {
                ActivityManager.showSettingActivity(activity, ConfigType.SYSTEM_SETTING_TAG, AppMain.getAppString(R.string.main_menu_item_my), AppMain.getAppString(R.string.system_set_up));
            } else if (func.equals("deposit")) {
                // The deposit, draw and myinfo branches accept only account type 1; every other
                // type, including 0, gets the not-real-account login dialog.
                if (GTConfig.instance().getAccountType() != 1) {
                    LoginDialog.showLoginDialog(activity,AppMain.getAppString(R.string.error_not_real),ConfigType.TAB_MYSELF_TAG);
                    return;
                }
                ActivityManager.showWebPageActivity(activity, new ConfigSettingDeal().getItemValue(ConfigType.DEPOSIT_TAG), AppMain.getAppString(R.string.main_menu_item_my));
            } else if (func.equals("draw")) {
                if (GTConfig.instance().getAccountType() != 1) {
                    LoginDialog.showLoginDialog(activity,AppMain.getAppString(R.string.error_not_real),ConfigType.TAB_MYSELF_TAG);
                    return;
                }
                ActivityManager.showWebPageActivity(activity, new ConfigSettingDeal().getItemValue(ConfigType.DRAW_TAG), AppMain.getAppString(R.string.main_menu_item_my));
            } else if (func.equals("myinfo")) {
                if (GTConfig.instance().getAccountType() != 1) {
                    LoginDialog.showLoginDialog(activity,AppMain.getAppString(R.string.error_not_real),ConfigType.TAB_MYSELF_TAG);
                    return;
                }
                ActivityManager.showWebPageActivity(activity, new ConfigSettingDeal().getItemValue(ConfigType.MY_INFO_TAG), AppMain.getAppString(R.string.main_menu_item_my));
            } else if (func.equals("coupon")) {
                // The coupon page is a fixed web item with a back button; its title and key are
                // literal strings, not configuration lookups.
                DataItemDetail item = new DataItemDetail();
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG,"优惠券");
                item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG,"newsUserActive");
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG,ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG,true);
                ActivityManager.showWebPageActivity(activity,item, AppMain.getAppString(R.string.main_menu_item_my));
            } else if (func.equals("report")) {
                String value = json2.optString("value");
                // The value selects which record page opens, with "tradeRecord" when absent; the
                // item is typed as a URL_RGS entry under REPORT_TAG.
                if (value == null || value.length() < 1)
                    value = "tradeRecord";
                DataItemDetail item = new DataItemDetail();
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, value);
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
                item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.REPORT_TAG);
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "查询历史记录");
                Logger.e("MoreFragment key = "+item.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
                ActivityManager.showWebPageActivity(activity, item, AppMain.getAppString(R.string.main_menu_item_trade));
            } else if (func.equals("webview")) {
                String nativeFunc = json2.optString("nativeFunc");
                String url = json2.optString("url");
                String title = json2.optString("title");
                // With no nativeFunc, a url is required and opens as an ad-detail page with the
                // given title. With nativeFunc, the url is ignored and nativeFunc becomes the
                // configuration key of the page.
                if (nativeFunc == null || nativeFunc.length() < 1) {
                    if (url == null || url.length() < 1)
                        return;
                    DataItemDetail item = new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG,title,url);
                    item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG,true);
                    ActivityManager.showWebPageActivity(activity,item,AppMain.getAppString(R.string.btn_back));
                } else {
                    DataItemDetail detail = new DataItemDetail();
                    detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG,ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                    detail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG,nativeFunc);
                    detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG,title);
                    detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG,true);
                    ActivityManager.showWebPageActivity(activity,detail,AppMain.getAppString(R.string.btn_back));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a MainActivity is stored in ObjectSessionStore under its simple class
     * name plus GTSDataListener.mainNum.
     */
    private static void showMainTab(String tabTag) {
        MainActivity owner = (MainActivity)ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
        if (owner != null) {
            // Every other activity is closed first so the main activity, and the chosen tab, end
            // up on top.
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            if (tabTag.equals(ConfigType.TAB_TRADE_TAG)) {
                // The trade tab needs account data; until DataManager has it, a loading message is
                // shown on the main activity and the tab stays unchanged.
                if (!DataManager.instance().hasAccount()) {
                    PopupConfirmDialog.newInstance(owner,"", AppMain.getAppString(R.string.error_data_loading)).show();
                } else {
                    owner.setTabFragment(tabTag, "");
                }
            } else {
                owner.setTabFragment(tabTag, "");
            }
        }
    }
}
