/*
 * Shows a bottom popup for one push message, built from the push JSON plus a title and content
 * string. The constructor first parses the JSON into mItem and a layout type mPushType, and sets
 * needShow only for payloads it recognises. createPopWindow then reveals the views for that type
 * and wires their clicks. Button clicks send the stored URL through dealUrl, which switches a main
 * tab, opens a chart, order, deposit, withdrawal or web page, or requests account status, and then
 * hides the popup; show() does nothing unless parsing set needShow.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.GTTKDataManager;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.trade.TradeBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.TintTextView;

/**
 * One instance handles one push message, and its content and layout type are fixed at
 * construction.
 */
public class PushAdsPopWindow extends BasePopWindow {

    /**
     * The constructor's activity cast to FragmentActivity and used for Glide, navigation and
     * dialogs; passing an activity of another type throws ClassCastException in the constructor.
     */
    private FragmentActivity mOwnerAct;

    private TextView pushTitleView;
    private ImageView pushTitleImageView;
    private TintTextView singleBtn;//按钮
    private LinearLayout doubleLayout;//两个按钮布局
    private TintTextView leftBtn;//左按钮
    private TintTextView rightBtn;//右按钮
    private ImageView pushImageView;

    /**
     * Holds the parsed message under the keys mActivityTitle, mActivityContent, imgUrl, otherUrl,
     * buttonTitle, otherUrl2 and buttonTitle2, which createPopWindow and dealUrl read back.
     */
    private DataItemDetail mItem;
    /**
     * Layout variant chosen by processData; it keeps this single-button default when contentType
     * is neither "1" nor "2".
     */
    private int mPushType = AppContances.PUSH_TITLE_BTN_ADS_TYPE;
    /**
     * Gate checked by show(); it stays false when otherMsg is present but contentType is
     * unrecognised, so such messages are never displayed.
     */
    private boolean needShow = false;

    public PushAdsPopWindow(Activity activity, JSONObject notifyPushJson,String title,String content) {

        mOwnerAct = (FragmentActivity) activity;

        // Runs before initPopWindow so that mItem and mPushType are already filled when
        // createPopWindow reads them to choose which views to show.
        processData(notifyPushJson,title,content);

        initPopWindow(activity, view, R.layout.dialog_push_ads, callback);
        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The interceptor returns false, so it consumes no touch and every event continues through
        // the popup's normal dispatch.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * otherMsg is read as an array of objects carrying imgUrl, otherUrl and buttonTitle;
     * contentType "1" selects an image ad and "2" one or two buttons. Any JSON exception is caught
     * and printed, keeping whatever was set before the throw.
     */
    private void processData(JSONObject notifyPushJson,String title,String content) {
        // optString yields an empty string when contentType is absent, so the equals calls below
        // never see null.
        String contentType = notifyPushJson.optString("contentType");
        // data processing
        mItem = new DataItemDetail();
        mItem.setStringValue("mActivityTitle", title);
        mItem.setStringValue("mActivityContent", content);

        try {
            // A null or missing otherMsg selects the title-only layout; getJSONArray on the next
            // line then throws, and the catch leaves this title-only type as the result.
            if (notifyPushJson.isNull("otherMsg")) {
                mPushType = AppContances.PUSH_TITLE_ADS_TYPE;
                needShow = true;
            }

            JSONArray array = notifyPushJson.getJSONArray("otherMsg");
            if (contentType.equals("1")) {
                // 图片广告
                mPushType = AppContances.PUSH_IMAGE_ADS_TYPE;
                if(array!=null){
                    // getJSONObject(0) throws on an empty array, so an image message with no
                    // entries gets no image URL and keeps needShow as it was.
                    JSONObject jsonObject=array.getJSONObject(0);
                    if(jsonObject!=null){
                        mItem.setStringValue("imgUrl", jsonObject.optString("imgUrl"));
                        mItem.setStringValue("otherUrl", jsonObject.optString("otherUrl"));
                        needShow = true;
                    }
                }
            } else if (contentType.equals("2")) {
                // 图加按钮
                mPushType = AppContances.PUSH_TITLE_BTN_ADS_TYPE;
                if(array!=null){
                    // With zero or one entry only the first button is filled; for an empty array
                    // optJSONObject(0) is null, and the single-button layout is shown with no
                    // title or link.
                    if(array.length()<=1){
                        JSONObject firstObject = array.optJSONObject(0);
                        if(firstObject!=null&&firstObject.optString("otherUrl")!=null&&firstObject.optString("buttonTitle")!=null){
                            mItem.setStringValue("otherUrl",firstObject.optString("otherUrl"));
                            mItem.setStringValue("buttonTitle",firstObject.optString("buttonTitle"));
                            mPushType = AppContances.PUSH_TITLE_BTN_ADS_TYPE;
                        }
                    }else{
                        JSONObject firstObject = array.optJSONObject(0);
                        if(firstObject!=null&&firstObject.optString("otherUrl")!=null&&firstObject.optString("buttonTitle")!=null){
                            mItem.setStringValue("otherUrl",firstObject.optString("otherUrl"));
                            mItem.setStringValue("buttonTitle",firstObject.optString("buttonTitle"));
                            mPushType = AppContances.PUSH_TITLE_BTN_ADS_TYPE;
                            // A second entry upgrades the layout to two buttons, stored under the
                            // keys ending in 2. Example: otherMsg [{otherUrl:a, buttonTitle:A},
                            // {otherUrl:b, buttonTitle:B}] gives a left button A leading to a and
                            // a right button B leading to b.
                            JSONObject secondObject = array.optJSONObject(1);
                            if(secondObject!=null&&secondObject.optString("otherUrl")!=null&&secondObject.optString("buttonTitle")!=null){
                                mItem.setStringValue("otherUrl2",secondObject.optString("otherUrl"));
                                mItem.setStringValue("buttonTitle2",secondObject.optString("buttonTitle"));
                                mPushType = AppContances.PUSH_TITLE_DOUBLE_BTN_ADS_TYPE;
                            }
                        }
                    }
                }
                // Set for every contentType "2" message whose otherMsg is an array, even when no
                // button data was found.
                needShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up all views, then makes visible only the group that matches mPushType; the other
     * views keep the visibility the layout gives them. The cancel button and the outer list layout
     * close the popup in every variant.
     */
    @Override
    public void createPopWindow(View popView) {
        pushTitleImageView = (ImageView) popView.findViewById(R.id.push_title_image);
        pushTitleView = (TextView) popView.findViewById(R.id.push_title);
        pushImageView=(ImageView) popView.findViewById(R.id.push_image_view);
        singleBtn = (TintTextView) popView.findViewById(R.id.btn_single);
        doubleLayout=(LinearLayout) popView.findViewById(R.id.double_layout);
        leftBtn=(TintTextView) popView.findViewById(R.id.left_btn);
        rightBtn=(TintTextView) popView.findViewById(R.id.right_btn);

        // Single-button variant: shows the content text, not the title, and its button sends
        // otherUrl to dealUrl.
        if (mPushType == AppContances.PUSH_TITLE_BTN_ADS_TYPE) {
            pushTitleImageView.setVisibility(View.VISIBLE);
            pushTitleView.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.VISIBLE);
            pushTitleView.setText(mItem.getString("mActivityContent"));
            singleBtn.setText(mItem.getString("buttonTitle"));
            singleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mItem.getString("otherUrl");
                    dealUrl(url);
                }
            });
        }else if(mPushType == AppContances.PUSH_TITLE_ADS_TYPE){
            // Title-only variant: content text with no button, so no link can be followed.
            pushTitleImageView.setVisibility(View.VISIBLE);
            pushTitleView.setVisibility(View.VISIBLE);
            pushTitleView.setText(mItem.getString("mActivityContent"));
        }else if(mPushType== AppContances.PUSH_TITLE_DOUBLE_BTN_ADS_TYPE){
            // Two-button variant: the left button follows otherUrl and the right one follows
            // otherUrl2.
            pushTitleImageView.setVisibility(View.VISIBLE);
            pushTitleView.setVisibility(View.VISIBLE);
            doubleLayout.setVisibility(View.VISIBLE);
            pushTitleView.setText(mItem.getString("mActivityContent"));

            leftBtn.setText(mItem.getString("buttonTitle"));
            leftBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String url = mItem.getString("otherUrl");
                    dealUrl(url);
                }
            });

            rightBtn.setText(mItem.getString("buttonTitle2"));
            rightBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String url = mItem.getString("otherUrl2");
                    dealUrl(url);
                }
            });
        }else if (mPushType == AppContances.PUSH_IMAGE_ADS_TYPE) {
            // Image variant shows only the image; neither title nor content text is displayed.
            pushImageView.setVisibility(View.VISIBLE);
            // The default banner serves as placeholder and as the error image; an empty imgUrl
            // skips Glide entirely.
            if(mItem.getString("imgUrl")!=null&&mItem.getString("imgUrl").length()>0){
                Glide.with(mOwnerAct).load(mItem.getString("imgUrl")).placeholder(R.mipmap.a_default_adbanner).
                        error(R.mipmap.a_default_adbanner).into(pushImageView);
            }
            // The image is clickable only when a link was given, and it always opens that link as
            // a web page with a back button, bypassing dealUrl's marker matching.
            if(mItem.getString("otherUrl")!=null&&mItem.getString("otherUrl").length()>0){
                pushImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigSettingDeal advertisingDeal = new ConfigSettingDeal();
                        String otherUrl=mItem.getString("otherUrl");
                        if(otherUrl!=null&&!"".equals(otherUrl)){
                            DataItemDetail item = advertisingDeal.getItemValue(ConfigType.ADS_DETAIL_TAG, mItem.getString("mActivityTitle"), otherUrl);
                            item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                            ActivityManager.showWebPageActivity(mOwnerAct, item, AppMain.getAppString(R.string.btn_back));
                            hidden();
                        }
                    }
                });
            }
        }

        // Closing still sends the account status request when the link carries the gts2needRequest
        // marker, here with argument 0 where dealUrl passes 1; focus is then dropped and update()
        // applies it.
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden();
                String url=mItem.getString("otherUrl");
                if(url!=null&&url.contains("//gts2needRequest/")){
                    new HttpPresenter().getAccountNoStatus(mOwnerAct,0);
                }
                popWindow.setFocusable(false);
                popWindow.update();
            }

        });
        // Tapping the surrounding list layout behaves exactly like the cancel button.
        popView.findViewById(R.id.list_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden();
                String url=mItem.getString("otherUrl");
                if(url!=null&&url.contains("//gts2needRequest/")){
                    new HttpPresenter().getAccountNoStatus(mOwnerAct,0);
                }
                popWindow.setFocusable(false);
                popWindow.update();
            }

        });
    }

    /**
     * Routes a link by substring match, so the first matching marker in this chain decides the
     * action for a link that contains several. Only the four tab markers set tabTag, which
     * triggers the MainActivity tab switch after the chain. A null or empty url just hides the
     * popup.
     */
    private void dealUrl(String url){
        if (url != null && !"".equals(url)) {
            // //gts2shouye--首页 //gts2hangqing--行情
            // //gts2jiaoyi--交易 //gts2jiepan--解盘 //gts2tubiao/tickCode--图表交易
            // //gts2xiadan/tickCode--下单交易
            // 其余活动页为h5的网址链接
            String tabTag = "notification_tag";
            if (url.contains("//gts2shouye")) {
                tabTag=ConfigType.TAB_HOME_TAG;
            }else if(url.contains("//gts2hangqing")){
                tabTag = ConfigType.TAB_QUOTE_TAG;
            }else if(url.contains("//gts2jiaoyi")){
                tabTag = ConfigType.TAB_TRADE_TAG;
            }else if(url.contains("//gts2jiepan")){
                tabTag = ConfigType.TAB_ONLIVE_TAG;
            }else if (url.contains("//gts2tubiao/")){
                try{
                    String tickCode = url.substring(url.lastIndexOf("/")+1, url.length());
                    Logger.e(tickCode+", "+tickCode);
                    // A null tick model means quote data is not loaded yet; only a log line is
                    // written and no chart opens.
                    DataItemDetail tickData = DataManager.instance().getTickModel(tickCode);
                    if(tickData != null){
                        // 清除图表数据
                        GTTKDataManager.instance().clearTimeData();
                        GTTKDataManager.instance().clearKData();
                        GTTKDataManager.instance().clearIndictor();
                        AppTerminal.instance().clearAllChartCache();
                        // When the owner is already a ChartActivity, showChartActivity3 is used
                        // instead of showChartActivity2; both get the tick's CodeId and Zone.
                        // Exceptions in this branch are swallowed.
                        if(mOwnerAct instanceof ChartActivity){
                            ActivityManager.showChartActivity3(mOwnerAct, tickData.getInt("CodeId"),tickData.getInt("Zone"), 0);
                        }else{
                            ActivityManager.showChartActivity2(mOwnerAct, tickData.getInt("CodeId"),tickData.getInt("Zone"), 0);
                        }
                    }else{
                        Logger.e("行情数据正在加载中。。。 ");
                    }
                }catch (Exception e){
                }
            }else if (url.contains("//gts2xiadan/")){
                try{
                    String tickCode = url.substring(url.lastIndexOf("/")+1, url.length());
                    Logger.e(tickCode+", "+tickCode);
                    DataItemDetail tickData = DataManager.instance().getTickModel(tickCode);
                    if(tickData != null) {
                        // Account type 0 gets a login prompt that returns to the quote tab;
                        // otherwise the order screen opens only if PreOrderCheck accepts the
                        // tick's Zone and TradeState.
                        if (GTConfig.instance().getAccountType() == 0) {
                            LoginDialog.showLoginDialog(mOwnerAct,
                                    AppMain.getAppString(R.string.error_not_login), ConfigType.TAB_QUOTE_TAG);
                        }else{
                            if(TradeBusiness.PreOrderCheck(mOwnerAct, tickData.getInt("Zone"), tickData.getInt("TradeState"), true, false)){
                                ActivityManager.showOrderActivity(mOwnerAct, tickData, 1, 0);
                            }
                        }
                    }else{
                        Logger.e("行情数据正在加载中。。。 ");
                    }
                }catch (Exception e){
                    // If parsing or the checks throw, the order screen opens for the current trade
                    // tick instead, with last argument 2 rather than 0.
                    DataItemDetail tradeTickData = DataManager.instance().getTradeTickModel();
                    if(tradeTickData != null){
                        ActivityManager.showOrderActivity(mOwnerAct, tradeTickData, 1, 2);
                    }else{
                        Logger.e("行情数据正在加载中。。。 ");
                    }
                }
            }else if (url.contains("//gts2needRequest/")){
                // Only requests account status with argument 1; no page is opened here.
                new HttpPresenter().getAccountNoStatus(mOwnerAct,1);
            }else if (url != null && url.contains("//cunkuan")){
                // Deposit and withdrawal need an account type other than 0 and 2; those two types
                // get a login dialog pointing to TAB_MYSELF_TAG. These branches use the base
                // class's activity field rather than mOwnerAct.
                if (GTConfig.instance().getAccountType() != 0
                        && GTConfig.instance().getAccountType() != 2) {
                    ConfigSettingDeal mConfigDeal = new ConfigSettingDeal();
                    DataItemDetail result = mConfigDeal
                            .getItemValue(ConfigType.DEPOSIT_TAG);
                    ActivityManager.showWebPageActivity(activity, result,
                            AppMain.getAppString(R.string.btn_back));
                } else {
                    LoginDialog.showLoginDialog(activity,
                            AppMain.getAppString(R.string.error_not_real),
                            ConfigType.TAB_MYSELF_TAG);
                }
            }else if (url != null && url.contains("//qukuan")){
                if (GTConfig.instance().getAccountType() != 0
                        && GTConfig.instance().getAccountType() != 2) {
                    ConfigSettingDeal mConfigDeal = new ConfigSettingDeal();
                    DataItemDetail result = mConfigDeal
                            .getItemValue(ConfigType.DRAW_TAG);
                    ActivityManager.showWebPageActivity(activity, result,
                            AppMain.getAppString(R.string.btn_back));
                } else {
                    LoginDialog.showLoginDialog(activity,
                            AppMain.getAppString(R.string.error_not_real),
                            ConfigType.TAB_MYSELF_TAG);
                }
            }else{
                // 其余的活动等h5活动页
                ConfigSettingDeal mConfigDeal = new ConfigSettingDeal();
                // Any link without a known marker opens as a web page titled with the message
                // title and given a back button.
                DataItemDetail item = mConfigDeal.getItemValue(
                        ConfigType.ADS_DETAIL_TAG,
                        mItem.getString("mActivityTitle"), url);
                item.setBooleanValue(
                        ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                ActivityManager.showWebPageActivity(mOwnerAct, item,
                        AppMain.getAppString(R.string.btn_back));
            }

            // Reference comparison with the same literal: tabTag is still that instance unless one
            // of the four tab branches replaced it.
            if (tabTag != "notification_tag") {
                // The main activity is looked up in the session store under its class name plus
                // GTSDataListener.mainNum; if none is stored, no tab switch happens and the popup
                // just hides.
                MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                if(mainActivity!=null){
                    // Closes every other activity so the chosen tab shows in MainActivity.
                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                    if (tabTag.equals(ConfigType.TAB_TRADE_TAG)) {
                        // Trade tab: account type 0 switches the tab at once, while a missing
                        // account shows a loading-error dialog instead; both return early, so they
                        // hide the popup themselves.
                        if(GTConfig.instance() .getAccountType() == 0){
                            mainActivity.setTabFragment(tabTag, "");
                            hidden();
                            return;
                        }
                        if(!DataManager.instance().hasAccount()){
                            PopupConfirmDialog.newInstance(mainActivity, "", AppMain.getAppString(R.string.error_data_loading)).show();
                            hidden();
                            return;
                        }
                    }
                    mainActivity.setTabFragment(tabTag, "");
                }
            }
        }
        // Reached by every path except the two early returns above.
        hidden();
    }

    /**
     * Anchors to the owner's decor view at the bottom and calls backgroundAlpha with 0.7. A second
     * call while showing, a message without needShow, or a finishing activity leaves it hidden.
     */
    @Override
    public void show() {//显示
        if(hasShowing() || !needShow) {
            return;
        }
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(activity,0.7f);
        }

    }
}
