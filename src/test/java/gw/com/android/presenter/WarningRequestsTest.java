/*
 * Checks HttpPresenter's alert requests (add, list, delete) and the parsed answers each callback
 * receives. loggedIn sets the account type and name that the requests use, so it must run before
 * any request. Each request helper sends its call, and then answer waits until the shared got list
 * grows past the size it had before the call. It returns that new entry: a DataItemDetail or
 * DataItemResult on success, or the error string on refusal.
 */
package gw.com.android.presenter;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The alert requests (add, list, delete) of a logged-in account and what the app reads from their answers. */
@RunWith(RobolectricTestRunner.class)
public class WarningRequestsTest {
    /**
     * Shared by every callback. Successes and failure messages are appended in arrival order, so
     * answer can pick out the first reply that follows a request.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;

    private void loggedIn(String name) {
        new AppHost();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the login leaves: the account's type and name (the alert address holds the name)
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        GTConfig.instance().mCurName = name;
    }

    /**
     * Each call builds a new callback, but all of them write to the same got list. Requests are
     * therefore sent one at a time, and each is awaited before the next.
     */
    private ReqCallBack callback() {
        return new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                got.add(result);
            }

            @Override
            public void onReqFailed(String errMsg) {
                got.add(errMsg);
            }
        };
    }

    /** Sends a price alert (a rise to the price, today) and returns the parsed answer. */
    private Object add(String symbol, String high, String id) {
        // Only symbol, the high price and id vary between calls. An empty id makes a new alert,
        // while the id of an existing alert changes that alert in place.
        new HttpPresenter().addWarningData(activity, "1", symbol, 1, high, "0", "0", "2330.50", 1, "", id, callback());
        return answer();
    }

    private Object answer() {
        // Takes the size before waiting, so index n is the first reply after this point. The limit
        // passed to waitFor is 5000.
        final int n = got.size();
        AppHost.waitFor("answer", 5000, () -> got.size() > n);
        return got.get(n);
    }

    private DataItemResult list(String sendStatus) {
        new HttpPresenter().getWarningListData(activity, sendStatus, callback());
        // The cast assumes a success. A refusal string here would end in a ClassCastException.
        return (DataItemResult) answer();
    }

    @Test
    public void addModifyListAndDelete() {
        loggedIn("80000001");
        DataItemDetail added = (DataItemDetail) add("XAUUSD", "2400", "");
        assertTrue(added.getBoolean("isOK"));
        assertEquals("2400", added.getString("high"));
        assertEquals(3226001, added.getInt("uiCodeID"));
        String id = added.getString("id");
        // the same alert twice, or an unknown product, is refused with the app's words
        assertEquals("预警添加失败，请检查设置", add("XAUUSD", "2400", ""));
        assertEquals("预警添加失败，请稍后重试", add("XAUUSDX", "2400", ""));
        // with its id, the alert is changed in place
        DataItemDetail changed = (DataItemDetail) add("XAUUSD", "2450", id);
        assertEquals(id, changed.getString("id"));

        // After the change in place, sendStatus "0" lists one alert (not two) at the new high of
        // 2450, while "1" lists none for this account.
        DataItemResult watching = list("0");
        assertEquals("", watching.message);
        assertEquals(1, watching.getDataCount());
        assertEquals("2450", watching.getItem(0).getString("high"));
        assertEquals("1", watching.getItem(0).getString("conditionType"));
        assertEquals("1", watching.getItem(0).getString("validType"));
        assertEquals(0, list("1").getDataCount());

        new HttpPresenter().delWarningListData(activity, "1", "XAUUSD", id, callback());
        assertTrue(((DataItemDetail) answer()).getBoolean("isOK"));
        // Deleting again with the same id is refused, with the same message as the unknown-product
        // add.
        new HttpPresenter().delWarningListData(activity, "1", "XAUUSD", id, callback());
        assertEquals("预警添加失败，请稍后重试", answer());
        assertEquals(0, list("0").getDataCount());
    }

    @Test
    public void theAccountsLimitIsTold() {
        loggedIn("80000002");
        // Twenty adds with distinct highs (2400 through 2419) all succeed, so none counts as a
        // duplicate. The twenty-first, at 2500, is refused with the limit message, and the list
        // still holds 20.
        for (int i = 0; i < 20; i++) {
            assertTrue(((DataItemDetail) add("XAUUSD", String.valueOf(2400 + i), "")).getBoolean("isOK"));
        }
        assertEquals("预警数量已达上限", add("XAUUSD", "2500", ""));
        assertEquals(20, list("0").getDataCount());
    }
}
