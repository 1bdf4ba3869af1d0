package gw.com.jni.library.terminal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native trading terminal library and the quote and trade servers behind it,
 * which cannot be had. It is a small in-process quote and trade server working from the data
 * files in data/ (products with their trade parameters, accounts, news and bulletins): it checks
 * logins, moves the quotes, fills or refuses orders by the account's margin and the product's
 * rules, keeps positions, pending orders and account figures, and keeps read marks, bookmarks,
 * watch lists, search history and indicator formulas in files on the device. Replies go to
 * DataListener.instance from the terminal's own thread, as the native library does.
 * Balances, positions and passwords live in memory for the life of the process.
 */
public class TradeTerminal {

    // 应答协议号（数据应答 onServerResponse(id, protocol, json, 0, len)）
    public static final int P_POSITIONS = 2001, P_POSITION_ADD = 2003, P_POSITION_UPDATE = 2004,
            P_PRICES = 2005, P_POSITION_REMOVE = 2006, P_DEALS = 3001, P_DEAL_ADD = 3002, P_CLOSES = 3004,
            P_CLOSE_ADD = 3005, P_ORDERS = 4001, P_ORDER_ADD = 4002, P_ORDER_UPDATE = 4003,
            P_ORDER_REMOVE = 4006, P_SELF = 5001, P_TICK = 5002, P_TICKS = 5005, P_ACCOUNT = 6002,
            P_ORDER_OK = 7000;
    // 状态应答协议号（onServerResponse(protocol, errorNo, reqId, msg)）
    public static final int P_LOGIN = 1000, P_KICK_OUT = 1001, P_ORDER_FAIL = 7001, P_QUOTE_LINK = 8000,
            P_TRADE_LINK = 8001, P_NETWORK = 8005, P_MARGIN = 13000, P_VERSION = 20001, P_SSO = 20002,
            P_PASSWORD = 20003, P_NEWS = 20005, P_BULLETINS = 20006, P_BULLETIN = 20007, P_CONFIG = 20008;
    // 链路断开原因（P_QUOTE_LINK / P_TRADE_LINK 的 errorNo，0 为已连接）
    public static final int CAUSE_REQUEST = 1, CAUSE_BACKGROUND = 2, CAUSE_NETWORK = 3, CAUSE_KICKED = 4;
    // 错误码（与 assets/Error_title_*.json 一致；97、98 为同步返回）
    public static final int E_PASSWORD = 1, E_NO_ACCOUNT = 2, E_MARGIN = 39, E_PRICE = 40, E_STOP_LOSS = 43,
            E_STOP_PROFIT = 44, E_PENDING_PRICE = 45, E_ORDER_GONE = 46, E_POSITION_GONE = 47, E_VOLUME_MAX = 88,
            E_VOLUME_MIN = 89, E_VOLUME_STEP = 90, E_NOT_USABLE = 97, E_CLOSED = 98, E_OFFLINE = 1012;

    private static final String DATA = "/gw/com/jni/library/terminal/data/";
    private static final double THETA = 0.01;   // 价格回归起始价的力度（每根K线）
    private static final int KEEP_MINUTES = 20160;
    /** 服务器上的登录会话：同一账号在别处登录时，原会话被踢下线 */
    private static final Map<String, TradeTerminal> SESSIONS = new HashMap<String, TradeTerminal>();

    private static class Product {
        final JSONObject info;
        final int code, digits;
        final double point, spread, sigma, anchor;
        double bid, open, high, low, prevClose;
        int state, highState, lowState;
        long time;
        final ArrayList<double[]> minutes = new ArrayList<double[]>();   // 启动后的分钟线 {t, o, h, l, c}

        Product(JSONObject info) {
            this.info = info;
            code = info.optInt("CodeId");
            digits = info.optInt("Digits_");
            point = Math.pow(10, -info.optInt("PriceStep"));
            spread = info.optDouble("Spread") * point;
            sigma = info.optDouble("Volatility") / 100 / Math.sqrt(1440);
            anchor = info.optDouble("Price");
            bid = anchor;
        }

        double ask() {
            return bid + spread;
        }

        double d(String key) {
            return info.optDouble(key, 0);
        }
    }

    private static class Account {
        final JSONObject info;
        final String name;
        String password;
        boolean bound;   // 已绑定到其手机号（可用手机号登录）
        double balance;
        final ArrayList<Order> positions = new ArrayList<Order>(), orders = new ArrayList<Order>();
        final ArrayList<JSONObject> closes = new ArrayList<JSONObject>(), deals = new ArrayList<JSONObject>();
        String lastJson = "";

        Account(JSONObject info) {
            this.info = info;
            name = info.optString("Name");
            password = info.optString("Password");
            bound = info.optBoolean("Bound", true);
            balance = info.optDouble("Balance");
        }
    }

    /** 持仓单或挂单 */
    private static class Order {
        int id, code, dir, type, expireType;
        double volume, price, sl, tp, commission, rate = 1, profit;
        long time, updateTime, expire;
    }

    private final String mFilesDir, mLogDir;
    private final long mStartTime, mStartMinute;
    private final ScheduledExecutorService mWorker;
    private final Random mRandom = new Random();
    private final Map<Integer, Product> mProducts = new LinkedHashMap<Integer, Product>();
    private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
    private final Map<String, double[][]> mChartCache = new HashMap<String, double[][]>();
    private final Set<Integer> mSubscribed = new HashSet<Integer>();
    private final Object mLogLock = new Object();
    private JSONObject mNews, mStore;
    private JSONArray mDefaultSelf, mFormulars;
    private int mNextId = 1000001;
    private long mSessionStart;

    // 会话
    private boolean mLoggedIn, mQuoteUp, mTradeUp;
    private Account mAccount;
    private int mLoginType, mAccType;
    private String mName = "", mPassword = "", mToken = "";

    public TradeTerminal(String filesDir, String logDir) {
        mFilesDir = filesDir;
        mLogDir = logDir;
        mStartTime = now();
        mStartMinute = mStartTime - mStartTime % 60;
        mStore = readJson(new File(filesDir, "terminal_store.json"), new JSONObject());
        load();
        mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "trade-terminal");
            t.setDaemon(true);
            return t;
        });
        mWorker.scheduleAtFixedRate(() -> run(this::onTick), 1, 1, TimeUnit.SECONDS);
    }

    /** 断开会话，停止工作线程 */
    public synchronized void close() {
        endSession(CAUSE_REQUEST, false);
        mWorker.shutdownNow();
    }

    private void load() {
        JSONObject data = (JSONObject) resource("products.json");
        mDefaultSelf = data.optJSONArray("DefaultSelf");
        mSessionStart = bucketStart(mStartTime, 1440);
        JSONArray list = data.optJSONArray("Products");
        for (int i = 0; i < list.length(); i++) {
            Product p = new Product(list.optJSONObject(i));
            // 当日开盘后、本程序启动前的走势取自确定的历史序列
            double[][] before = walkBack(p, 1, mStartMinute, p.anchor, (int) ((mStartMinute - mSessionStart) / 60));
            p.prevClose = p.open = before.length > 0 ? before[0][1] : p.anchor;
            p.high = p.low = p.anchor;
            for (double[] bar : before) {
                p.high = Math.max(p.high, bar[2]);
                p.low = Math.min(p.low, bar[3]);
            }
            p.minutes.add(new double[]{mStartMinute, p.anchor, p.anchor, p.anchor, p.anchor});
            p.time = mStartTime;
            mProducts.put(p.code, p);
        }
        JSONArray accounts = (JSONArray) resource("accounts.json");
        for (int i = 0; i < accounts.length(); i++) {
            Account a = new Account(accounts.optJSONObject(i));
            mAccounts.put(a.name, a);
            JSONArray held = a.info.optJSONArray("Positions");
            for (int k = 0; held != null && k < held.length(); k++) {
                Order o = newOrder(a, held.optJSONObject(k), 1, held.optJSONObject(k).optDouble("OpenPrice"));
                o.time = o.updateTime = mStartTime - 3600;
                a.balance += o.commission;
                a.positions.add(o);
            }
            JSONArray pending = a.info.optJSONArray("Orders");
            for (int k = 0; pending != null && k < pending.length(); k++) {
                JSONObject j = pending.optJSONObject(k);
                a.orders.add(newOrder(a, j, j.optInt("OrderType"), j.optDouble("OrderPrice")));
            }
            updateProfits(a);
        }
        mNews = (JSONObject) resource("news.json");
    }

    private static Object resource(String name) {
        try {
            InputStream in = TradeTerminal.class.getResourceAsStream(DATA + name);
            return new JSONTokener(new String(readAll(in), "UTF-8")).nextValue();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("terminal data " + name, e);
        }
    }

    // ---------------------------------------------------------------- 会话

    public void loginFun(int loginType, int accountType, String name, String password) {
        post(() -> login(loginType, accountType, name == null ? "" : name, password == null ? "" : password));
    }

    private void login(int loginType, int accountType, String name, String password) {
        Account a = null;
        if (accountType != 0 || name.length() > 0) {
            a = findAccount(loginType, accountType, name);
            if (a == null || !a.password.equals(password)) {
                writeLog("login", "登录失败 " + name);
                notify(P_LOGIN, a == null ? E_NO_ACCOUNT : E_PASSWORD, 0, "");
                return;
            }
        }
        endSession(CAUSE_REQUEST, false);
        mLoginType = loginType;
        mAccType = accountType;
        mName = name;
        mPassword = password;
        mLoggedIn = mQuoteUp = true;
        notify(P_NETWORK, 0, 0, "");
        notify(P_QUOTE_LINK, 0, 0, "");
        if (a != null) {
            attach(a);
        }
        notify(P_LOGIN, 0, 0, "");
        send(P_TICKS, 0, allTicks());
        send(P_SELF, 0, selfList());
        if (a != null) {
            sendTradeData(a);
        }
    }

    /** 接入交易链路 */
    private void attach(Account a) {
        mAccount = a;
        mTradeUp = true;
        mToken = Long.toHexString(mRandom.nextLong());
        TradeTerminal other;
        synchronized (SESSIONS) {
            other = SESSIONS.put(a.name, this);
        }
        if (other != null && other != this) {
            other.post(other::kickedOut);
        }
        notify(P_TRADE_LINK, 0, 0, "");
        notify(P_MARGIN, a.info.optInt("MarginONOFF"), 0, "");
        a.lastJson = "";
        sendAccount(a);
    }

    private void kickedOut() {
        if (mAccount == null) {
            return;
        }
        mAccount = null;
        mTradeUp = false;
        mName = "";
        notify(P_KICK_OUT, 0, 0, "zh_TW".equals(mStore.optString("language"))
                ? "您的賬號已在其他設備登錄，請重新登錄。" : "您的账号已在其他设备登录，请重新登录。");
        notify(P_TRADE_LINK, CAUSE_KICKED, 0, "");
    }

    private void sendTradeData(Account a) {
        JSONArray positions = new JSONArray(), orders = new JSONArray();
        for (Order o : a.positions) {
            positions.put(orderJson(o, true));
        }
        for (Order o : a.orders) {
            orders.put(orderJson(o, false));
        }
        send(P_POSITIONS, 0, positions);
        send(P_ORDERS, 0, orders);
        send(P_DEALS, 0, new JSONArray(a.deals));
        send(P_CLOSES, 0, new JSONArray(a.closes));
    }

    private Account findAccount(int loginType, int accountType, String name) {
        for (Account a : mAccounts.values()) {
            String key = loginType == 2 ? a.info.optString("Mobile") : a.name;
            if (key.equals(name) && a.info.optInt("AccType") == accountType) {
                return a;
            }
        }
        return null;
    }

    private void endSession(int cause, boolean notice) {
        if (mAccount != null) {
            synchronized (SESSIONS) {
                if (SESSIONS.get(mAccount.name) == this) {
                    SESSIONS.remove(mAccount.name);
                }
            }
        }
        if (notice && mQuoteUp) {
            notify(P_QUOTE_LINK, cause, 0, "");
        }
        if (notice && mTradeUp) {
            notify(P_TRADE_LINK, cause, 0, "");
        }
        mAccount = null;
        mQuoteUp = mTradeUp = false;
        mSubscribed.clear();
    }

    /** 1 返回登录或切换账号，2 后台超时 */
    public void onDisconnect(int reason) {
        post(() -> endSession(reason, true));
    }

    /** 0 行情，1 交易，2 两者；用上次登录的账号重连 */
    public void setReConnect(int which) {
        post(() -> {
            if (which != 1 && !mQuoteUp && mLoggedIn) {
                mQuoteUp = true;
                notify(P_NETWORK, 0, 0, "");
                notify(P_QUOTE_LINK, 0, 0, "");
                send(P_TICKS, 0, allTicks());
            }
            if (which != 0 && !mTradeUp && mName.length() > 0) {
                Account a = findAccount(mLoginType, mAccType, mName);
                if (a != null && a.password.equals(mPassword)) {
                    attach(a);
                    sendTradeData(a);
                }
            }
        });
    }

    public void setNetWorkState(int state, boolean connected) {
        post(() -> {
            if (!connected) {
                endSession(CAUSE_NETWORK, true);
            }
            notify(P_NETWORK, connected ? 0 : 1, state, "");
        });
    }

    /** 登录界面或切换账号期间为 1，记入终端日志 */
    public void setLoginView(int flag) {
        writeLog("login", "setLoginView " + flag);
    }

    public synchronized void setLanguage(String lang) {
        put(mStore, "language", lang);
        saveStore();
    }

    public synchronized int getZoneType() {
        return mStore.optInt("zone", 8);
    }

    public synchronized void setZoneType(int hours) {
        put(mStore, "zone", hours);
        saveStore();
        mChartCache.clear();
    }

    public void updatePassword(String oldPwd, String newPwd) {
        post(() -> {
            if (mAccount == null || !mTradeUp) {
                notify(P_PASSWORD, E_OFFLINE, 0, "");
            } else if (!mAccount.password.equals(oldPwd) || newPwd == null || newPwd.length() == 0) {
                notify(P_PASSWORD, E_PASSWORD, 0, "");
            } else {
                mAccount.password = mPassword = newPwd;
                notify(P_PASSWORD, 0, 0, "");
            }
        });
    }

    // ---------------------------------------------------------------- 配置服务器与网页

    public void NormalReqConfigSvr(String method, String params, int seq) {
        post(() -> {
            JSONObject in = params != null && params.startsWith("{") ? readJson(params) : new JSONObject();
            Account a = mAccount;
            if ("GetHttpToken".equals(method)) {
                notify(P_CONFIG, 0, seq, in.optInt("TokenEmpty") == 1 || a == null ? "" : mToken);
            } else if ("getCustomerInfo".equals(method) || "getCustomerFileStatus".equals(method)) {
                if (a == null || a.info.optInt("AccType") != 1) {
                    notify(P_CONFIG, 0, seq, obj("code", "FAIL").toString());
                } else if ("getCustomerInfo".equals(method)) {
                    JSONObject group = obj("accountStatusCode", a.info.optString("StatusCode"));
                    notify(P_CONFIG, 0, seq, obj("code", "SUCCESS", "result",
                            obj("result", obj("accountGroupMap", obj("GTS2", group)))).toString());
                } else {
                    JSONObject files = new JSONObject();
                    for (String type : new String[]{"IDCARD_FRONT", "IDCARD_BACK", "BANK_1", "BANK_1_CARD_FRONT",
                            "BANK_1_CARD_BACK", "BANK_2", "BANK_2_CARD_FRONT", "BANK_2_CARD_BACK", "BANK_3",
                            "BANK_3_CARD_FRONT", "BANK_3_CARD_BACK"}) {
                        put(files, "FILE_TYPE_" + type, obj("status", a.info.optString("FileStatus")));
                    }
                    notify(P_CONFIG, 0, seq, obj("code", "SUCCESS", "result", files).toString());
                }
            } else if ("getViewFoProfitAndLossReport".equals(method)) {
                notify(P_CONFIG, a == null ? E_OFFLINE : 0, seq, a == null ? "" : report(a, in).toString());
            } else if ("getCustomerByMobileNoAndPassword".equals(method)) {
                notify(P_CONFIG, 0, seq, mobileAccounts(in.optString("mobileNo"), in.optString("password")).toString());
            } else if ("bindCustomer".equals(method)) {
                Account b = findAccount(0, "DEMO".equals(in.optString("tradeEnvironment")) ? 2 : 1, in.optString("customerNumber"));
                String error = b == null ? "RA0002" : !b.password.equals(in.optString("password")) ? "RA0001" : null;
                if (error == null) {
                    b.bound = true;
                }
                notify(P_CONFIG, 0, seq, reply(error, obj("customerNumber", in.optString("customerNumber")), null).toString());
            } else {
                notify(P_CONFIG, E_OFFLINE, seq, "");
            }
        });
    }

    /** 平仓报表：startTime~endTime（本机时区）内的平仓记录，新的在前，pageNo 从 1 起 */
    private JSONObject report(Account a, JSONObject in) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long from, to;
        try {
            from = format.parse(in.optString("startTime")).getTime() / 1000;
            to = format.parse(in.optString("endTime")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            from = 0;
            to = Long.MAX_VALUE;
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : a.closes) {
            if (c.optLong("CloseTime_") >= from && c.optLong("CloseTime_") <= to) {
                rows.add(obj("displayName", c.optString("SubSymbolName"), "openDirection", c.optInt("Direction") == 1 ? "BUY" : "SELL",
                        "digits", c.optInt("Digits_"), "openPrice", c.optString("OpenPrice"), "tradePrice", c.optString("ClosePrice"),
                        "tradeTime", obj("time", c.optLong("CloseTime_") * 1000), "tradeVolume", c.optString("Volume"),
                        "profit", c.optString("Profit"), "swap", c.optString("Interest"), "Interest", c.optString("Interest"),
                        "Commission", c.optString("Commission")));
            }
        }
        int size = Math.max(in.optInt("pageSize", 20), 1), page = Math.max(in.optInt("pageNo", 1), 1);
        JSONArray collection = new JSONArray(rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size())));
        return obj("code", "SUCCESS", "result", obj("lastPage", (rows.size() + size - 1) / size, "collection", collection));
    }

    /** 手机号对应的真实、模拟账号 */
    private JSONObject mobileAccounts(String mobile, String password) {
        JSONArray real = new JSONArray(), demo = new JSONArray();
        Object boundReal = JSONObject.NULL, boundDemo = JSONObject.NULL;
        boolean passed = false;
        for (Account a : mAccounts.values()) {
            if (mobile.length() > 0 && mobile.equals(a.info.optString("Mobile"))) {
                (a.info.optInt("AccType") == 1 ? real : demo).put(obj("customerNumber", a.name));
                if (a.bound && a.info.optInt("AccType") == 1 && boundReal == JSONObject.NULL) {
                    boundReal = a.name;
                } else if (a.bound && a.info.optInt("AccType") == 2 && boundDemo == JSONObject.NULL) {
                    boundDemo = a.name;
                }
                passed |= a.password.equals(password);
            }
        }
        if (real.length() + demo.length() == 0) {
            return reply("RA0002", null, null);
        }
        if (!passed) {
            return reply("RA0001", null, null);
        }
        JSONObject result = obj("customerNumber", boundReal, "demoCustomerNumber", boundDemo);
        return reply(null, result, obj("realCustomerList", real, "demoCustomerList", demo));
    }

    private static JSONObject reply(String error, JSONObject result, JSONObject context) {
        JSONObject r = error == null ? obj("code", "OK", "result", result) : obj("code", "FAIL", "error", obj("code", error));
        if (context != null) {
            put(r, "context", context);
        }
        return obj("result", r);
    }

    /** 单点登录的网页：1 报表，2 入金，3 出金，4 个人资料，5 银行资料，6 上传资料，7 入金凭证，8 我的活动 */
    private static final String[] SSO_PAGES = {"home", "report", "deposit", "draw", "myInfo", "bankInfo", "uploadInfo",
            "depositfile", "myActivity"};

    public void getSSOURL(int rgsType, int seq) {
        getReportSSOURL(rgsType, seq, null, null);
    }

    public void getReportSSOURL(int rgsType, int seq, String styleName, String value) {
        post(() -> {
            String page = rgsType > 0 && rgsType < SSO_PAGES.length ? SSO_PAGES[rgsType] : "home";
            String url = "http://127.0.0.1:" + System.getProperty("standin.http.port", "18080") + "/h5/" + page + ".html?account="
                    + (mAccount == null ? "" : mAccount.name) + "&ticket=" + (mAccount == null ? "" : mToken);
            if (styleName != null) {
                url += "&style=" + styleName + "&value=" + encode(value);
            }
            notify(P_SSO, 0, seq, url);
        });
    }

    public void getUpdateVersion() {
        post(() -> notify(P_VERSION, 0, 0, obj("data", mNews.optJSONObject("version")).toString()));
    }

    // ---------------------------------------------------------------- 行情

    /** 订阅行情，新订阅的产品立即推送一口当前报价 */
    public void sendQuoteSubscribe(List<Integer> codes) {
        post(() -> {
            Set<Integer> old = new HashSet<Integer>(mSubscribed);
            mSubscribed.clear();
            mSubscribed.addAll(codes);
            for (Integer code : codes) {
                Product p = mProducts.get(code);
                if (mQuoteUp && p != null && !old.contains(code)) {
                    send(P_TICK, p.code, tick(p));
                }
            }
        });
    }

    private void onTick() {
        long t = now();
        if (bucketStart(t, 1440) != mSessionStart) {
            mSessionStart = bucketStart(t, 1440);
            for (Product p : mProducts.values()) {
                p.prevClose = p.open = p.high = p.low = p.bid;
            }
        }
        List<Product> moved = new ArrayList<Product>();
        for (Product p : mProducts.values()) {
            if (move(p, t)) {
                moved.add(p);
                if (mQuoteUp && mSubscribed.contains(p.code)) {
                    send(P_TICK, p.code, tick(p));
                }
            }
        }
        for (Account a : mAccounts.values()) {
            for (Order o : new ArrayList<Order>(a.orders)) {
                if (o.expire > 0 && t >= o.expire) {
                    a.orders.remove(o);
                    tradeSend(a, P_ORDER_REMOVE, o.id, "");
                }
            }
            for (Product p : moved) {
                trigger(a, p);
            }
            updateProfits(a);
            stopOut(a);
            if (a == mAccount && mTradeUp) {
                for (Product p : moved) {
                    JSONArray positions = new JSONArray(), orders = new JSONArray();
                    for (Order o : a.positions) {
                        if (o.code == p.code) positions.put(orderJson(o, true));
                    }
                    for (Order o : a.orders) {
                        if (o.code == p.code) orders.put(orderJson(o, false));
                    }
                    if (positions.length() + orders.length() > 0) {
                        send(P_PRICES, p.code, obj("Positions", positions, "Orders", orders));
                    }
                }
                sendAccount(a);
            }
        }
    }

    /** 价格随机游走并缓慢回归起始价，约七成的秒数有新报价 */
    private boolean move(Product p, long t) {
        if (mRandom.nextInt(10) < 3) {
            return false;
        }
        double x = Math.log(p.bid);
        double next = round(p, Math.exp(x + p.sigma * 1.2 / Math.sqrt(60) * mRandom.nextGaussian()
                - THETA / 60 * (x - Math.log(p.anchor))));
        if (next == p.bid) {
            return false;
        }
        p.state = next > p.bid ? 1 : -1;
        p.bid = next;
        p.time = t;
        p.highState = next > p.high ? 1 : 0;
        p.lowState = next < p.low ? -1 : 0;
        p.high = Math.max(p.high, next);
        p.low = Math.min(p.low, next);
        long minute = t - t % 60;
        double[] last = p.minutes.get(p.minutes.size() - 1);
        if (last[0] != minute) {
            last = new double[]{minute, last[4], next, next, next};
            p.minutes.add(last);
            if (p.minutes.size() > KEEP_MINUTES) {
                p.minutes.remove(0);
            }
        }
        last[2] = Math.max(last[2], next);
        last[3] = Math.min(last[3], next);
        last[4] = next;
        return true;
    }

    private JSONObject tick(Product p) {
        double change = p.bid - p.prevClose;
        boolean held = false;
        for (Order o : mAccount == null ? new ArrayList<Order>() : mAccount.positions) {
            held |= o.code == p.code;
        }
        return obj("CodeId", p.code, "Zone", p.info.optInt("Zone"), "SubSymbolName", p.info.optString("SubSymbolName"),
                "SymbolNameGB", p.info.optString("SymbolNameGB"), "SymbolNameBIG", p.info.optString("SymbolNameBIG"),
                "TradeState", p.info.optInt("TradeState"), "CodeMiddle", p.info.optInt("CodeMiddle"), "Digits_", p.digits,
                "ZoomRule", p.info.optString("ZoomRule"), "CurPrice", price(p, p.bid), "SellPrice", price(p, p.bid),
                "BuyPrice", price(p, p.ask()), "OpenPrice", price(p, p.open), "ClosePrice", price(p, p.prevClose),
                "HighPrice", price(p, p.high), "LowPrice", price(p, p.low), "CurPriceState", p.state,
                "SellPriceState", p.state, "BuyPriceState", p.state, "HighPriceState", p.highState,
                "LowPriceState", p.lowState, "Diff", "" + Math.round(p.d("Spread")), "Rise", signed(change, p.digits),
                "Percent", signed(change / p.prevClose * 100, 2), "Time", p.time,
                "StartTime", mSessionStart, "asPosition", held ? 1 : 0);
    }

    /** 账号在线会话里产品的当前价，同一进程里的价格预警服务据此触发预警；账号不在线或无此产品时为 NaN */
    public static double curPrice(String account, int codeId) {
        TradeTerminal t;
        synchronized (SESSIONS) {
            t = SESSIONS.get(account);
        }
        if (t == null) {
            return Double.NaN;
        }
        synchronized (t) {
            Product p = t.mProducts.get(codeId);
            return p == null ? Double.NaN : p.bid;
        }
    }

    private JSONArray allTicks() {
        JSONArray list = new JSONArray();
        for (Product p : mProducts.values()) {
            list.put(tick(p));
        }
        return list;
    }

    // ---------------------------------------------------------------- 自选、搜索、产品参数

    private String selfKey() {
        return "self." + (mAccount == null ? "guest" : mAccount.name);
    }

    private JSONArray selfList() {
        JSONArray codes = mStore.optJSONObject("self") == null ? null : mStore.optJSONObject("self").optJSONArray(selfKey());
        JSONArray list = new JSONArray();
        for (int i = 0, n = (codes == null ? mDefaultSelf : codes).length(); i < n; i++) {
            list.put(obj("CodeId", (codes == null ? mDefaultSelf : codes).optInt(i)));
        }
        return list;
    }

    public synchronized void saveCustomer(List<Integer> codes) {
        put(child("self"), selfKey(), new JSONArray(codes));
        saveStore();
    }

    public synchronized void delSelectStock(int codeId) {
        JSONArray list = selfList(), kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("CodeId") != codeId) {
                kept.put(list.optJSONObject(i).optInt("CodeId"));
            }
        }
        put(child("self"), selfKey(), kept);
        saveStore();
    }

    /** 按代码或中文名模糊查找；tradeOnly 为 1 时只要可交易的产品 */
    public synchronized String searchProductList(String keyword, int tradeOnly) {
        String key = keyword == null ? "" : keyword.trim().toUpperCase(Locale.US);
        JSONArray list = new JSONArray();
        for (Product p : mProducts.values()) {
            int state = p.info.optInt("TradeState");
            boolean match = p.info.optString("SubSymbolName").contains(key) || p.info.optString("SymbolNameGB").contains(key)
                    || p.info.optString("SymbolNameBIG").contains(key);
            if (match && state != 0 && (tradeOnly != 1 || (state == 1 && p.info.optInt("Zone") != 3))) {
                list.put(tick(p));
            }
        }
        return list.toString();
    }

    public synchronized String getAllProductHistory() {
        JSONArray codes = mStore.optJSONArray("history"), list = new JSONArray();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            Product p = mProducts.get(codes.optInt(i));
            if (p != null) {
                list.put(tick(p));
            }
        }
        return list.toString();
    }

    public synchronized void addProductToHistory(int codeId) {
        JSONArray old = mStore.optJSONArray("history"), codes = new JSONArray().put(codeId);
        for (int i = 0; old != null && i < old.length() && codes.length() < 20; i++) {
            if (old.optInt(i) != codeId) {
                codes.put(old.optInt(i));
            }
        }
        put(mStore, "history", codes);
        saveStore();
    }

    public synchronized void removeAllProductHistory() {
        mStore.remove("history");
        saveStore();
    }

    /** 交易参数与产品属性（同一份产品资料） */
    public synchronized String getTradeParamModel(int codeId) {
        Product p = mProducts.get(codeId);
        return p == null ? "" : p.info.toString();
    }

    /** 分层保证金；产品未配置分层时为单一层级 */
    public synchronized String getMarginLevel(int codeId) {
        Product p = mProducts.get(codeId);
        return p == null ? "[]" : marginLevels(p).toString();
    }

    private static JSONArray marginLevels(Product p) {
        JSONArray tiers = p.info.optJSONArray("MarginLevel");
        return tiers != null ? tiers : new JSONArray().put(obj("VolumesMin_", "0", "VolumesMax_", p.info.optString("VolumesMax_"),
                "MarginInitial_", p.info.optString("MarginInitial_"), "HolidayMarginInitial",
                p.info.optString("HolidayMarginInitial"), "MarginHedged", p.info.optString("MarginHedged")));
    }

    // ---------------------------------------------------------------- 下单

    /**
     * 同步检查后受理：0 已受理，结果异步应答 P_ORDER_OK / P_ORDER_FAIL；97 产品不可用，98 单据已不存在。
     * cmd 10 市价开仓，11 挂单，12 平仓，13 改挂单，14 改持仓止损止盈
     */
    public synchronized int reqOrder(int cmd, String json) {
        JSONObject j = readJson(json);
        Product p = mProducts.get(j.optInt("CodeId"));
        if (p == null || (cmd <= 11 && (p.info.optInt("TradeState") != 1 || p.info.optInt("Zone") == 3))) {
            return E_NOT_USABLE;
        }
        if (cmd == 12 || cmd == 14 || cmd == 13) {
            if (mAccount == null || find(cmd == 13 ? mAccount.orders : mAccount.positions, j.optInt("Id")) == null) {
                return E_CLOSED;
            }
        } else if (cmd != 10 && cmd != 11) {
            return E_NOT_USABLE;
        }
        post(() -> {
            int seq = j.optInt("Seq");
            int result = mAccount == null || !mTradeUp ? E_OFFLINE
                    : cmd == 10 ? openMarket(mAccount, p, j, seq) : cmd == 11 ? openPending(mAccount, p, j, seq)
                    : cmd == 12 ? close(mAccount, p, j, seq) : modify(mAccount, p, j, seq, cmd == 13);
            if (result != 0) {
                writeLog("reqOrder", "cmd " + cmd + " seq " + seq + " 拒绝 " + result);
                notify(P_ORDER_FAIL, result, seq, "");
            }
        });
        return 0;
    }

    public void reqOrderCancel(int orderId, int seq) {
        post(() -> {
            Order o = mAccount == null ? null : find(mAccount.orders, orderId);
            if (o == null) {
                notify(P_ORDER_FAIL, mAccount == null ? E_OFFLINE : E_ORDER_GONE, seq, "");
                return;
            }
            mAccount.orders.remove(o);
            tradeSend(mAccount, P_ORDER_REMOVE, o.id, "");
            tradeSend(mAccount, P_ORDER_OK, seq, orderJson(o, false));
        });
    }

    private int openMarket(Account a, Product p, JSONObject j, int seq) {
        int dir = j.optInt("Direction") == 2 ? 2 : 1;
        double price = dir == 1 ? p.ask() : p.bid;
        Order o = newOrder(a, j, 1, price);
        int error = volumeError(p, j.optString("Volume"), 0);
        if (error == 0 && Math.abs(price - j.optDouble("OrderPrice", price)) > deviation(p, j)) {
            error = E_PRICE;
        }
        if (error != 0 || (error = stopsError(p, dir, price, o.sl, o.tp)) != 0) {
            return error;
        }
        if (margin(a, o) > equity(a)) {
            return E_MARGIN;
        }
        openPosition(a, o, 1);
        tradeSend(a, P_ORDER_OK, seq, orderJson(o, true));
        return 0;
    }

    private int openPending(Account a, Product p, JSONObject j, int seq) {
        int type = j.optInt("OrderType") == 4 ? 4 : 2;
        double price = j.optDouble("OrderPrice", 0);
        Order o = newOrder(a, j, type, price);
        int error = volumeError(p, j.optString("Volume"), 0);
        if (error == 0 && !pendingPriceValid(p, o)) {
            error = E_PENDING_PRICE;
        }
        if (error != 0 || (error = stopsError(p, o.dir, price, o.sl, o.tp)) != 0) {
            return error;
        }
        a.orders.add(0, o);
        tradeSend(a, P_ORDER_ADD, o.id, orderJson(o, false));
        tradeSend(a, P_ORDER_OK, seq, orderJson(o, false));
        return 0;
    }

    private int close(Account a, Product p, JSONObject j, int seq) {
        Order o = find(a.positions, j.optInt("Id"));
        if (o == null) {
            return E_POSITION_GONE;
        }
        double price = o.dir == 1 ? p.bid : p.ask();
        int error = volumeError(p, j.optString("Volume"), o.volume);
        if (error != 0 || Math.abs(price - j.optDouble("OrderPrice", price)) > deviation(p, j)) {
            return error != 0 ? error : E_PRICE;
        }
        closePosition(a, o, j.optDouble("Volume"), 8, seq);
        return 0;
    }

    /** 改持仓止损止盈（以平仓价为基准），或改挂单的价格、止损止盈 */
    private int modify(Account a, Product p, JSONObject j, int seq, boolean pending) {
        Order o = find(pending ? a.orders : a.positions, j.optInt("Id"));
        if (o == null) {
            return pending ? E_ORDER_GONE : E_POSITION_GONE;
        }
        double sl = j.optDouble("StopLoss", 0), tp = j.optDouble("StopProfit", 0);
        if (pending) {
            Order n = new Order();
            n.dir = o.dir;
            n.type = j.optInt("OrderType", o.type) == 4 ? 4 : 2;
            n.price = round(p, j.optDouble("OrderPrice", o.price));
            String volume = j.optString("Volume", fmt(o.volume, 2));
            int error = volumeError(p, volume, 0);
            if (error == 0 && !pendingPriceValid(p, n)) {
                error = E_PENDING_PRICE;
            }
            if (error != 0 || (error = stopsError(p, o.dir, n.price, sl, tp)) != 0) {
                return error;
            }
            o.type = n.type;
            o.price = n.price;
            o.volume = Double.parseDouble(volume.trim());
            o.expireType = j.optInt("ExpireType", o.expireType) == 1 ? 1 : 2;
            o.expire = expiry(o.type, o.expireType, now());
        } else {
            int error = stopsError(p, o.dir, o.dir == 1 ? p.bid : p.ask(), sl, tp);
            if (error != 0) {
                return error;
            }
        }
        o.sl = Math.max(sl, 0);
        o.tp = Math.max(tp, 0);
        o.updateTime = now();
        tradeSend(a, pending ? P_ORDER_UPDATE : P_POSITION_UPDATE, o.id, orderJson(o, !pending));
        tradeSend(a, P_ORDER_OK, seq, orderJson(o, !pending));
        return 0;
    }

    private Order newOrder(Account a, JSONObject j, int type, double price) {
        Product p = mProducts.get(j.optInt("CodeId"));
        Order o = new Order();
        o.id = mNextId++;
        o.code = p.code;
        o.dir = j.optInt("Direction") == 2 ? 2 : 1;
        o.type = type;
        o.volume = j.optDouble("Volume", 0);
        o.price = round(p, price);
        o.sl = Math.max(j.optDouble("StopLoss", 0), 0);
        o.tp = Math.max(j.optDouble("StopProfit", 0), 0);
        o.time = o.updateTime = now();
        o.expireType = j.optInt("ExpireType") == 1 ? 1 : 2;
        o.expire = expiry(type, o.expireType, o.time);
        o.rate = rate(a);
        o.commission = -p.d("Commission") * o.volume * o.rate;
        return o;
    }

    /** 挂单有效期：1 当日（到下个交易日开始），2 当周（到下周一开始）；持仓不过期 */
    private long expiry(int type, int expireType, long t) {
        return type == 1 ? 0 : expireType == 1 ? bucketStart(t, 1440) + 86400 : bucketStart(t, 10080) + 604800;
    }

    private void openPosition(Account a, Order o, int dealType) {
        a.balance += o.commission;
        a.positions.add(0, o);
        updateProfits(a);
        tradeSend(a, P_POSITION_ADD, o.id, orderJson(o, true));
        deal(a, o, dealType, o.price, o.volume, 0);
        sendAccount(a);
    }

    /** 平仓（可部分平仓），记入当日平仓与成交；seq 小于 0 为服务器自动平仓 */
    private void closePosition(Account a, Order o, double volume, int dealType, int seq) {
        Product p = mProducts.get(o.code);
        double price = o.dir == 1 ? p.bid : p.ask();
        double profit = round2(profit(a, o, volume)), commission = o.commission * volume / o.volume;
        long t = now();
        a.balance += profit;
        JSONObject record = obj("Id", o.id, "PosId", o.id, "CodeId", o.code, "Zone", p.info.optInt("Zone"),
                "SubSymbolName", p.info.optString("SubSymbolName"), "SymbolNameGB", p.info.optString("SymbolNameGB"),
                "SymbolNameBIG", p.info.optString("SymbolNameBIG"), "Digits_", p.digits, "Direction", o.dir,
                "Volume", fmt(volume, 2), "OpenPrice", price(p, o.price), "ClosePrice", price(p, price),
                "Profit", fmt(profit, 2), "ProfitState", sign(profit), "Interest", "0.00", "Commission", fmt(commission, 2),
                "OpenTime", o.time, "Time", t, "CloseTime_", t);
        if (volume >= o.volume - 1e-9) {
            a.positions.remove(o);
            tradeSend(a, P_POSITION_REMOVE, o.id, "");
        } else {
            o.volume = round2(o.volume - volume);
            o.commission -= commission;
            o.updateTime = t;
            updateProfits(a);
            tradeSend(a, P_POSITION_UPDATE, o.id, orderJson(o, true));
        }
        a.closes.add(0, record);
        tradeSend(a, P_CLOSE_ADD, o.id, record);
        deal(a, o, dealType, price, volume, profit);
        sendAccount(a);
        if (seq >= 0) {
            tradeSend(a, P_ORDER_OK, seq, record);
        }
    }

    private void deal(Account a, Order o, int dealType, double price, double volume, double profit) {
        Product p = mProducts.get(o.code);
        JSONObject deal = obj("Id", mNextId++, "PosId", o.id, "CodeId", o.code, "SubSymbolName", p.info.optString("SubSymbolName"),
                "SymbolNameGB", p.info.optString("SymbolNameGB"), "SymbolNameBIG", p.info.optString("SymbolNameBIG"),
                "DealType", dealType, "Direction", o.dir, "Volume", fmt(volume, 2), "DealPrice", price(p, price),
                "Profit", fmt(profit, 2), "Time", now());
        a.deals.add(0, deal);
        tradeSend(a, P_DEAL_ADD, deal.optInt("Id"), deal);
    }

    /** 挂单到价成交（保证金不足时撤销），持仓触及止损（16）或止盈（32）平仓 */
    private void trigger(Account a, Product p) {
        for (Order o : new ArrayList<Order>(a.orders)) {
            double side = o.dir == 1 ? p.ask() : p.bid;
            if (o.code == p.code && (below(o) ? side <= o.price : side >= o.price)) {
                a.orders.remove(o);
                tradeSend(a, P_ORDER_REMOVE, o.id, "");
                o.price = side;
                o.time = o.updateTime = now();
                o.expire = 0;
                o.rate = rate(a);
                if (margin(a, o) <= equity(a)) {
                    openPosition(a, o, o.type);
                }
            }
        }
        for (Order o : new ArrayList<Order>(a.positions)) {
            double close = o.dir == 1 ? p.bid : p.ask();
            boolean loss = o.sl > 0 && (o.dir == 1 ? close <= o.sl : close >= o.sl);
            boolean win = o.tp > 0 && (o.dir == 1 ? close >= o.tp : close <= o.tp);
            if (o.code == p.code && (loss || win)) {
                closePosition(a, o, o.volume, loss ? 16 : 32, -1);
            }
        }
    }

    /** 预付款比例低于强平线时，从亏损最大的持仓开始强制平仓（64） */
    private void stopOut(Account a) {
        while (!a.positions.isEmpty()) {
            double used = margin(a, null);
            if (used <= 0 || equity(a) / used * 100 >= a.info.optDouble("ForceLevel")) {
                return;
            }
            Order worst = a.positions.get(0);
            for (Order o : a.positions) {
                worst = o.profit < worst.profit ? o : worst;
            }
            closePosition(a, worst, worst.volume, 64, -1);
        }
    }

    private static boolean below(Order o) {
        return (o.dir == 1) == (o.type == 2);
    }

    /** 限价买、止损卖在现价下方，限价卖、止损买在现价上方，距现价 MinPIP~MaxPIP 点 */
    private boolean pendingPriceValid(Product p, Order o) {
        double ref = o.dir == 1 ? p.ask() : p.bid;
        return inRange(p, below(o) ? ref - o.price : o.price - ref);
    }

    /** 止损在亏损方向、止盈在盈利方向，距基准价 MinPIP~MaxPIP 点；0 为不设 */
    private static int stopsError(Product p, int dir, double base, double sl, double tp) {
        if (sl > 0 && !inRange(p, dir == 1 ? base - sl : sl - base)) {
            return E_STOP_LOSS;
        }
        return tp > 0 && !inRange(p, dir == 1 ? tp - base : base - tp) ? E_STOP_PROFIT : 0;
    }

    private static boolean inRange(Product p, double distance) {
        return distance >= (p.d("MinPIP") - 0.5) * p.point && distance <= (p.d("MaxPIP") + 0.5) * p.point;
    }

    /** 手数不小于最小手数、不超过最大手数（平仓时为持仓手数）且为步长的整数倍；部分平仓剩余的手数不得小于最小手数 */
    private static int volumeError(Product p, String volume, double held) {
        try {
            BigDecimal v = new BigDecimal(volume.trim()), min = new BigDecimal(p.info.optString("VolumesMin_"));
            BigDecimal top = held > 0 ? BigDecimal.valueOf(held) : new BigDecimal(p.info.optString("VolumesMax_"));
            BigDecimal rest = held > 0 ? top.subtract(v) : BigDecimal.ZERO;
            if (v.compareTo(top) > 0) {
                return E_VOLUME_MAX;
            }
            if (v.compareTo(min) < 0 || (rest.signum() != 0 && rest.compareTo(min) < 0)) {
                return E_VOLUME_MIN;
            }
            return v.remainder(new BigDecimal(p.info.optString("VolumesStep_"))).signum() == 0 ? 0 : E_VOLUME_STEP;
        } catch (NumberFormatException e) {
            return E_VOLUME_MIN;
        }
    }

    /** 可接受的价格偏差：请求里的点数，非数字时用产品默认点数 */
    private static double deviation(Product p, JSONObject j) {
        String range = j.optString("Range").replaceAll("[^0-9]", "");
        return ((range.length() > 0 ? Integer.parseInt(range) : p.info.optInt("Range")) + 0.5) * p.point;
    }

    private static Order find(List<Order> list, int id) {
        for (Order o : list) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 盈亏与资金

    /** 美元账户为 1，人民币账户为 USDCNH 现价 */
    private double rate(Account a) {
        Product cnh = mProducts.get(3224113);
        return "CNY".equals(a.info.optString("Type")) && cnh != null ? cnh.bid : 1;
    }

    private double profit(Account a, Order o, double volume) {
        Product p = mProducts.get(o.code);
        double close = o.dir == 1 ? p.bid : p.ask();
        double amount = (close - o.price) * volume * p.d("ContractSize") * (o.dir == 1 ? 1 : -1);
        if (!"USD".equals(p.info.optString("ProfitCurrency"))) {
            Product mid = mProducts.get(p.info.optInt("CodeMiddle"));
            amount = mid == null ? amount / close
                    : "USD".equals(mid.info.optString("BaseCurrency")) ? amount / mid.bid : amount * mid.bid;
        }
        return amount * rate(a);
    }

    private void updateProfits(Account a) {
        for (Order o : a.positions) {
            o.profit = profit(a, o, o.volume);
        }
    }

    private double equity(Account a) {
        double equity = a.balance;
        for (Order o : a.positions) {
            equity += o.profit;
        }
        return equity;
    }

    /** 占用保证金：按产品和方向汇总手数，分层或按每手保证金计，人民币账户按开仓汇率加权（与客户端算法一致） */
    private double margin(Account a, Order extra) {
        Map<String, double[]> sides = new HashMap<String, double[]>();
        List<Order> all = new ArrayList<Order>(a.positions);
        if (extra != null) {
            all.add(extra);
        }
        for (Order o : all) {
            double[] side = sides.get(o.code + ":" + o.dir);
            if (side == null) {
                sides.put(o.code + ":" + o.dir, side = new double[]{o.code, 0, 0});
            }
            side[1] += o.volume;
            side[2] += o.volume * o.rate;
        }
        double sum = 0;
        for (double[] side : sides.values()) {
            Product p = mProducts.get((int) side[0]);
            double cost = a.info.optInt("MarginONOFF") == 1 ? tierCost(p, side[1]) : side[1] * p.d("MarginInitial_");
            sum += cost * side[2] / side[1];
        }
        return sum;
    }

    private static double tierCost(Product p, double lots) {
        JSONArray tiers = marginLevels(p);
        double cost = 0, prev = 0, rate = 0;
        for (int i = 0; i < tiers.length() && lots > prev; i++) {
            double max = tiers.optJSONObject(i).optDouble("VolumesMax_");
            rate = tiers.optJSONObject(i).optDouble("MarginInitial_");
            cost += (Math.min(lots, max) - prev) * rate;
            prev = max;
        }
        return lots > prev ? cost + (lots - prev) * rate : cost;
    }

    /** 账户资金，有变化时推送 */
    private void sendAccount(Account a) {
        double used = margin(a, null), equity = equity(a), profit = equity - a.balance;
        JSONObject j = obj("Name", a.name, "Type", a.info.optString("Type"), "Act_type", a.info.optString("Act_type"),
                "MarginONOFF", a.info.optInt("MarginONOFF"), "Balance", fmt(a.balance, 2), "Profit", fmt(profit, 2),
                "ProfitState", sign(round2(profit)), "Networth", fmt(equity, 2), "NetworthState", sign(round2(profit)),
                "Occupy", fmt(used, 2), "Available", fmt(equity - used, 2),
                "MarginLevel", used > 0 ? fmt(equity / used * 100, 2) + "%" : "--", "ForceLevel", a.info.optInt("ForceLevel") + "%");
        if (!j.toString().equals(a.lastJson)) {
            a.lastJson = j.toString();
            tradeSend(a, P_ACCOUNT, 0, j);
        }
    }

    private JSONObject orderJson(Order o, boolean position) {
        Product p = mProducts.get(o.code);
        double side = o.dir == 1 ? (position ? p.bid : p.ask()) : (position ? p.ask() : p.bid);
        double near = p.d("MinPIP") * p.point;
        return obj("Id", o.id, "CodeId", o.code, "Zone", p.info.optInt("Zone"), "SubSymbolName", p.info.optString("SubSymbolName"),
                "SymbolNameGB", p.info.optString("SymbolNameGB"), "SymbolNameBIG", p.info.optString("SymbolNameBIG"),
                "CodeMiddle", p.info.optInt("CodeMiddle"), "Digits_", p.digits, "ZoomRule", p.info.optString("ZoomRule"),
                "TradeState", p.info.optInt("TradeState"), "Direction", o.dir, "Volume", fmt(o.volume, 2),
                "OrderType", o.type, "ExpireType", o.expireType, "ExpireTime", o.expire, "UseDip", 0,
                "OpenPrice", position ? price(p, o.price) : "", "OrderPrice", price(p, o.price),
                "StopLoss", o.sl > 0 ? price(p, o.sl) : "", "StopProfit", o.tp > 0 ? price(p, o.tp) : "",
                "BuyPrice", price(p, p.ask()), "SellPrice", price(p, p.bid), "BuyPriceState", p.state, "SellPriceState", p.state,
                "Profit", fmt(position ? o.profit : 0, 2), "ProfitState", position ? sign(round2(o.profit)) : 0,
                "Interest", "0.00", "Commission", fmt(o.commission, 2), "OpenMarginRate", o.rate,
                "Time", o.time, "Pos_Update_Time", o.updateTime,
                "StopLossState", o.sl > 0 && Math.abs(side - o.sl) <= near ? 1 : 0,
                "StopProfitState", o.tp > 0 && Math.abs(side - o.tp) <= near ? 1 : 0,
                "OrderPriceState", !position && Math.abs(side - o.price) <= near ? 1 : 0);
    }

    // ---------------------------------------------------------------- 资讯、公告与本地记录

    public void getNewsList(String type, int pageSize, int page) {
        post(() -> {
            JSONObject news = mNews.optJSONObject("news");
            JSONArray items = news.optJSONArray(mNews.optJSONObject("alias").optString(type, type));
            int count = items == null ? 0 : items.length(), size = Math.max(pageSize, 1);
            JSONObject reply = obj("type", type, "pages", obj("total", Math.max((count + size - 1) / size - 1, 0)));
            for (int i = page * size; i < count && i < (page + 1) * size; i++) {
                put(reply, "" + (i - page * size), items.optJSONObject(i));
            }
            notify(P_NEWS, 0, 0, reply.toString());
        });
    }

    /** page 为起始条数 */
    public void getBulletinList(int type, int pageSize, int page) {
        post(() -> {
            JSONArray all = mNews.optJSONArray("bulletins"), data = new JSONArray();
            for (int i = 0, n = 0; i < all.length() && data.length() < pageSize; i++) {
                if (all.optJSONObject(i).optInt("type") == type && n++ >= page) {
                    data.put(all.optJSONObject(i));
                }
            }
            notify(P_BULLETINS, 0, 0, obj("type", "" + type, "data", data).toString());
        });
    }

    public void getBulletinDetail(int id, String language, int seq) {
        post(() -> {
            JSONArray all = mNews.optJSONArray("bulletins");
            for (int i = 0; i < all.length(); i++) {
                if (all.optJSONObject(i).optInt("dataid") == id) {
                    notify(P_BULLETIN, 0, seq, obj("data", new JSONArray().put(all.optJSONObject(i))).toString());
                    return;
                }
            }
            notify(P_BULLETIN, E_OFFLINE, seq, "");
        });
    }

    /** kind 1 资讯，2 公告 */
    public synchronized void getNewsMarkReads(int kind, String subType, List<Integer> out) {
        JSONArray ids = child("marks").optJSONArray(kind + "." + subType);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            out.add(ids.optInt(i));
        }
    }

    public synchronized void setNewsMarkRead(int kind, String subType, int id) {
        JSONArray ids = child("marks").optJSONArray(kind + "." + subType);
        ids = ids == null ? new JSONArray() : ids;
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return;
            }
        }
        put(child("marks"), kind + "." + subType, ids.put(id));
        saveStore();
    }

    /** 是否已收藏 */
    public synchronized boolean getNewInfo(String newsId) {
        return child("collect").has(newsId);
    }

    public synchronized void saveNewsInfo(String newsId, String itemJson) {
        put(child("collect"), newsId, itemJson == null ? "" : itemJson);
        saveStore();
    }

    public synchronized void resetOneNewsInfo(String newsId) {
        child("collect").remove(newsId);
        saveStore();
    }

    private JSONObject child(String key) {
        if (mStore.optJSONObject(key) == null) {
            put(mStore, key, new JSONObject());
        }
        return mStore.optJSONObject(key);
    }

    private void saveStore() {
        writeFile(new File(mFilesDir, "terminal_store.json"), mStore.toString());
    }

    // ---------------------------------------------------------------- 指标公式（files/formular.json）

    /** 指标公式 JSON {mName, mParamList:[{mName, mDefaultVal, mMin, mMax}]}，没有时为 "" */
    public synchronized String getFormular(String name) {
        for (int i = 0; i < formulars().length(); i++) {
            if (mFormulars.optJSONObject(i).optString("mName").equals(name)) {
                return mFormulars.optJSONObject(i).toString();
            }
        }
        return "";
    }

    /** 保存一个指标公式：立即生效，文件在终端线程中写入 */
    public synchronized void saveFormular(String formularJson) {
        JSONObject formular = readJson(formularJson);
        JSONArray saved = new JSONArray();
        boolean replaced = false;
        for (int i = 0; i < formulars().length(); i++) {
            boolean same = mFormulars.optJSONObject(i).optString("mName").equals(formular.optString("mName"));
            saved.put(same ? formular : mFormulars.optJSONObject(i));
            replaced |= same;
        }
        mFormulars = replaced ? saved : saved.put(formular);
        String text = mFormulars.toString();
        post(() -> writeFile(new File(mFilesDir, "formular.json"), text));
    }

    /** 公式文件由应用在启动后从 assets 复制，读到之前每次重试 */
    private JSONArray formulars() {
        if (mFormulars == null || mFormulars.length() == 0) {
            mFormulars = readJson(new File(mFilesDir, "formular.json"), new JSONArray());
        }
        return mFormulars;
    }

    // ---------------------------------------------------------------- K线与分时

    /** periodMinutes 根K线，旧的在前：{PriceTime, Open, High, Low, Close} */
    public synchronized String getKLineData(int codeId, int periodMinutes, int count) {
        Product p = mProducts.get(codeId);
        JSONArray out = new JSONArray();
        if (p == null || count <= 0 || periodMinutes <= 0) {
            return out.toString();
        }
        long b0 = bucketStart(mStartTime, periodMinutes);
        // 启动所在周期及以后：启动前的分钟历史与启动后的分钟线合成
        List<double[]> minutes = new ArrayList<double[]>();
        for (double[] m : walkBack(p, 1, mStartMinute, p.anchor, (int) ((mStartMinute - b0) / 60))) {
            minutes.add(m);
        }
        minutes.addAll(p.minutes);
        List<double[]> bars = new ArrayList<double[]>();
        for (double[] m : minutes) {
            double[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            long start = bucketStart((long) m[0], periodMinutes);
            if (last == null || last[0] != start) {
                bars.add(new double[]{start, m[1], m[2], m[3], m[4]});
            } else {
                last[2] = Math.max(last[2], m[2]);
                last[3] = Math.min(last[3], m[3]);
                last[4] = m[4];
            }
        }
        // 更早的周期取自确定的历史序列，缓存最长的一段
        int older = count - bars.size();
        if (older > 0) {
            String key = codeId + ":" + periodMinutes;
            double[][] cached = mChartCache.get(key);
            if (cached == null || cached.length < older) {
                mChartCache.put(key, cached = walkBack(p, periodMinutes, b0, bars.get(0)[1], older));
            }
            for (int i = older - 1; i >= 0; i--) {
                bars.add(0, cached[cached.length - older + i]);
            }
        }
        for (double[] bar : bars.subList(Math.max(bars.size() - count, 0), bars.size())) {
            out.put(obj("PriceTime", (int) bar[0], "Open", round(p, bar[1]), "High", round(p, bar[2]),
                    "Low", round(p, bar[3]), "Close", round(p, bar[4])));
        }
        return out.toString();
    }

    /** 当日（时区的 0 点起）每分钟：{PriceTime, Price, AvgPrice}，旧的在前 */
    public synchronized String getMinuteData(int codeId) {
        Product p = mProducts.get(codeId);
        JSONArray out = new JSONArray();
        if (p == null) {
            return out.toString();
        }
        long start = bucketStart(now(), 1440);
        List<double[]> minutes = new ArrayList<double[]>();
        for (double[] m : walkBack(p, 1, mStartMinute, p.anchor, (int) Math.max((mStartMinute - start) / 60, 0))) {
            minutes.add(m);
        }
        for (double[] m : p.minutes) {
            if (m[0] >= start) {
                minutes.add(m);
            }
        }
        double sum = 0;
        for (int i = 0; i < minutes.size(); i++) {
            sum += minutes.get(i)[4];
            out.put(obj("PriceTime", (int) minutes.get(i)[0], "Price", round(p, minutes.get(i)[4]),
                    "AvgPrice", round(p, sum / (i + 1))));
        }
        return out.toString();
    }

    /**
     * count 根 period 分钟的历史K线，截止于周期起点 end，从 end 处的开盘价 close 向前推出；
     * 每根K线的涨跌由产品代码、周期和时间决定，同样的请求得到同样的结果。
     */
    private double[][] walkBack(Product p, int period, long end, double close, int count) {
        double[][] bars = new double[Math.max(count, 0)][];
        double sigma = p.sigma * Math.sqrt(period), anchor = Math.log(p.anchor), x = Math.log(close);
        long t = end;
        for (int i = bars.length - 1; i >= 0; i--) {
            t = prevBucket(t, period);
            double c = Math.exp(x);
            x = x - sigma * noise(p.code, period, t, 0) - THETA * (x - anchor);
            double o = Math.exp(x);
            bars[i] = new double[]{t, o, Math.max(o, c) * Math.exp(sigma * Math.abs(noise(p.code, period, t, 1)) / 2),
                    Math.min(o, c) * Math.exp(-sigma * Math.abs(noise(p.code, period, t, 2)) / 2), c};
        }
        return bars;
    }

    /** (-√3, √3) 上均匀分布、方差为 1 的确定噪声 */
    private static double noise(int code, int period, long t, int k) {
        long z = ((code * 1000003L + period) * 31 + t) * 4 + k + 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z = z ^ (z >>> 31);
        return ((z >>> 11) / (double) (1L << 53) * 2 - 1) * Math.sqrt(3);
    }

    /** 周期起点：按设置的时区，周线从周一起；月线按 UTC 自然月 */
    private long bucketStart(long t, int period) {
        long zone = getZoneType() * 3600L;
        if (period == 43200) {
            Calendar c = calendar(t);
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
            return c.getTimeInMillis() / 1000;
        }
        long length = period * 60L, shift = period == 10080 ? 3 * 86400L : 0;
        return Math.floorDiv(t + zone + shift, length) * length - zone - shift;
    }

    private long prevBucket(long start, int period) {
        if (period == 43200) {
            Calendar c = calendar(start);
            c.add(Calendar.MONTH, -1);
            return c.getTimeInMillis() / 1000;
        }
        return start - period * 60L;
    }

    private static Calendar calendar(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ---------------------------------------------------------------- 缓存与日志

    public synchronized void clearAllChartCache() {
        mChartCache.clear();
    }

    /** 清除K线缓存和日志文件 */
    public void ClearAllCacheData() {
        clearAllChartCache();
        synchronized (mLogLock) {
            File[] logs = new File(mLogDir).listFiles();
            for (int i = 0; logs != null && i < logs.length; i++) {
                if (logs[i].getName().startsWith("terminal_")) {
                    logs[i].delete();
                }
            }
        }
    }

    /** 写入日志目录下当天的日志文件 */
    public void writeLog(String tag, String msg) {
        synchronized (mLogLock) {
            Date now = new Date();
            File dir = new File(mLogDir);
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, "terminal_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log"), true)) {
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " [" + tag + "] " + msg + "\n");
            } catch (IOException e) {
                // 日志目录不可写时不记录
            }
        }
    }

    // ---------------------------------------------------------------- 工具

    private void post(Runnable task) {
        if (!mWorker.isShutdown()) {
            mWorker.execute(() -> run(task));
        }
    }

    private void run(Runnable task) {
        synchronized (this) {
            try {
                task.run();
            } catch (RuntimeException e) {
                writeLog("terminal", "error " + e);
            }
        }
    }

    private void tradeSend(Account a, int protocol, int id, Object data) {
        if (a == mAccount && mTradeUp) {
            send(protocol, id, data);
        }
    }

    private static void send(int protocol, int id, Object data) {
        String json = String.valueOf(data);
        if (DataListener.instance != null) {
            DataListener.instance.onServerResponse(id, protocol, json, 0, json.length());
        }
    }

    private static void notify(int protocol, int errorNo, int reqId, String msg) {
        if (DataListener.instance != null) {
            DataListener.instance.onServerResponse(protocol, errorNo, reqId, msg);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double round(Product p, double v) {
        double scale = Math.pow(10, p.digits);
        return Math.round(v * scale) / scale;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static int sign(double v) {
        return v > 0 ? 1 : v < 0 ? -1 : 0;
    }

    private static String fmt(double v, int digits) {
        return String.format(Locale.US, "%." + digits + "f", Math.abs(v) < 0.5 * Math.pow(10, -digits) ? 0 : v);
    }

    private static String price(Product p, double v) {
        return fmt(v, p.digits);
    }

    private static String signed(double v, int digits) {
        String s = fmt(v, digits);
        return v > 0 && !s.matches("[0.]+") ? "+" + s : s;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(j, (String) keyValues[i], keyValues[i + 1]);
        }
        return j;
    }

    private static void put(JSONObject j, String key, Object value) {
        try {
            j.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static JSONObject readJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T readJson(File file, T empty) {
        try (InputStream in = new FileInputStream(file)) {
            Object value = new JSONTokener(new String(readAll(in), "UTF-8")).nextValue();
            return empty.getClass().isInstance(value) ? (T) value : empty;
        } catch (IOException | JSONException e) {
            return empty;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void writeFile(File file, String text) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // 文件不可写时保留内存中的记录
        }
    }
}
