/*
 * Turns the shared config JSON held by ConfigUtil into DataItemResult lists for the bottom tab bar
 * and for grouped menus, and routes taps on those menu items. getButtomTabTypeList picks a tab
 * array, keeps only entries flagged to show, and gives each a localized title and, for known keys,
 * a local icon ID. getMyList picks a menu section by name and by account type, appending group
 * title rows to the caller's result and returning one item list per group. onViewClick dispatches
 * a tapped item by its type string to a settings screen, a web or open-account page, or a page
 * handler, checking login where the item demands it.
 */
package gw.com.android.model;

import android.support.v4.app.FragmentActivity;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;

/**
 * Holds no state of its own; every method reads the ConfigUtil and GTConfig singletons at call
 * time, so results follow whatever config and account are current when called.
 */
public class ConfigMenuDeal {
    public ConfigMenuDeal(){

    }

    public DataItemResult getButtomTabTypeList(){
        JSONArray jsonbuttomtabs;
        // When the audit function is on, the tabs come from the alternate list tag instead of the
        // normal one, so the two lists can differ in which tabs appear.
        if(ConfigUtil.instance().hasopenAuditFunction()){
            jsonbuttomtabs = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.BUTTOM_TAB_LIST_TAG1);
        }else{
            jsonbuttomtabs = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.BUTTOM_TAB_LIST_TAG);
        }
        
        // A missing or empty array yields an empty result rather than null, so callers can iterate
        // it without a null check.
        if (jsonbuttomtabs != null && jsonbuttomtabs.length() > 0){
            return getBottomMenuList(jsonbuttomtabs);
        }
        return new DataItemResult();
    }

    /**
     * Builds one DataItemDetail per tab whose show flag is true, keeping the JSON order; hidden
     * tabs are dropped entirely rather than marked.
     */
    private DataItemResult getBottomMenuList(JSONArray jsonbuttomtabs){
        DataItemDetail detail;
        DataItemResult result = new DataItemResult();
        for(int i = 0; i < jsonbuttomtabs.length(); i++){
            //底部Tab页的状态：page类型：首页、行情、交易、我的,是否显示
            JSONObject jsonbuttom = jsonbuttomtabs.optJSONObject(i);
            String tabkey = jsonbuttom.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            // optBoolean returns false when the flag is absent, so a tab entry without the flag is
            // treated as hidden.
            boolean needshowtab = jsonbuttom.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG);
            if(needshowtab){
                detail = new DataItemDetail();

                detail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, tabkey);
                String needshowtitle;
                // Only the exact string zh_CN selects the first description field; every other
                // language setting, including a variant such as zh_TW or en, falls back to the
                // other description field.
                if(GTConfig.instance().getLanguage().equals("zh_CN")){
                    needshowtitle = jsonbuttom.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG);
                }else{
                    needshowtitle = jsonbuttom.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG);
                }
                detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, needshowtitle);
                String iconurl = jsonbuttom.optString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG, iconurl);
                String type = jsonbuttom.optString(ConfigType.CONFIG_TYPE_TYPE_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, type);

                String value = jsonbuttom.optString(ConfigType.CONFIG_TYPE_VALUE_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, value);

                // Maps known tab keys to bundled icons; a key not in this chain gets no iconID
                // value, so the tab has only whatever iconurl the config gave.
                if(tabkey.equals(ConfigType.TAB_QUOTE_TAG)){
                    detail.setIntValue("iconID", R.mipmap.a_tabbar_market);
                }else if(tabkey.equals(ConfigType.TAB_TRADE_TAG)){
                    detail.setIntValue("iconID", R.mipmap.a_tabbar_trade);
                }else if (tabkey.equals(ConfigType.TAB_MYSELF_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_tabbar_me);
                }else if(tabkey.equals(ConfigType.TAB_HOME_TAG)){
                    detail.setIntValue("iconID", R.mipmap.a_tabbar_home);
                }else if(tabkey.equals(ConfigType.TAB_ONLIVE_TAG)){
                    detail.setIntValue("iconID", R.mipmap.a_tabbar_video);
                }else if(tabkey.equals(ConfigType.TAB_QUOTE_NEWS_TAG)){
                    detail.setIntValue("iconID", R.mipmap.tab_new);
                }else if(tabkey.equals(ConfigType.TAB_CALENDAR_TAG)){
                    detail.setIntValue("iconID", R.mipmap.tab_calader);
                }

                result.addItem(detail);
            }
        }
        return result;
    }

    /**
     * Entry point for the settings and personal-center screens; the caller's result receives the
     * group title rows, while the returned list holds each group's items.
     */
    public ArrayList<DataItemResult> getMyList(DataItemResult result, String menuype){
        return getSystemList(result, menuype);
    }

     /*
    * 设置界面和个人中心的数据集
    * */
    private ArrayList<DataItemResult> getSystemList(DataItemResult result, String menuype){
        ArrayList<DataItemResult> arrayList = new ArrayList<>();

        // menuype names a top-level object in the config; if it is missing the method returns an
        // empty list and leaves the caller's result unchanged.
        JSONObject jsonsysobjec = ConfigUtil.instance().mConfigObject.optJSONObject(menuype);
        if(jsonsysobjec == null){
            return arrayList;
        }
        JSONArray jsonsyitems;
        // Account type 0 reads the guest menu and 2 reads the demo menu; every other value,
        // including 1, reads the real-account menu.
        if(GTConfig.instance().getAccountType() == 0){
            jsonsyitems = jsonsysobjec.optJSONArray(ConfigType.GUEST_TAG);
        }else if(GTConfig.instance().getAccountType() == 2){
            jsonsyitems = jsonsysobjec.optJSONArray(ConfigType.DEMO_TAG);
        }else{
            jsonsyitems = jsonsysobjec.optJSONArray(ConfigType.REAL_TAG);
        }
        if (jsonsyitems != null && jsonsyitems.length() > 0){
            getGroupList(jsonsyitems,result,arrayList);
        }
        return arrayList;
    }

    //分组标题及各组菜单的数据
    private void getGroupList(JSONArray jsonsyitems,DataItemResult result,ArrayList<DataItemResult> arrayList){
        DataItemDetail detail;
        // Walks the groups in config order, so title rows and item lists come out in the same
        // sequence as the JSON.
        for(int i = 0; i < jsonsyitems.length(); i++){
            JSONObject gruopitem = jsonsyitems.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of aborting the whole menu.
            if(gruopitem == null ){
                continue;
            }
            boolean needshowtab = gruopitem.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG);
            if(needshowtab){
                detail = new DataItemDetail();
                String grouptitle = gruopitem.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, grouptitle);
                // The title row is appended before the group's items are checked, so a shown group
                // whose item array is missing or empty adds a title with no matching entry in
                // arrayList.
                result.addItem(detail);

                JSONArray jsongrouptiltes = gruopitem.optJSONArray(ConfigType.CONFIG_TYPE_GROUP_TAG);
                if(jsongrouptiltes != null && jsongrouptiltes.length() > 0){
                    // Each group's items form a separate DataItemResult, giving arrayList one
                    // element per shown group that has at least one item.
                    arrayList.add(getIconMenuList(jsongrouptiltes));
                }
            }

        }
    }

    /*
     * 其他功能的数据
     * */
    private DataItemResult getIconMenuList(JSONArray jsongrouptiltes){
        // Converts one group's item array into details carrying key, localized title, icon URL,
        // type, value and the hot, new, login, share and back flags used later by onViewClick and
        // the screens.
        DataItemDetail detail;
        DataItemResult result = new DataItemResult();
        for(int m = 0; m < jsongrouptiltes.length(); m++){
            JSONObject jsontiltle = jsongrouptiltes.optJSONObject(m);
            String key = jsontiltle.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            // A detail is created for every entry but only added when the show flag is true, so
            // unflagged items are silently left out.
            detail = new DataItemDetail();
            boolean needshowtitle = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG);
            if(needshowtitle){
                detail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);

                String titlestr;
                if(GTConfig.instance().getLanguage().equals("zh_CN")){
                    titlestr = jsontiltle.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG);
                }else{
                    titlestr = jsontiltle.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG);
                }

                detail.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, titlestr);
                String iconurl = jsontiltle.optString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG, iconurl);
                // All these optBoolean reads default to false, so an item omits a badge or the
                // login requirement unless the config sets it explicitly.
                boolean hot = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HOT_TAG);
                detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HOT_TAG, hot);
                boolean news = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_TYPE_NEW_TAG);
                detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_NEW_TAG, news);
                boolean needlogin = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG);
                detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG, needlogin);
                boolean hasshare = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASSHARE_TAG);
                detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASSHARE_TAG, hasshare);
                boolean hasBack = jsontiltle.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG);
                detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, hasBack);
                String type = jsontiltle.optString(ConfigType.CONFIG_TYPE_TYPE_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, type);

                String value = jsontiltle.optString(ConfigType.CONFIG_TYPE_VALUE_TAG);
                detail.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, value);
                // Known item keys get a bundled icon ID; other keys carry only the configured
                // iconurl.
                if (key.equals(ConfigType.MY_INFO_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_personal);
                } else if (key.equals(ConfigType.RECOMMENDED_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_prize);
                } else if (key.equals(ConfigType.HOT_ACTIVE_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_activity);
                } else if (key.equals(ConfigType.BULLENTIN_TYPE_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_message);
                } else if (key.equals(ConfigType.ORDER_SHARE_KEY)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_list);
                } else if (key.equals(ConfigType.TAB_NEWS_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_information);
                } else if (key.equals(ConfigType.SYSTEM_SETTING_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_set);
                }else if (key.equals(ConfigType.OFFICIAL_WEBSITE_KEY)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_website);
                }else if (key.equals(ConfigType.COUPON_ACTIVE_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_coupon);
                }else if (key.equals(ConfigType.WARNING_SETTING_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_warning);
                }else if (key.equals(ConfigType.INTELLIGENT_ALARM_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_intelligent_alarm);
                }else if (key.equals(ConfigType.MY_ACTIVITY_TAG)) {
                    detail.setIntValue("iconID", R.mipmap.a_me_bonus);
                }else if(key.equals(ConfigType.ABOUT_US_TAG)){
                    detail.setIntValue("iconID", R.mipmap.a_me_about);
                }

                // The coupon item needs a second switch: even when flagged to show, it is added
                // only while ConfigUtil reports the new-user activity function as enabled.
                if(key.equals(ConfigType.COUPON_ACTIVE_TAG)){
                    if(ConfigUtil.instance().hasNewsUserActiveFunction()){
                        result.addItem(detail);
                    }
                }else{
                    result.addItem(detail);
                }

            }
        }
        return result;
    }

    /**
     * Dispatches a tapped menu item by its stored type; the detail must come from the builders
     * above, since key and type are read from it without defaults.
     */
    public void onViewClick(FragmentActivity activity, DataItemDetail detail, String from){
        String type = detail.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        String key = detail.getString(ConfigType.CONFIG_TYPE_KEY_TAG);

        // Both next and nextsub types open the generic settings screen, passing the key and title
        // so that screen knows what to show.
        if(type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG)){
            boolean hasNeedLogin = detail.getBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG);
            if(hasNeedLogin ) {
                // Only account type 1 counts as logged in here; guests and demo accounts get the
                // login dialog with the not-real-account message and the screen is not opened.
                if(GTConfig.instance().getAccountType() != 1){
                    LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real),ConfigType.TAB_MYSELF_TAG);
                    return;
                }
            }
            ActivityManager.showSettingActivity(activity, key, from, detail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        }else if(type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG)){
            // URL and registration-URL types share one handler, which does its own network and
            // login checks.
            onViewClickUrl(activity, detail, from);
        }else{
            onViewClickPage(activity, key, from, detail);
        }
        // The analytics event is skipped when the login dialog returns early in the first branch,
        // but still fires after any early return inside onViewClickUrl or onViewClickPage.
        MobclickEventUtlis.MobclickEventByAccountType(activity, key);
    }

    /// <summary>
    /// 跳转H5页面或开户页面
    /// </summary>
    private void onViewClickUrl(FragmentActivity activity, DataItemDetail detail, String from){
        // The key decides whether this opens the open-account flow or a generic web page.
        String key = detail.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        //判断是否有网络
        if (!NetworkMonitor.hasNetWork()){
            return;
        }

        boolean hasNeedLogin = detail.getBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG);
        if(hasNeedLogin ) {
            // Same rule as onViewClick: anything but account type 1 must log in first when the
            // item requires login.
            if(GTConfig.instance().getAccountType() != 1){
                LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real),ConfigType.TAB_MYSELF_TAG);
                return;
            }
        }
        // This key opens the real-account opening screen instead of the web page, so its
        // configured URL is not used.
        if(key.equals(ConfigType.ADD_ME_REAL_TAG)){
            ActivityManager.showOpenAccount(activity, ConfigType.ADD_LOGIN_REAL_TAG);
            return;
        }
        //跳转到H5页面
        ActivityManager.showWebPageActivity(activity, detail, from);
    }

    /**
     * Handles page-type items by key; keys not matched below do nothing apart from the caller's
     * analytics event.
     */
    private void onViewClickPage(FragmentActivity activity, String key, String from, DataItemDetail detail){
        // Ignores a second tap that arrives too soon after the last, so a double tap does not open
        // two screens.
        if (CommonUtils.isFastDoubleClick()) {
            return ;
        }
        String title = detail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);

        if(key.equals(ConfigType.TAB_NEWS_TAG)){
            ActivityManager.showNewsActivity(activity);
        }else if(key.equals(ConfigType.BULLENTIN_TYPE_TAG)){
            ActivityManager.showBulletinActivity(activity, AppMain.getAppString(R.string.system_bulletin));
            // Opening the bulletin clears the stored notification count to 0 and posts a refresh
            // event on RxBus so listeners can update their unread state.
            GTConfig.instance().saveNotifiCount("notificationCount", 0);
            MobclickEventUtlis.MobclickEventByAccountType(activity, "Title_Bulletion");
            RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
        }else if(key.equals(ConfigType.WARNING_SETTING_TAG)){
            // Guests are sent to login rather than the warning screen; demo and real accounts
            // continue.
            if(GTConfig.instance().getAccountType() == 0){
                ActivityManager.backLogin(activity, false, ConfigType.TAB_MYSELF_TAG);
                return;
            }else {
                // The warning screen opens only after the data-load state for "15" reports loaded;
                // until then a dialog says data is still loading.
                if(!DataManager.instance().getLoadDataState("15")){
                    PopupConfirmDialog.newInstance(activity, "", AppMain.getAppString(R.string.error_data_loading)).show();
                    return;
                }
                ActivityManager.showIntelligentWarningActivity(activity,null);
            }
        }
    }
}
