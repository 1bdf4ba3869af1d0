package gw.com.android.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.BaseActivity;

import java.util.Locale;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;

/**
 * 网页内跳转链接的拦截处理，返回 true 表示已处理、网页不再加载该地址
 */
public class WebPresenter {
    /** 视频见证：intercepttag_record&userName=xxx（与 AppActivityPresenter 的 intercepttag_ 协议一致） */
    private static final String INTERCEPT_RECORD = "intercepttag_record";

    /**
     * 自定义地址：电话、邮件、短信、视频见证以及其他应用的协议
     *
     * @param key    网页的功能键，可为 ""
     * @param cookie 网页的 cookie（视频见证上传时使用），可为 ""
     */
    public boolean dealUrlOperate(String key, Activity act, String url, String cookie) {
        // With no Activity or no address, false lets the page try to load the address itself.
        if (act == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Logger.i("WebPresenter", "dealUrlOperate key = " + key + ", url = " + url);
        // Locale.US keeps the scheme checks case-insensitive on any device locale. The unchanged
        // url is still the one parsed, so query values keep their case.
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("tel:")) {
            startActivity(act, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            startActivity(act, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            return true;
        }
        // This check runs on the original url and matches anywhere in it, so even an http link
        // carrying the tag is taken here before the web-scheme test below can return false.
        if (url.contains(INTERCEPT_RECORD)) {
            ActivityManager.showRecordActivity(act, getParam(url, "userName"), cookie);
            return true;
        }
        // 网页地址由网页自己加载，微信协议由 toWixinPay 处理
        if (isWebUrl(lower) || lower.startsWith("weixin://")) {
            // The dial, mail, SMS and record cases above return first, so only the remaining
            // schemes reach this test.
            return false;
        }
        // 其他应用的协议（如支付宝）交给系统打开
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the targets to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(act, intent);
        // True is returned even when no app accepts the scheme, because startActivity only logs
        // that case.
        return true;
    }

    /**
     * 微信支付：weixin:// 地址打开微信
     */
    public boolean toWixinPay(BaseActivity act, String url) {
        // Any non-weixin link returns false so the caller can try its other handlers.
        if (act == null || url == null || !url.toLowerCase(Locale.US).startsWith("weixin://")) {
            return false;
        }
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            act.showToastPopWindow(AppMain.getAppString(R.string.wechat_not_install));
        }
        return true;
    }

    /**
     * 图表页内嵌网页的链接在新的网页界面打开
     */
    public boolean chartToNewWeb(Activity act, String url) {
        if (act == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            DataItemDetail item = new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "", url);
            // The config item built for this url gets both flags set to true before the web screen
            // opens, and the back button is labelled with btn_back.
            item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
            item.setBooleanValue("onReceivedTitle", true);
            ActivityManager.showWebPageActivity(act, item, AppMain.getAppString(R.string.btn_back));
            return true;
        }
        // Here the key and cookie are empty: "tel:123" opens the dialer, while "file:/x" returns
        // false.
        return dealUrlOperate("", act, url, "");
    }

    private static boolean isWebUrl(String lowerUrl) {
        return lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") || lowerUrl.startsWith("file:")
                || lowerUrl.startsWith("javascript:") || lowerUrl.startsWith("about:") || lowerUrl.startsWith("data:");
    }

    /**
     * A missing handler is logged instead of crashing the screen that holds the page.
     */
    private static void startActivity(Activity act, Intent intent) {
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("WebPresenter", "no activity for " + intent.getData());
        }
    }

    /**
     * 取地址中 "&name=value" 或 "?name=value" 形式的参数
     */
    private static String getParam(String url, String name) {
        String[] parts = url.split("[?&]");
        for (String part : parts) {
            if (part.startsWith(name + "=")) {
                return Uri.decode(part.substring(name.length() + 1));
            }
        }
        return "";
    }
}
