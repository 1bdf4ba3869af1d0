/*
 * Singleton that AppTerminal.init registers as DataListener.instance. One onServerResponse
 * overload takes data payloads as JSON slices, updates DataManager and posts RxBus events. The
 * other takes status codes for login, link state, kick-out, margin, order failure and server
 * replies, and passes them on as Bundles. mSeqList holds the type of each pending request:
 * addSeqList fills it before a request, and the matching reply removes it. mMarginOnOff keeps the
 * last margin flag so it can be applied again after each account update. Whole-list and account
 * changes use sticky posts, so screens that subscribe later still get the latest state.
 */
package gw.com.android.terminal;

import android.app.Activity;
import android.os.Bundle;

import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.ServerConnnectUtil;
import gw.com.jni.library.terminal.DataListener;
import gw.com.jni.library.terminal.TradeTerminal;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;

/**
 * 终端应答：把交易终端的应答转成界面等待的 RxBus 事件，并更新 DataManager 中的行情、持仓、挂单、
 * 平仓和账户数据。应答来自终端线程，界面一律在主线程接收事件。
 */
public class GTSDataListener extends DataListener {

    /** 主界面实例编号，MainActivity 创建时加一，按 "MainActivity"+mainNum 查找主界面 */
    public static int mainNum = 0;
    /** 请求序号，取用后加一 */
    public static int curSeq = 1;
    /** 被踢下线的提示内容 */
    public String mContent = "";

    /**
     * Created lazily by instance().
     */
    private static GTSDataListener mInstance;
    /** 请求序号对应的请求类型，应答按类型分发 */
    private final ConcurrentHashMap<String, String> mSeqList = new ConcurrentHashMap<String, String>();
    /** 分层保证金开关；账户资料每次更新都会清空 DataManager 的账户，更新后重新写入 */
    private int mMarginOnOff = 0;

    /**
     * Synchronized so concurrent first calls share one listener.
     */
    public static synchronized GTSDataListener instance() {
        if (mInstance == null) {
            mInstance = new GTSDataListener();
        }
        return mInstance;
    }

    /**
     * Keys are request numbers as strings, for example "42". Each entry is removed when its reply
     * is handled, so one registration serves one reply.
     */
    public void addSeqList(String seq, String type) {
        mSeqList.put(seq, type);
    }

    /** 退出时丢弃还在等待应答的请求 */
    public void unsubscribe() {
        // After clearing, late config replies find no type and post nothing, and order replies
        // skip the extra "4004" event.
        mSeqList.clear();
    }

    @Override
    public void onServerResponse(int resourceID, int protocol, Object data, int start, int length) {
        // The payload is turned into text and cut to [start, start+length): start 10 with length 5
        // keeps characters 10 to 14.
        String json = String.valueOf(data).substring(start, start + length);
        DataManager dm = DataManager.instance();
        try {
            switch (protocol) {
                case TradeTerminal.P_ACCOUNT:
                    dm.setAccount(json);
                    // Runs after setAccount so the stored margin flag is written back into the
                    // newly set account.
                    dm.updateMarginOff(mMarginOnOff);
                    RxBus.getInstance().postSticky("6002", dm.mAccount);
                    break;
                case TradeTerminal.P_TICKS:
                    dm.addAllTickList(json);
                    // Marks every zone present in the tick map as loaded, then marks "15" whatever
                    // the ticks contain.
                    for (DataItemDetail tick : dm.mTickMap.values()) {
                        dm.setLoadDataState("" + tick.getInt("Zone"), true);
                    }
                    dm.setLoadDataState("15", true);
                    RxBus.getInstance().postSticky("5005", new Bundle());
                    break;
                case TradeTerminal.P_SELF:
                    dm.addSelfTickList(json);
                    dm.setLoadDataState("255", true);
                    RxBus.getInstance().postSticky("5001", new Bundle());
                    break;
                case TradeTerminal.P_TICK:
                    JSONObject tick = new JSONObject(json);
                    DataItemDetail model = dm.updateTickList(resourceID, tick);
                    // A single tick is posted only when updateTickList returns a model.
                    if (model != null) {
                        RxBus.getInstance().post("5006", model);
                    }
                    break;
                case TradeTerminal.P_PRICES:
                    JSONObject prices = new JSONObject(json);
                    // The same payload updates both positions and orders, and the codes returned
                    // for positions go into the bundle under "object".
                    ArrayList<Integer> codes = dm.updatePositionList(resourceID, prices.optJSONArray("Positions").toString());
                    dm.updateOrderList(prices.optJSONArray("Orders").toString());
                    // iNotification carries resourceID, the value that position removal also uses
                    // as an identifier.
                    Bundle priceBundle = bundle(resourceID, 0, null);
                    priceBundle.putIntegerArrayList("object", codes);
                    RxBus.getInstance().post("2005", priceBundle);
                    break;
                case TradeTerminal.P_POSITIONS:
                    dm.addPositionList(json);
                    dm.setLoadDataState(ConfigType.TAB_POSITION_TYPE, true);
                    RxBus.getInstance().postSticky("2001", new Bundle());
                    break;
                case TradeTerminal.P_POSITION_ADD:
                    dm.addOnePositionList(json);
                    RxBus.getInstance().postSticky("2001", new Bundle());
                    break;
                case TradeTerminal.P_POSITION_UPDATE:
                    dm.updateOnePosition(json);
                    RxBus.getInstance().post("2002", bundle(resourceID, 0, null));
                    break;
                case TradeTerminal.P_POSITION_REMOVE:
                    dm.removePosition(resourceID);
                    RxBus.getInstance().postSticky("2001", new Bundle());
                    break;
                case TradeTerminal.P_ORDERS:
                    dm.addOrderList(json);
                    dm.setLoadDataState(ConfigType.TAB_PENDING_TYPE, true);
                    RxBus.getInstance().postSticky("4001", new Bundle());
                    break;
                case TradeTerminal.P_ORDER_ADD:
                    dm.addOneOrderList(json);
                    RxBus.getInstance().postSticky("4001", new Bundle());
                    break;
                case TradeTerminal.P_ORDER_UPDATE:
                    dm.updateOneOrderList(json);
                    RxBus.getInstance().postSticky("4001", new Bundle());
                    break;
                case TradeTerminal.P_ORDER_REMOVE:
                    dm.removeOrder(resourceID);
                    RxBus.getInstance().postSticky("4001", new Bundle());
                    break;
                case TradeTerminal.P_CLOSES:
                    dm.addCloseList(json);
                    dm.setLoadDataState(ConfigType.TAB_PROFIT_TYPE, true);
                    RxBus.getInstance().postSticky("3004", new Bundle());
                    break;
                case TradeTerminal.P_CLOSE_ADD:
                    dm.addOneCloseList(json);
                    RxBus.getInstance().postSticky("3004", new Bundle());
                    break;
                case TradeTerminal.P_DEALS:
                    dm.addDealList(json);
                    // A full deal list only updates the model; no event is posted.
                    break;
                case TradeTerminal.P_DEAL_ADD:
                    DataItemDetail deal = detail(json);
                    dm.addOneDealList(deal);
                    // Unlike the full list, a single new deal may also show a tip on the current
                    // screen.
                    showOrderTips(deal);
                    break;
                case TradeTerminal.P_ORDER_OK:
                    // 下单、平仓、改单、撤单成功：model 为成交后的持仓、挂单或平仓记录
                    DataItemDetail result = detail(json);
                    // iValue carries the record's Id, and the record itself goes in under "model".
                    Bundle success = bundle(resourceID, result.getInt("Id"), null);
                    success.putParcelable("model", result);
                    RxBus.getInstance().post("7000", success);
                    // Removing the entry uses up the registration; the extra "4004" event is sent
                    // only for requests registered as "15".
                    if ("15".equals(mSeqList.remove("" + resourceID))) {
                        RxBus.getInstance().post("4004", bundle(resourceID, 0, null));
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Logger.e("GTSDataListener", "onServerResponse " + protocol + " " + e);
        }
    }

    @Override
    public void onServerResponse(int protocol, int errorNo, int reqId, String msg) {
        switch (protocol) {
            case TradeTerminal.P_LOGIN:
                AppTerminal.instance().writeLog("login", "登录应答 result = " + errorNo);
                // The login result code goes into both iNotification and iValue.
                RxBus.getInstance().post("1000", bundle(errorNo, errorNo, null));
                break;
            case TradeTerminal.P_KICK_OUT:
                mContent = msg;
                // The kick-out flag and text are stored even when no dialog can be shown here.
                GTConfig.instance().mHasKickOut = true;
                final Activity activity = AppActivities.getSingleton().currentActivity();
                // The dialog opens only on a resumed BaseActivity, and runOnUiThread moves it off
                // the terminal thread.
                if (activity instanceof BaseActivity && ((BaseActivity) activity).isResumed) {
                    activity.runOnUiThread(() -> PopupConfirmDialog.getKickOut(activity, mContent));
                }
                break;
            case TradeTerminal.P_QUOTE_LINK:
                // Code 0 means connected. CAUSE_NETWORK also shows progress, with 0 for the quote
                // link and 1 for the trade link.
                ServerConnnectUtil.instance().setQuoteState(errorNo == 0);
                if (errorNo == TradeTerminal.CAUSE_NETWORK) {
                    ServerConnnectUtil.instance().showProgress(0);
                }
                RxBus.getInstance().post("8000", errorNo == 0);
                break;
            case TradeTerminal.P_TRADE_LINK:
                ServerConnnectUtil.instance().setTradeState(errorNo == 0);
                if (errorNo == TradeTerminal.CAUSE_NETWORK) {
                    ServerConnnectUtil.instance().showProgress(1);
                }
                RxBus.getInstance().post("8001", errorNo == 0);
                break;
            case TradeTerminal.P_NETWORK:
                ServerConnnectUtil.instance().isNetConnect = errorNo == 0;
                // Posted sticky, so a screen opened later still learns the last network state.
                RxBus.getInstance().postSticky("8005", errorNo == 0);
                break;
            case TradeTerminal.P_MARGIN:
                // Stored so the next P_ACCOUNT update can apply it again.
                mMarginOnOff = errorNo;
                DataManager.instance().updateMarginOff(errorNo);
                RxBus.getInstance().post("13000", bundle(errorNo, 0, null));
                break;
            case TradeTerminal.P_ORDER_FAIL:
                RxBus.getInstance().post("7001", bundle(reqId, errorNo, null));
                if ("15".equals(mSeqList.remove("" + reqId))) {
                    RxBus.getInstance().post("4004", bundle(reqId, errorNo, null));
                }
                break;
            case TradeTerminal.P_VERSION:
            case TradeTerminal.P_PASSWORD:
            case TradeTerminal.P_NEWS:
            case TradeTerminal.P_BULLETINS:
            case TradeTerminal.P_SSO:
            case TradeTerminal.P_BULLETIN:
                // These replies are posted under the protocol number as a string, for example
                // protocol 12 posts "12".
                RxBus.getInstance().post("" + protocol, bundle(reqId, errorNo, msg));
                break;
            case TradeTerminal.P_CONFIG:
                // The entry is removed even when its type has no tag; an unknown or missing type
                // gives null and no event.
                String tag = replyTag(mSeqList.remove("" + reqId));
                if (tag != null) {
                    RxBus.getInstance().post(tag, bundle(reqId, errorNo, msg));
                }
                break;
            default:
                break;
        }
    }

    /** 配置服务器请求的应答事件，按 addSeqList 登记的类型 */
    private static String replyTag(String type) {
        if ("get_token".equals(type)) {
            return "REPLY_TYPE_GET_TOKEN";
        } else if ("get_CustomerInfo".equals(type)) {
            return "REPLY_GET_CUSTOMERINFO";
        } else if ("get_CustomerFileStatus".equals(type)) {
            return "REPLY_GET_CUSTOMERFILE_STATUS";
        } else if ("get_CustomerByMobile".equals(type) || "bindCustomer".equals(type)) {
            return "REPLY_TYPE_BINDCUSTOMER";
        } else if ("get_TradeReport".equals(type)) {
            return "REPLY_GET_TRADE_REPORT";
        }
        return null;
    }

    /** 挂单成交、止损止盈和强制平仓这类自动成交在当前界面提示 */
    private static void showOrderTips(final DataItemDetail deal) {
        int type = deal.getInt("DealType");
        final Activity activity = AppActivities.getSingleton().currentActivity();
        // Only deals of these types, and only when the current screen is a BaseActivity, show a
        // tip.
        if ((type == 2 || type == 4 || type == 16 || type == 32 || type == 64) && activity instanceof BaseActivity) {
            activity.runOnUiThread(() -> ((BaseActivity) activity).showOrderTips((BaseActivity) activity, deal));
        }
    }

    private static DataItemDetail detail(String json) throws JSONException {
        DataItemDetail detail = new DataItemDetail();
        JsonUtil.toDataItemDetail(detail, new JSONObject(json));
        return detail;
    }

    /**
     * The same keys are used for every event: iNotification, iValue, and strObject only when text
     * is not null.
     */
    private static Bundle bundle(int notification, int value, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("iNotification", notification);
        bundle.putInt("iValue", value);
        if (text != null) {
            bundle.putString("strObject", text);
        }
        return bundle;
    }
}
