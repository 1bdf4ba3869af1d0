// Part of the HTTP stand-in: the price-alert server. Alerts are added, changed, listed and deleted
// per account (the account is the path segment the config puts there); an alert lapses at the end
// of its day (validType 1) or week (validType 2). When the lists are asked for, each alert is
// checked against its product's current price in the trading terminal stand-in (same process) and,
// once met, sent: it moves to today's list (sendStatus 1) with its send time. Codes follow what
// GTDataResolve reads: "1" is success, A003 the per-account limit, A004 a duplicate, other A0xx a
// refusal.
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import gw.com.jni.library.terminal.TradeTerminal;
import okhttp3.mockwebserver.MockResponse;

import static standin.http.StandInDispatcher.json;

final class AlertService {
    private static final String[] TYPES = {"1", "2", "6", "7"};
    private static final String[] FIELDS = {"type", "symbol", "conditionType", "high", "low", "point", "validType"};

    private final StandInData mData;
    private final Map<String, List<JsonObject>> mAlerts = new HashMap<>();
    private Map<String, Integer> mCodeIds;
    private long mNextId = 1;

    AlertService(StandInData data) {
        mData = data;
    }

    synchronized MockResponse handle(String account, String action, Req req) throws Exception {
        if (account.isEmpty()) {
            return code("A001");
        }
        List<JsonObject> alerts = mAlerts.get(account);
        if (alerts == null) {
            alerts = new ArrayList<>();
            mAlerts.put(account, alerts);
        }
        dropLapsed(alerts);
        if (action.equals("add")) {
            return add(alerts, req);
        } else if (action.equals("list")) {
            trigger(account, alerts);
            return list(alerts, req);
        }
        return delete(alerts, req);
    }

    private MockResponse add(List<JsonObject> alerts, Req req) throws Exception {
        String symbol = req.param("symbol");
        Integer codeId = codeIds().get(symbol);
        if (!isType(req.param("type")) || codeId == null) {
            return code("A001");
        }
        JsonObject changed = null;
        if (!req.param("id").isEmpty()) {
            changed = find(alerts, req.param("id"));
            if (changed == null) {
                return code("A002");
            }
        }
        for (JsonObject alert : alerts) {
            if (alert != changed && sameCondition(alert, req)) {
                return code("A004");
            }
        }
        if (changed == null && alerts.size() >= mData.server.get("alertLimit").getAsInt()) {
            return code("A003");
        }
        JsonObject alert = changed != null ? changed : new JsonObject();
        if (changed == null) {
            alert.addProperty("id", String.valueOf(mNextId++));
            alerts.add(alert);
        }
        for (String field : FIELDS) {
            alert.addProperty(field, req.param(field));
        }
        alert.addProperty("newP", req.param("newP"));
        alert.addProperty("pipsRatio", req.param("pipsRatio"));
        alert.addProperty("uiCodeID", codeId);
        alert.addProperty("sendStatus", "0");
        alert.remove("seen");
        alert.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return json(code("1", alert));
    }

    /** sendStatus 0: alerts still watching; 1: alerts sent today. type / symbol "all" mean any. */
    private MockResponse list(List<JsonObject> alerts, Req req) {
        String status = req.param("sendStatus").isEmpty() ? "0" : req.param("sendStatus");
        JsonArray list = new JsonArray();
        for (JsonObject alert : alerts) {
            if (matches(alert, "type", req.param("type")) && matches(alert, "symbol", req.param("symbol"))
                    && alert.get("sendStatus").getAsString().equals(status)) {
                list.add(alert);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.add("list", list);
        return json(result);
    }

    private MockResponse delete(List<JsonObject> alerts, Req req) {
        JsonObject alert = find(alerts, req.param("id"));
        if (alert == null || !matches(alert, "type", req.param("type")) || !matches(alert, "symbol", req.param("symbol"))) {
            return code("A002");
        }
        alerts.remove(alert);
        return json(code("1", alert));
    }

    /** 当日有效到当天结束，当周有效到本周日结束；已发出的到发出当天结束。 */
    private static void dropLapsed(List<JsonObject> alerts) {
        long now = System.currentTimeMillis();
        for (Iterator<JsonObject> it = alerts.iterator(); it.hasNext(); ) {
            JsonObject alert = it.next();
            boolean sent = alert.get("sendStatus").getAsString().equals("1");
            long created = Long.parseLong(alert.get(sent ? "sendTimeLong" : "createTime").getAsString());
            String valid = sent ? "1" : alert.get("validType").getAsString();
            long end = Long.MAX_VALUE;
            if (valid.equals("1")) {
                end = startOf(Calendar.DAY_OF_MONTH, created) + 24L * 3600 * 1000;
            } else if (valid.equals("2")) {
                end = startOf(Calendar.WEEK_OF_YEAR, created) + 7L * 24 * 3600 * 1000;
            }
            if (now >= end) {
                it.remove();
            }
        }
    }

    /** Sends each watching alert that its product's current price meets (sendStatus 1, with the time sent). */
    private static void trigger(String account, List<JsonObject> alerts) {
        for (JsonObject alert : alerts) {
            if (!alert.get("sendStatus").getAsString().equals("0")) {
                continue;
            }
            double now = TradeTerminal.curPrice(account, alert.get("uiCodeID").getAsInt());
            if (!Double.isNaN(now) && met(alert, now)) {
                alert.addProperty("sendStatus", "1");
                alert.addProperty("sendTimeLong", String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Price (type 1) and change (2) alerts are met at their high (a rise) or low (a fall), a change's
     * being its points from the price it was set at. A rebound (6) is met once the price has gone
     * down to its high and is its points above the lowest since; a fallback (7) once the price has
     * gone up to its low and is its points below the highest since. "seen" keeps that lowest / highest.
     */
    private static boolean met(JsonObject alert, double now) {
        String type = alert.get("type").getAsString();
        boolean up = alert.get("conditionType").getAsString().equals("1");
        double price = number(alert, up ? "high" : "low");
        if (type.equals("1") || type.equals("2")) {
            return up ? now >= price : now <= price;
        }
        double seen = alert.has("seen") ? number(alert, "seen") : now;
        seen = type.equals("6") ? Math.min(seen, now) : Math.max(seen, now);
        alert.addProperty("seen", seen);
        double points = number(alert, "point") * number(alert, "pipsRatio");
        return type.equals("6") ? seen <= price && now >= seen + points : seen >= price && now <= seen - points;
    }

    private static double number(JsonObject alert, String field) {
        return Double.parseDouble(alert.get(field).getAsString());
    }

    private static long startOf(int unit, long time) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(time);
        if (unit == Calendar.WEEK_OF_YEAR) {
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameCondition(JsonObject alert, Req req) {
        for (String field : FIELDS) {
            if (!alert.get(field).getAsString().equals(req.param(field))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(JsonObject alert, String field, String wanted) {
        return wanted.isEmpty() || wanted.equals("all") || alert.get(field).getAsString().equals(wanted);
    }

    private static JsonObject find(List<JsonObject> alerts, String id) {
        for (JsonObject alert : alerts) {
            if (alert.get("id").getAsString().equals(id)) {
                return alert;
            }
        }
        return null;
    }

    private static boolean isType(String type) {
        for (String t : TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static MockResponse code(String code) {
        return json(code(code, null));
    }

    private static JsonObject code(String code, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /** Symbol → CodeId, from the trading terminal's product list (server.json "terminalProducts"). */
    private Map<String, Integer> codeIds() throws Exception {
        if (mCodeIds == null) {
            mCodeIds = new HashMap<>();
            collect(mData.classPathJson(mData.server.get("terminalProducts").getAsString()), mCodeIds);
        }
        return mCodeIds;
    }

    private static void collect(JsonElement element, Map<String, Integer> codeIds) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collect(child, codeIds);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("SubSymbolName") && object.has("CodeId")) {
                codeIds.put(object.get("SubSymbolName").getAsString(), object.get("CodeId").getAsInt());
            }
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                collect(e.getValue(), codeIds);
            }
        }
    }
}
