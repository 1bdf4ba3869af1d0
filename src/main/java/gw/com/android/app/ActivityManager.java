/*
 * Static navigation helpers: each method builds an explicit Intent for one screen, puts the
 * arguments in as extras and starts it from the given Activity. Trade and warning screens get
 * their arguments nested in a Bundle under the key "params". The class keeps no state of its own,
 * but some methods touch shared singletons first: backLogin reads GTConfig and may disconnect
 * AppTerminal, and two chart methods write ChartConfig's orientation. Screens started for a result
 * report back to the caller's onActivityResult with request code 100, 101, 102 or 201, each code
 * shared by a group of related screens.
 */
package gw.com.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.velvino.chart.output.utils.ChartConfig;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.SplashActivity;
import gw.com.android.ui.UserHelpActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.WelcomeActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.account.ModifyPassActivity;
import gw.com.android.ui.account.OpenAccountActivity;
import gw.com.android.ui.bulletin.BulletinActivity;
import gw.com.android.ui.bulletin.BulletinDetailActivity;
import gw.com.android.ui.capture.AppCaptureResultActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.chart.ChartSetActivity;
import gw.com.android.ui.chart.PropertyActivity;
import gw.com.android.ui.news.NewsDetailActivity;
import gw.com.android.ui.news.NewsListActivity;
import gw.com.android.ui.quote2.addquote.QuoteAddSelfActivity;
import gw.com.android.ui.quote2.editquote.EditOptionalActivity;
import gw.com.android.ui.record.RecordActivity;
import gw.com.android.ui.system.AppDesActivity;
import gw.com.android.ui.system.AppPrivacyActivity;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.android.ui.trade.OrderCloseActivity;
import gw.com.android.ui.trade.OrderCreateActivity;
import gw.com.android.ui.trade.OrderModifyActivity;
import gw.com.android.ui.trade.PendingOrderModifyActivity;
import gw.com.android.ui.warnings.activity.IntelligentWarningActivity;
import gw.com.android.ui.warnings.activity.WarningSettingActivity;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.LoadingDialog;

/**
 * 管理各个Activity的跳转
 */
public class ActivityManager {

    //显示欢迎页
    public static void showWelcomeActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WelcomeActivity.class);
        activity.startActivity(intent);
        // Finishing the caller after starting the welcome screen takes it off the back stack, so
        // pressing back from the welcome screen does not return to it.
        activity.finish();
    }

    /**
     * 返回到登陆界面
     */
    public static void backLogin(final Activity activity, final String curTag) {
        Logger.d("", "backLogin 返回到登陆界面");
        // The loading dialog stays up for the 200 ms delay below and is hidden in the same
        // UI-thread runnable that opens the login screen.
        LoadingDialog.showLoading(activity);
        // A disconnect is requested only when the last account type is non-zero; with 0 the login
        // screen opens without touching the terminal.
        if (GTConfig.instance().mLastAccountType != 0)
            AppTerminal.instance().onDisconnect(1);
        // A fresh Timer is made on each call and used for one delayed run of 200 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task is scheduled once, so cancelling the Timer inside it stops the Timer's
                // background thread after this single run.
                timer.cancel();

                // TimerTask runs on the Timer's own thread, so the dialog and activity calls are
                // posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hideLoading();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("curTag", curTag);
                        activity.startActivity(intent);
                        // Only the calling activity is finished here; other activities below it
                        // stay on the back stack, unlike the three-argument variant with isFinish
                        // true.
                        activity.finish();
                    }
                });
            }
        }, 200);
    }

    /**
     * 返回到登陆界面
     */
    public static void backLogin(final Activity activity, final boolean isFinish, final String curTag) {
        // Same delay, dialog and disconnect steps as the two-argument backLogin, but the stack is
        // handled by resetApp, and the caller is not finished directly.
        Logger.d("", "backLogin 返回到登陆界面");
        LoadingDialog.showLoading(activity);
        if (GTConfig.instance().mLastAccountType != 0)
            AppTerminal.instance().onDisconnect(1);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hideLoading();
                        resetApp(activity, isFinish, curTag);
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens the login screen with curTag attached. When isFinish is true, AppActivities is asked
     * to pop every tracked activity except the one named by LoginActivity's simple class name.
     * When isFinish is false, every earlier screen, the caller included, stays under the login
     * screen.
     */
    private static void resetApp(Activity activity, boolean isFinish, String curTag) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("curTag", curTag);
        activity.startActivity(intent);
        if (isFinish)
            AppActivities.getSingleton().popAllActivityExceptOne(LoginActivity.class.getSimpleName());
    }

    /**
     * 跳转到主页
     */
    public static void showMainTab(Activity activity, String curTag, int where) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("where", where);
        // curTag must not be null, since equals is called on it. Only the home tag is remapped:
        // with homeFucType() returning 0 the quote tab is opened instead, and any other value
        // keeps the home tab. For example, curTag TAB_HOME_TAG with homeFucType() 0 gives mCurTag
        // TAB_QUOTE_TAG, while any other tag is passed on unchanged.
        if (curTag.equals(ConfigType.TAB_HOME_TAG)) {
            if (ConfigUtil.instance().homeFucType() != 0) {
                intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
            } else {
                intent.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
            }
        } else {
            intent.putExtra("mCurTag", curTag);
        }
        activity.startActivity(intent);
    }

    /**
     * Unlike the overload above, no launch flag and no "where" extra are set; the caller's bundle
     * is copied in as extras first.
     */
    public static void showMainTab(Activity activity, String curTag, Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(bundle);
        // mCurTag is written after putExtras, so any mCurTag key in the supplied bundle is
        // overwritten by the mapped tab tag. The home-to-quote rule is the same as in the other
        // overload.
        if (curTag.equals(ConfigType.TAB_HOME_TAG)) {
            if (ConfigUtil.instance().homeFucType() != 0) {
                intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
            } else {
                intent.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
            }
        } else {
            intent.putExtra("mCurTag", curTag);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转到开户页面
     */
    public static void showOpenAccount(Activity activity, String fromType) {
        Intent homeintent = new Intent(activity, OpenAccountActivity.class);
        homeintent.putExtra("fromType", fromType);
        activity.startActivity(homeintent);
    }

    /**
     * 跳转到帮助页面
     */
    public static void showHelpActivity(Activity activity, boolean hasBtn, String backTitle, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, UserHelpActivity.class);
        intent.putExtra("hasBtn", hasBtn);
        intent.putExtra("mBackTitle", backTitle);
        intent.putExtra("mTitle", title);
        activity.startActivity(intent);
        // Only when hasBtn is true is the caller finished, so the help screen replaces it;
        // otherwise back returns to the caller.
        if (hasBtn)
            activity.finish();
    }

    /**
     * 跳转到启动页
     */
    public static void showSplashActivity(Activity activity, String curTag) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("mCurTag", curTag);
        activity.startActivity(intent);
    }

    /**
     * 跳转到启动页
     */
    public static void showSplashActivity(Activity activity, String curTag, String activityTitle, String activityContent, String customContent) {
        // Same target as the one-tag overload, with three more string extras read by the splash
        // screen.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("mCurTag", curTag);
        intent.putExtra("mActivityTitle", activityTitle);
        intent.putExtra("mActivityContent", activityContent);
        intent.putExtra("mCustomContent", customContent);
        activity.startActivity(intent);
    }

    /**
     * 跳转至编辑自选
     */
    public static void showEditOptionalActivity(Activity activity) {
        Intent intent = new Intent(activity, EditOptionalActivity.class);
        activity.startActivity(intent);
    }

    public static void showQuoteSelfAddActivity(Activity activity) {
        Intent intent = new Intent(activity, QuoteAddSelfActivity.class);
        // Request code 100, which the settings and news detail screens below also use, so the
        // caller's onActivityResult cannot tell these results apart by code alone.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 打开网页
     */
    public static void showWebPageActivity(Activity activity, DataItemDetail mItem, String leftTitle) {
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra("left_title", leftTitle);
        // DataItemDetail goes in as a Parcelable extra; it is also passed to putParcelable in
        // showWarningSettingActivity.
        intent.putExtra("mItem", mItem);
        activity.startActivity(intent);
    }

    /**
     * 关于衍生品
     */
    public static void showDesActivity(Activity activity, String backTitle, String title) {
        Intent intent = new Intent(activity, AppDesActivity.class);
        intent.putExtra("mBackTitle", backTitle);
        intent.putExtra("mTitle", title);
        activity.startActivity(intent);
    }

    /**
     * 用户隐私条例
     */
    public static void showPrivacyActivity(Activity activity, String backTitle, String title) {
        Intent intent = new Intent(activity, AppPrivacyActivity.class);
        intent.putExtra("mBackTitle", backTitle);
        intent.putExtra("mTitle", title);
        activity.startActivity(intent);
    }

    /**
     * 系统设置
     */
    public static void showSettingActivity(Activity activity, String tag, String backTitle, String title) {
        Intent intent = new Intent(activity, AppSettingActivity.class);
        intent.putExtra("mTag", tag);
        intent.putExtra("mBackTitle", backTitle);
        intent.putExtra("mTitle", title);
        // The tag and titles are plain extras, and the result comes back under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 修改账户密码
     */
    public static void showModifyActivity(Activity activity, String backTitle) {
        Intent intent = new Intent(activity, ModifyPassActivity.class);
        // The back title is stored under the key "mBack", not the "mBackTitle" key used by the
        // other title-taking screens.
        intent.putExtra("mBack", backTitle);
        activity.startActivity(intent);
    }

    /**
     * 公告
     */
    public static void showBulletinActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, BulletinActivity.class);
        intent.putExtra("mTitle", title);
        activity.startActivity(intent);
    }

    /**
     * 进入新闻列表页面
     */
    public static void showNewsActivity(Activity act) {
        act.startActivity(new Intent(act, NewsListActivity.class));
    }

    /**
     * 公告详情
     */
    public static void showBulletinDetailActivity2(Activity activity, String url, String title, int mDataId, String type) {
        Intent intent = new Intent(activity, BulletinDetailActivity.class);
        // With REORDER_TO_FRONT, an existing BulletinDetailActivity in the task is moved to the
        // top instead of a second one being created; the new intent then reaches it through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("mDataId", mDataId);
        intent.putExtra("type", type);
        // fromType is fixed at 14 here, while showBulletinDetailActivity below sets 15.
        intent.putExtra("fromType", 14);
        activity.startActivity(intent);
    }

    /**
     * Differs from showBulletinDetailActivity2: no url extra, a language extra is added, fromType
     * is 15 and the screen is started with FLAG_ACTIVITY_NEW_TASK instead of reordering an
     * existing instance.
     */
    public static void showBulletinDetailActivity(Activity activity, String title, int mDataId, String type, String language, String extra) {
        Intent intent = new Intent(activity, BulletinDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mDataId", mDataId);
        intent.putExtra("type", type);
        intent.putExtra("language", language);
        intent.putExtra("fromType", 15);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 新闻详情
     */
    public static void showNewsDetailActivity(Activity activity, String newsTitle, DataItemDetail item) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("title", newsTitle);
        intent.putExtra("item", item);
        // The news item is passed whole as a Parcelable, with the result returned under request
        // code 100.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 平仓页面
     */
    public static void showCloseOrderActivity(Activity activity, DataItemDetail item, int fromType) {
        Intent intent = new Intent(activity, OrderCloseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        // item must not be null; CodeId and Id are read from it, and the screen reads all values
        // from the nested "params" bundle, not from top-level extras.
        bundle.putInt("uiCode", item.getInt("CodeId"));
        bundle.putInt("id", item.getInt("Id"));
        bundle.putInt("fromType", fromType);
        intent.putExtra("params", bundle);
        // Request code 102 is shared by the close, create, modify and pending-modify order
        // screens.
        activity.startActivityForResult(intent, 102);
    }

    /**
     * 下单页面
     */
    public static void showOrderActivity(Activity activity, DataItemDetail item, int orderDir, int fromType) {
        Intent intent = new Intent(activity, OrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromType);
        // The item's Zone value is sent as "zoneType". No order "Id" is passed because this opens
        // a new order, not an existing one.
        bundle.putInt("uiCode", item.getInt("CodeId"));
        bundle.putInt("zoneType", item.getInt("Zone"));
        bundle.putInt("orderDir", orderDir);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * 下单页面
     */
    public static void showOrderActivity(Activity activity, int uiCode, int zoneType, int orderDir, String curLot, int fromType) {
        // The same screen and bundle keys as the item overload, plus the lot size string under
        // "mCurLot", for callers that have the codes but no DataItemDetail.
        Intent intent = new Intent(activity, OrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromType);
        bundle.putInt("uiCode", uiCode);
        bundle.putInt("zoneType", zoneType);
        bundle.putInt("orderDir", orderDir);
        bundle.putString("mCurLot", curLot);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * 修改订单
     */
    public static void showOrderModifyActivity(Activity activity, DataItemDetail item, int fromType) {
        Intent intent = new Intent(activity, OrderModifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        // Same bundle keys as showCloseOrderActivity: product code, order id and fromType.
        bundle.putInt("uiCode", item.getInt("CodeId"));
        bundle.putInt("id", item.getInt("Id"));
        bundle.putInt("fromType", fromType);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * 修改挂单
     */
    public static void showPendingOrderModifyActivity(Activity activity, DataItemDetail item) {
        Intent intent = new Intent(activity, PendingOrderModifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        // Only code and id are sent; unlike the other order screens, no fromType is set.
        bundle.putInt("uiCode", item.getInt("CodeId"));
        bundle.putInt("id", item.getInt("Id"));
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, 102);
    }

    public static void showChartActivity(Activity activity, int proCode, int zoneType, int fromType) {
        // The chart's orientation is reset to portrait on the shared ChartConfig before the chart
        // opens, so a landscape setting left from an earlier visit does not carry over.
        ChartConfig.instance().mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Intent intent = new Intent(activity, ChartActivity.class);
        intent.putExtra("proCode", proCode);
        intent.putExtra("zoneType", zoneType);
        intent.putExtra("fromType", fromType);
        // REORDER_TO_FRONT reuses an existing ChartActivity by moving it to the top and leaves any
        // activities above it in place.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 101);
    }

    public static void showChartActivity2(Activity activity, int proCode, int zoneType, int fromType) {
        ChartConfig.instance().mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Intent intent = new Intent(activity, ChartActivity.class);
        intent.putExtra("proCode", proCode);
        intent.putExtra("zoneType", zoneType);
        intent.putExtra("fromType", fromType);
        // CLEAR_TOP instead finishes every activity above an existing ChartActivity in the task
        // before it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * This variant does not reset ChartConfig's orientation, so the chart opens with whatever
     * orientation was last stored.
     */
    public static void showChartActivity3(Activity activity, int proCode, int zoneType, int fromType) {
        Intent intent = new Intent(activity, ChartActivity.class);
        intent.putExtra("proCode", proCode);
        intent.putExtra("zoneType", zoneType);
        intent.putExtra("fromType", fromType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 101);
    }

    public static void showChartSetActivity(Activity activity, String proName) {
        Intent intent = new Intent(activity, ChartSetActivity.class);
        intent.putExtra("mCurFormularName", proName);
        // Chart settings and property screens return under request code 101, the same code as the
        // chart screen itself.
        activity.startActivityForResult(intent, 101);
    }

    /**
     * The product name goes under "name" and the property file name under "subName".
     */
    public static void showPropertyActivity(Activity activity, int uiCode, int zone, String proName, String propertyFileName) {
        Intent intent = new Intent(activity, PropertyActivity.class);
        intent.putExtra("uiCode", uiCode);
        intent.putExtra("zone", zone);
        intent.putExtra("name", proName);
        intent.putExtra("subName", propertyFileName);
        activity.startActivityForResult(intent, 101);
    }

    public static void showRecordActivity(Activity act, String userName, String cookie) {
        Intent intent = new Intent(act, RecordActivity.class);
        // The user name and cookie go in as plain string extras.
        intent.putExtra("userName", userName);
        intent.putExtra("cookie", cookie);
        act.startActivity(intent);
    }

    /**
     * 智能提醒
     */
    public static void showIntelligentWarningActivity(Activity activity, DataItemDetail item) {
        Intent intent = new Intent(activity, IntelligentWarningActivity.class);
        Bundle bundle = new Bundle();
        // A null item is allowed here: uiCode is then 0 rather than a product code.
        if (item != null)
            bundle.putInt("uiCode", item.getInt("CodeId"));
        else
            bundle.putInt("uiCode", 0);
        intent.putExtra("params", bundle);
        // Both warning screens return results under request code 201.
        activity.startActivityForResult(intent, 201);
    }

    /**
     * 智能提醒设置
     */
    public static void showWarningSettingActivity(Activity activity, int uiCode, int fromType, String warningtag, DataItemDetail Detail) {
        Intent intent = new Intent(activity, WarningSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uiCode", uiCode);
        bundle.putInt("fromType", fromType);
        bundle.putString("warningtag", warningtag);
        // The detail item travels inside the nested "params" bundle as a Parcelable, next to the
        // tag string under "warningtag".
        bundle.putParcelable("mDetail", Detail);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, 201);
    }

    public static void showAppCaptureResultActivity(Activity activity, String tag, boolean isLogin, boolean isSuccess) {
        Intent intent = new Intent(activity, AppCaptureResultActivity.class);
        // The tag argument is stored under the key "mCaptureContent", with the two flags as
        // boolean extras.
        intent.putExtra("mCaptureContent", tag);
        intent.putExtra("isLogin", isLogin);
        intent.putExtra("isSuccess", isSuccess);
        activity.startActivity(intent);
    }
}
