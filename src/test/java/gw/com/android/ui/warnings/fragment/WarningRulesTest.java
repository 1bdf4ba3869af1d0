package gw.com.android.ui.warnings.fragment;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.ui.warnings.WarningSteps;
import gw.com.android.ui.warnings.activity.IntelligentWarningActivity;
import gw.com.android.ui.warnings.activity.WarningSettingActivity;
import gw.com.android.ui.warnings.otherviews.NotificationOpenDialog;

import static gw.com.android.ui.warnings.WarningSteps.now;
import static org.junit.Assert.assertEquals;

/**
 * The checks each alert form makes before sending: no product, an empty field, and the price
 * bounds against the current price (a rise at most twice it, a fall at least half of it).
 */
@RunWith(RobolectricTestRunner.class)
public class WarningRulesTest {
    private static final int XAUUSD = 3226001;
    private static final int XAGUSD = 3226002;

    private static final String PRICE = "请输入正确的价格";
    private static final String POINTS = "请输入点数";
    private static final String WATCH_PRICE = "请输入监控价格";

    private static String plus(String price, String delta) {
        return new BigDecimal(price).add(new BigDecimal(delta)).toPlainString();
    }

    private static String twice(String price) {
        return new BigDecimal(price).multiply(new BigDecimal(2)).toPlainString();
    }

    /** Half the price, rounded up to its decimals: the lowest price a fall may go to. */
    private static String half(String price) {
        BigDecimal p = new BigDecimal(price);
        return p.divide(new BigDecimal(2)).setScale(p.scale(), RoundingMode.CEILING).toPlainString();
    }

    /** Types the fields (id, text, ...), taps 确认设置 and returns the refusal; "" when the alert was saved. */
    private static String check(Activity form, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            WarningSteps.type(form, (Integer) fields[i], (String) fields[i + 1]);
        }
        String refusal = WarningSteps.send(form);
        if (refusal.isEmpty()) {
            AppHost.dialog(NotificationOpenDialog.class).dismiss();
        }
        return refusal;
    }

    private static WarningSettingActivity open(AppHost host, Activity centre, int code, String kind) {
        ActivityManager.showWarningSettingActivity(centre, code, 0, kind, null);
        return host.waitTop(WarningSettingActivity.class);
    }

    @Test
    public void eachKindChecksItsFieldsAndBounds() {
        AppHost host = new AppHost();
        IntelligentWarningActivity centre = WarningSteps.openCentre(host, "80000001", "abc123");

        // price: no product yet, then empty, equal, below / above twice for a rise, above / below half for a fall
        AppHost.tapText(centre, "价格预警");
        WarningSettingActivity form = host.waitTop(WarningSettingActivity.class);
        now(form);
        assertEquals("请选择产品", check(form));
        form.finish();
        form = open(host, centre, XAUUSD, "1");
        now(form);
        assertEquals(PRICE, check(form));
        assertEquals(PRICE, check(form, R.id.warning_price, now(form)));
        assertEquals("上涨价格须高于当前价", check(form, R.id.warning_price, plus(now(form), "-0.01")));
        assertEquals(PRICE, check(form, R.id.warning_price, plus(twice(now(form)), "0.01")));
        assertEquals("", check(form, R.id.warning_price, twice(now(form))));
        AppHost.tap(form.findViewById(R.id.price_reduction));
        assertEquals("下跌价格须低于当前价", check(form, R.id.warning_price, plus(now(form), "0.01")));
        assertEquals(PRICE, check(form, R.id.warning_price, plus(half(now(form)), "-0.01")));
        assertEquals("", check(form, R.id.warning_price, half(now(form))));
        form.finish();

        // change, in points (XAGUSD: 1 point = 0.001): the price they give within twice / half the current one
        form = open(host, centre, XAGUSD, "2");
        now(form);
        assertEquals(POINTS, check(form));
        int points = new BigDecimal(now(form)).movePointRight(3).intValueExact();
        assertEquals(PRICE, check(form, R.id.warning_price, String.valueOf(points + 1)));
        points = new BigDecimal(now(form)).movePointRight(3).intValueExact();
        assertEquals("", check(form, R.id.warning_price, String.valueOf(points)));
        AppHost.tap(form.findViewById(R.id.price_reduction));
        points = new BigDecimal(now(form)).movePointRight(3).intValueExact() / 2;
        assertEquals("请输入正确的点数", check(form, R.id.warning_price, String.valueOf(points + 1)));
        points = new BigDecimal(now(form)).movePointRight(3).intValueExact() / 2;
        assertEquals("", check(form, R.id.warning_price, String.valueOf(points)));
        form.finish();

        // rebound: a monitoring price below the current one, not under half of it, and points
        form = open(host, centre, XAUUSD, "6");
        now(form);
        assertEquals(WATCH_PRICE, check(form));
        assertEquals("监控价格须低于当前价", check(form, R.id.rebounded_price, "300", R.id.under_price, now(form)));
        assertEquals(PRICE, check(form, R.id.under_price, plus(half(now(form)), "-0.01")));
        assertEquals("反弹点数须大于0", check(form, R.id.rebounded_price, "", R.id.under_price, half(now(form))));
        assertEquals("", check(form, R.id.rebounded_price, "300", R.id.under_price, half(now(form))));
        form.finish();

        // fallback: a monitoring price above the current one, not over twice it, and points
        form = open(host, centre, XAUUSD, "7");
        now(form);
        assertEquals(WATCH_PRICE, check(form));
        assertEquals("监控价格须高于当前价", check(form, R.id.fall_black_price, "300", R.id.exceed_price, now(form)));
        assertEquals(PRICE, check(form, R.id.exceed_price, plus(twice(now(form)), "0.01")));
        assertEquals("回落点数须大于0", check(form, R.id.fall_black_price, "", R.id.exceed_price, twice(now(form))));
        assertEquals("", check(form, R.id.fall_black_price, "300", R.id.exceed_price, twice(now(form))));
    }
}
