/*
 * Parses server JSON strings into DataItemResult lists and filters advertisement units. The
 * DataItemResult parsers first check the input with JsonUtil.isJsonData and return an empty result
 * on invalid input or JSONException instead of throwing. Ad lookup has two stages: dealAds keeps
 * units for the android platform that match the stored account type, then getConfigAdsList filters
 * by seat, channel and the current time window. If no unit matches this device's channel, it falls
 * back to units for the "default" channel.
 */
package gw.com.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.ui.home.AdsResp;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.JsonUtil;

/**
 * Json 数和服务端约定解析
 */
public class AppJsonUtil {

    /**
     * One item is added per top-level key made only of digits whose value is an object; for
     * {"0":{...},"1":{...},"count":2} the result holds two items and "count" is ignored.
     */
    public static DataItemResult getNewsList(String jsonstr) {

        DataItemResult result = new DataItemResult();
        try {
            if (!JsonUtil.isJsonData(jsonstr))
                return result;
            JSONObject json = new JSONObject(jsonstr);
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                int nt = toIntData(key);
                if (nt != -1) {
                    // A non-object value under a numeric key is skipped.
                    JSONObject item = json.optJSONObject(key);
                    if (item != null) {
                        DataItemDetail detail = new DataItemDetail();
                        JsonUtil.toDataItemDetail(detail, item);
                        result.addItem(detail);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Returns -1 for null, empty or non-digit strings such as "-5" or "1a"; a digit string beyond
     * int range, such as "99999999999", makes Integer.valueOf throw NumberFormatException, which
     * the JSONException handlers do not catch.
     */
    public static int toIntData(String strNum) {
        if (strNum != null && strNum.length() > 0) {
            if (strNum.matches("[0-9]+")) {
                return Integer.valueOf(strNum);
            }
        }
        return -1;
    }

    public static DataItemResult getMessageList(String jsonstr) {

        DataItemResult result = new DataItemResult();
        try {
            if (!JsonUtil.isJsonData(jsonstr))
                return result;
            JSONObject json = new JSONObject(jsonstr);
            // get throws JSONException when "data" is absent, which yields the empty result.
            Object arrData = json.get("data");
            JsonUtil.toDataItemResult(result, arrData);
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Items are returned only when "code" is exactly "SUCCESS" and a "result" object exists;
     * totalPage becomes 0 if "lastPage" is missing.
     */
    public static DataItemResult getTradeReportList(String jsonstr) {
        DataItemResult result = new DataItemResult();
        try {
            if (!JsonUtil.isJsonData(jsonstr))
                return result;
            JSONObject jsonObj = new JSONObject(jsonstr);
            String code;

            if (jsonObj.isNull("code")) {
                return result;
            } else {
                code = jsonObj.getString("code");
            }

            if (!"SUCCESS".equals(code)) {
                return result;
            }

            JSONObject jsonResult = jsonObj.optJSONObject("result");
            if (jsonResult == null) {
                return result;
            }

            result.totalPage = jsonResult.optInt("lastPage");
            if (jsonResult.optJSONObject("total") != null)
                JsonUtil.toDataItemDetail(result.detailInfo, jsonResult.optJSONObject("total"));

            if (jsonResult.optJSONArray("collection") != null) {
                // getJSONArray cannot throw here because optJSONArray has already confirmed the
                // array exists.
                JSONArray tradeArr = jsonResult.getJSONArray("collection");
                for (int i = 0; i < tradeArr.length(); i++) {
                    // Array entries that are not objects are skipped.
                    JSONObject jsonObject = tradeArr.optJSONObject(i);
                    if (jsonObject != null) {
                        DataItemDetail detail = new DataItemDetail();
                        dealTrade(jsonObject, detail);
                        result.addItem(detail);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Flattens a trade object into string values: booleans become "1" or "0", and numbers go
     * through String.valueOf. Nested objects keep only their "time" field, and only under openTime
     * or tradeTime, so {"openTime":{"time":"t"}} stores openTime as "t". Arrays and other nested
     * objects are dropped.
     */
    private static void dealTrade(JSONObject obj, DataItemDetail detail) {

        Iterator it = obj.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object mObj = obj.opt(key);

            if (mObj instanceof String) {
                detail.setStringValue(key, (String) mObj);
            } else if (mObj instanceof Integer) {
                detail.setStringValue(key, String.valueOf((Integer) mObj));
            } else if (mObj instanceof Long) {
                detail.setStringValue(key, String.valueOf((Long) mObj));
            } else if (mObj instanceof Boolean) {
                detail.setStringValue(key, (Boolean) mObj ? "1" : "0");
            } else if (mObj instanceof Double) {
                detail.setStringValue(key, String.valueOf((Double) mObj));
            } else if (mObj instanceof JSONObject) {
                if (key.equals("openTime")) {
                    detail.setStringValue("openTime",
                            ((JSONObject) mObj).optString("time"));
                }else if (key.equals("tradeTime")) {
                    detail.setStringValue("tradeTime",
                            ((JSONObject) mObj).optString("time"));
                }

            }
        }
    }


    // 处理广告
    private static ArrayList<AdsResp.AdsUnit> dealAds(String jsonstr) {
        // A null return is treated by getConfigAdsList as having no units.
        if (!JsonUtil.isJsonData(jsonstr))
            return null;

        ArrayList<AdsResp.AdsUnit> adslist = new ArrayList<AdsResp.AdsUnit>();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        AdsResp adsResp = gson.fromJson(jsonstr, AdsResp.class);
        if (adsResp != null && adsResp.getList() != null) {
            for (AdsResp.AdsUnit unit : adsResp.getList()) {
                String acctype = unit.getAccType();
                // The stored account type defaults to 0; 1 accepts accType containing
                // ADS_ACC_REAL_A or ADS_ACC_REAL_N, 2 accepts ADS_ACC_DEMO, 0 accepts
                // ADS_ACC_GUEST, and any other value matches nothing.
                int type = AppMain.getApp().getSharedPreferences("GTS2", 0).getInt("AccType", 0);
                // This is a substring test, so a platform value such as "android,ios" also
                // matches.
                if (unit.getPlatform().contains("android")) {
                    if (type == 1 && (acctype.contains(AppContances.ADS_ACC_REAL_A) || acctype.contains(AppContances.ADS_ACC_REAL_N))) {
                        adslist.add(unit);
                    } else if (type == 2 && acctype.contains(AppContances.ADS_ACC_DEMO)) {
                        adslist.add(unit);
                    } else if (type == 0 && acctype.contains(AppContances.ADS_ACC_GUEST)) {
                        adslist.add(unit);
                    }
                }
            }
        }

        return adslist;
    }


    /**
     * Returns an empty list, never null, when nothing matches or the JSON is invalid.
     */
    public static ArrayList<AdsResp.AdsUnit> getConfigAdsList(String jsonstr, String seat) {
        ChannelUtil mChannelUtil = new ChannelUtil();
        String oSeat = seat;
        String channel = mChannelUtil.getChannel(AppMain.getApp());
        long curTime=System.currentTimeMillis();

        DataItemResult result = new DataItemResult();
        ArrayList<AdsResp.AdsUnit> adsUnits = dealAds(jsonstr);

        ArrayList<AdsResp.AdsUnit> res = new ArrayList<AdsResp.AdsUnit>();
        if (adsUnits != null) {
            //指定渠道号,android平台,位置适合
            for (AdsResp.AdsUnit unit : adsUnits) {
                // The time window is exclusive at both ends, so a unit starting exactly at curTime
                // is not yet shown.
                if (unit.getSeat().contains(oSeat) && unit.getPlatform().contains("android")
                        && unit.getChannel().contains(channel) && curTime>unit.getStartDate().getTime() && curTime<unit.getEndDate().getTime()) {
                    res.add(unit);
                }
            }
            //默认渠道号，android平台，位置适合,时间范围
            if (res.size() == 0) {
                for (AdsResp.AdsUnit unit : adsUnits) {
                    if (unit.getSeat().contains(oSeat) && unit.getPlatform().contains("android")
                            && unit.getChannel().contains("default")&& curTime>unit.getStartDate().getTime() && curTime<unit.getEndDate().getTime()) {
                        res.add(unit);
                    }
                }
            }
        }

        return res;
    }

}
