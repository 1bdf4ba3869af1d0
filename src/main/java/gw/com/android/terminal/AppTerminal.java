/*
 * Singleton facade that passes the app's requests to a TradeTerminal. init must run first: until
 * then, most methods do nothing, and value getters return fixed fallbacks such as "", "[]", 8,
 * false or E_NOT_USABLE. Replies come back asynchronously through the DataListener that init
 * registers, which is GTSDataListener. The formula methods turn GTTFormularContent into and out of
 * the JSON strings the terminal stores. Default formulas are read from an asset file through the
 * saved Context.
 */
package gw.com.android.terminal;

import android.content.Context;

import com.velvino.chart.output.utils.GTTFormularContent;
import com.velvino.chart.output.utils.GTTFormularParam;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.utils.ServerConnnectUtil;
import gw.com.jni.library.terminal.DataListener;
import gw.com.jni.library.terminal.TradeTerminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;

/**
 * 交易终端：登录、行情、下单、持仓、资讯公告和本地记录的请求都经由这里交给交易终端库，
 * 异步应答由 GTSDataListener 转成 RxBus 事件。
 */
public class AppTerminal {

    /**
     * Created lazily by instance(), so every caller shares one terminal.
     */
    private static AppTerminal mInstance;
    /**
     * Null until init and replaced on each re-init; every wrapper checks it first.
     */
    private TradeTerminal mTerminal;
    /**
     * The application context, used by readAsset to open the formula asset.
     */
    private Context mContext;

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized AppTerminal instance() {
        if (mInstance == null) {
            mInstance = new AppTerminal();
        }
        return mInstance;
    }

    /**
     * 启动终端并注册应答回调。终端在 files 目录下读写指标公式和本地记录，日志写入 clog 目录（日志上传取自该目录）。
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's Activity, so a short-lived screen
        // is not held.
        mContext = context.getApplicationContext();
        // 应答在终端线程中使用，先在主线程创建，使其 Handler 属于主线程
        ServerConnnectUtil.instance();
        // Calling init again closes the previous terminal before the new one is built, so only one
        // stays open.
        if (mTerminal != null) {
            mTerminal.close();
        }
        // The listener is assigned before the terminal is created, so it is already in place when
        // the terminal starts.
        DataListener.instance = GTSDataListener.instance();
        mTerminal = new TradeTerminal(context.getFilesDir().getAbsolutePath(),
                GTConfig.instance().getRootDirectory() + "/clog");
    }

    /** 退出应用前结束登录会话 */
    public void exitApp() {
        if (mTerminal != null) {
            // Sends reason 1, the same code the onDisconnect comment gives for returning to login.
            mTerminal.onDisconnect(1);
        }
    }

    /** 1 返回登录或切换账号，2 后台运行三分钟 */
    public void onDisconnect(int reason) {
        if (mTerminal != null) {
            mTerminal.onDisconnect(reason);
        }
    }

    /** 0 行情，1 交易，2 两者 */
    public void setReConnect(int which) {
        if (mTerminal != null) {
            mTerminal.setReConnect(which);
        }
    }

    public void setNetWorkState(int state, boolean connected) {
        if (mTerminal != null) {
            mTerminal.setNetWorkState(state, connected);
        }
    }

    public void setLoginView(int flag) {
        if (mTerminal != null) {
            mTerminal.setLoginView(flag);
        }
    }

    public void setLanguage(String lang) {
        if (mTerminal != null) {
            mTerminal.setLanguage(lang);
        }
    }

    public int getZoneType() {
        // Falls back to 8 when there is no terminal.
        return mTerminal == null ? 8 : mTerminal.getZoneType();
    }

    public void setZoneType(int hours) {
        if (mTerminal != null) {
            mTerminal.setZoneType(hours);
        }
    }

    public void writeLog(String tag, String msg) {
        if (mTerminal != null) {
            mTerminal.writeLog(tag, msg);
        }
    }

    public void clearAllChartCache() {
        if (mTerminal != null) {
            mTerminal.clearAllChartCache();
        }
    }

    public void ClearAllCacheData() {
        if (mTerminal != null) {
            mTerminal.ClearAllCacheData();
        }
    }

    // 登录与账户

    /** loginType 0 账号登录，2 手机号登录；accountType 0 游客，1 真实，2 模拟 */
    public void loginFun(int loginType, int accountType, String name, String password) {
        if (mTerminal != null) {
            mTerminal.loginFun(loginType, accountType, name, password);
        }
    }

    public void updatePassword(String oldPwd, String newPwd) {
        if (mTerminal != null) {
            mTerminal.updatePassword(oldPwd, newPwd);
        }
    }

    /**
     * The reply comes back to GTSDataListener as P_CONFIG and is looked up by its reqId. It is
     * turned into an event only if that number was registered with addSeqList before the call.
     */
    public void NormalReqConfigSvr(String method, String jsonParams, int seq) {
        if (mTerminal != null) {
            mTerminal.NormalReqConfigSvr(method, jsonParams, seq);
        }
    }

    public void getSSOURL(int rgsType, int seq) {
        if (mTerminal != null) {
            mTerminal.getSSOURL(rgsType, seq);
        }
    }

    public void getReportSSOURL(int rgsType, int seq, String styleName, String value) {
        if (mTerminal != null) {
            mTerminal.getReportSSOURL(rgsType, seq, styleName, value);
        }
    }

    public void getUpdateVersion() {
        if (mTerminal != null) {
            mTerminal.getUpdateVersion();
        }
    }

    // 行情与产品

    /** null 表示与上次相同，不发送 */
    public void sendQuoteSubscribe(ArrayList codes) {
        // Elements are read as Number, so both Integer and Long lists work: [5L, 7] becomes [5,
        // 7]. An element that is not a Number throws ClassCastException.
        if (mTerminal == null || codes == null) {
            return;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (Object code : codes) {
            list.add(((Number) code).intValue());
        }
        mTerminal.sendQuoteSubscribe(list);
    }

    public void saveCustomer(ArrayList<Integer> selfCodes) {
        if (mTerminal != null) {
            // Passes a copy, so later edits to the caller's list do not reach the terminal.
            mTerminal.saveCustomer(new ArrayList<Integer>(selfCodes));
        }
    }

    public void delSelectStock(int codeId) {
        if (mTerminal != null) {
            mTerminal.delSelectStock(codeId);
        }
    }

    public String searchProductList(String keyword, int tradeOnly) {
        return mTerminal == null ? "" : mTerminal.searchProductList(keyword, tradeOnly);
    }

    public String getAllProductHistory() {
        return mTerminal == null ? "" : mTerminal.getAllProductHistory();
    }

    public void addProductToHistory(int codeId) {
        if (mTerminal != null) {
            mTerminal.addProductToHistory(codeId);
        }
    }

    public void removeAllProductHistory() {
        if (mTerminal != null) {
            mTerminal.removeAllProductHistory();
        }
    }

    public String getTradeParamModel(int codeId) {
        return mTerminal == null ? "" : mTerminal.getTradeParamModel(codeId);
    }

    public String getProtertyModel(int codeId) {
        return mTerminal == null ? "" : mTerminal.getTradeParamModel(codeId);
    }

    public String getMarginLevel(int codeId) {
        return mTerminal == null ? "" : mTerminal.getMarginLevel(codeId);
    }

    /** K线，旧的在前：[{PriceTime, Open, High, Low, Close}] */
    public String getKLineData(int codeId, int periodMinutes, int count) {
        // The "[]" fallback still parses as an empty JSON array for callers.
        return mTerminal == null ? "[]" : mTerminal.getKLineData(codeId, periodMinutes, count);
    }

    /** 当日分时：[{PriceTime, Price, AvgPrice}] */
    public String getMinuteData(int codeId) {
        return mTerminal == null ? "[]" : mTerminal.getMinuteData(codeId);
    }

    // 下单

    /** 0 已受理，结果经 "7000"/"7001" 返回；97 产品不可交易，其他为单据已不存在 */
    public int reqOrder(int cmd, String json) {
        // Without a terminal, E_NOT_USABLE is returned instead of 0, so callers see the order as
        // not accepted.
        return mTerminal == null ? TradeTerminal.E_NOT_USABLE : mTerminal.reqOrder(cmd, json);
    }

    public void reqOrderCancel(int orderId, int seq) {
        if (mTerminal != null) {
            mTerminal.reqOrderCancel(orderId, seq);
        }
    }

    // 资讯、公告与本地记录

    public void getNewsList(String type, int pageSize, int page) {
        if (mTerminal != null) {
            mTerminal.getNewsList(type, pageSize, page);
        }
    }

    public void getBulletinList(int type, int pageSize, int page) {
        if (mTerminal != null) {
            mTerminal.getBulletinList(type, pageSize, page);
        }
    }

    public void getBulletinDetail(int id, String language, int seq) {
        if (mTerminal != null) {
            mTerminal.getBulletinDetail(id, language, seq);
        }
    }

    /** 已读的编号填入 out；kind 1 资讯，2 公告 */
    public void getNewsMarkReads(int kind, String subType, ArrayList<Integer> out) {
        if (mTerminal != null) {
            mTerminal.getNewsMarkReads(kind, subType, out);
        }
    }

    public void setNewsMarkRead(int kind, String subType, int id) {
        if (mTerminal != null) {
            mTerminal.setNewsMarkRead(kind, subType, id);
        }
    }

    /** 是否已收藏 */
    public boolean getNewInfo(String newsId) {
        // Reports not saved when there is no terminal.
        return mTerminal != null && mTerminal.getNewInfo(newsId);
    }

    public void saveNewsInfo(String newsId, String itemJson) {
        if (mTerminal != null) {
            mTerminal.saveNewsInfo(newsId, itemJson);
        }
    }

    public void resetOneNewsInfo(String newsId) {
        if (mTerminal != null) {
            mTerminal.resetOneNewsInfo(newsId);
        }
    }

    // 指标公式

    public void getFormularContent(String formularName, GTTFormularContent content, int kind) {
        // If there is no terminal or no saved formula, the content is left unchanged, because
        // fillFormular ignores "".
        fillFormular(content, mTerminal == null ? "" : mTerminal.getFormular(formularName));
    }

    /** 异步保存 */
    public void asyncSaveFormularContent(GTTFormularContent content, int kind) {
        if (mTerminal == null) {
            return;
        }
        try {
            // Only the name and each parameter's name, default, min and max are written, for
            // example
            // {"mName":"MA","mParamList":[{"mName":"N","mDefaultVal":5,"mMin":1,"mMax":100}]}.
            // These are the keys fillFormular reads back.
            JSONArray params = new JSONArray();
            for (GTTFormularParam param : content.mParamList) {
                params.put(new JSONObject().put("mName", param.mName).put("mDefaultVal", param.mDefaultVal)
                        .put("mMin", param.mMin).put("mMax", param.mMax));
            }
            mTerminal.saveFormular(new JSONObject().put("mName", content.mName).put("mParamList", params).toString());
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /** 恢复为随应用发布的默认参数（assets 中的公式文件）并保存 */
    public void setFormularDefalut(String name, GTTFormularContent content, int kind) {
        // Stays "" when the asset is missing, unreadable or lacks the name; then the content is
        // left unchanged and nothing is saved.
        String formular = "";
        try {
            JSONArray all = new JSONArray(readAsset(AppMain.FORMULAR_FILE));
            // The loop does not stop at a match, so if a name appears twice the last entry wins.
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("mName").equals(name)) {
                    formular = all.getJSONObject(i).toString();
                }
            }
        } catch (JSONException | IOException e) {
            Logger.e(e);
        }
        fillFormular(content, formular);
        if (mTerminal != null && formular.length() > 0) {
            mTerminal.saveFormular(formular);
        }
    }

    /**
     * A null or empty string leaves the content as it was.
     */
    private static void fillFormular(GTTFormularContent content, String json) {
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject formular = new JSONObject(json);
            content.mName = formular.optString("mName");
            // Old parameters are cleared before refilling. A JSON error part-way through leaves
            // only the entries read before it.
            content.mParamList.clear();
            JSONArray params = formular.optJSONArray("mParamList");
            // A missing mParamList results in an empty parameter list.
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject item = params.getJSONObject(i);
                GTTFormularParam param = new GTTFormularParam();
                param.mName = item.optString("mName");
                // optDouble returns NaN for a missing key, and the same goes for min and max.
                param.mDefaultVal = item.optDouble("mDefaultVal");
                param.mMin = item.optDouble("mMin");
                param.mMax = item.optDouble("mMax");
                content.mParamList.add(param);
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    private String readAsset(String name) throws IOException {
        InputStream in = mContext.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in blocks of 4096 bytes until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
