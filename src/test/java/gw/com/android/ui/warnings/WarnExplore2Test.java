package gw.com.android.ui.warnings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fxmj01.fx.R;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.warnings.activity.IntelligentWarningActivity;
import gw.com.android.ui.warnings.activity.WarningSettingActivity;

import static gw.com.android.ui.account.AccountSteps.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarnExplore2Test {
    static void typeIn(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id).findViewById(R.id.number_input);
        e.setText(text);
        AppHost.idle(0);
    }
    static void waitBit() { for (int i = 0; i < 15; i++) { AppHost.idle(200); try { Thread.sleep(100);} catch (Exception e) {} } }
    static void showD(String tag) { for (android.app.Dialog d : dialogs()) System.out.println(tag + " " + d.getClass() + " " + AppHost.visibleText(d.getWindow().getDecorView())); System.out.println(tag + " popup " + popupText()); }
    static void negAll() {
        android.app.Dialog d = dialog(gw.com.android.ui.warnings.otherviews.NotificationOpenDialog.class);
        if (d != null) { d.findViewById(R.id.action_btn_neg).performClick(); AppHost.idle(0); }
    }
    void kind(AppHost host, IntelligentWarningActivity w, String entry, int[] ids, String[] vals) {
        MeSteps.tap(w, entry);
        WarningSettingActivity s = MeSteps.top(host, WarningSettingActivity.class);
        AppHost.tap(s.findViewById(R.id.change_product));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.tapText(pop, "XAUUSD");
        System.out.println(entry + " SET " + MeSteps.text(s));
        AppHost.tap(s.findViewById(R.id.warning_set));
        showD(entry + " empty");
        for (int i = 0; i < ids.length; i++) typeIn(s, ids[i], vals[i]);
        System.out.println(entry + " SET2 " + MeSteps.text(s));
        AppHost.tap(s.findViewById(R.id.warning_set));
        waitBit();
        showD(entry + " D");
        negAll();
    }
    @Test
    public void explore() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        MeSteps.tap(main, "价格预警");
        IntelligentWarningActivity w = MeSteps.top(host, IntelligentWarningActivity.class);
        kind(host, w, "涨跌幅预警", new int[]{R.id.warning_price}, new String[]{"500"});
        kind(host, w, "反弹预警", new int[]{R.id.rebounded_price, R.id.under_price}, new String[]{"300", "2300"});
        kind(host, w, "回落预警", new int[]{R.id.fall_black_price, R.id.exceed_price}, new String[]{"300", "2400"});
        MeSteps.tap(w, "我的预警");
        waitBit();
        System.out.println("LIST " + MeSteps.text(w));
        String ext = "{\\\"type\\\":\\\"1\\\",\\\"conditionType\\\":\\\"1\\\",\\\"high\\\":\\\"2400\\\",\\\"low\\\":\\\"0\\\",\\\"uiCodeID\\\":3226001,\\\"title\\\":\\\"t\\\",\\\"msg\\\":\\\"m\\\"}";
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1001);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "行情提醒");
        intent.putExtra("cn.jpush.android.ALERT", "伦敦金价格到达2400");
        intent.putExtra("cn.jpush.android.EXTRA", "{\"source\":\"ims\",\"msgType\":\"2\",\"contentType\":\"1\",\"ext2\":\"" + ext + "\"}");
        app.sendBroadcast(intent);
        AppHost.idle(0);
        showD("PUSH");
        android.app.Dialog d = dialog(gw.com.android.ui.warnings.otherviews.WarningNotificationDialog.class);
        d.findViewById(R.id.action_btn_pos).performClick();
        AppHost.idle(0);
        host.followStarts();
        System.out.println("STACK " + host.stack());
        showD("AFTER");
    }
}
