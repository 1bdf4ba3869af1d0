/*
 * Turns server JSON replies into the app's DataItemResult lists or single DataItemDetail records.
 * Each public method parses the argument's toString() text and checks a reply-specific success
 * field: "result" equal to "0", "code" equal to "OK" or "1", or a boolean "ok". On success it
 * copies the payload; otherwise it records a failure message, usually the configured
 * SERVER_ERROR_1012 text. Each public method catches JSONException itself, so callers get a result
 * object back. Callers reach the shared instance through getInstance, and the methods keep no
 * state between calls.
 */
package gw.com.android.presenter;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.JsonUtil;
import www.com.library.util.RequestManager;

@NBSInstrumented
public class GTDataResolve {

    /**
     * Creates the instance lazily. The second null check inside the lock means that threads racing
     * on the first call still build only one object.
     */
    public static GTDataResolve getInstance() {
        if (mInstance == null) {
            synchronized(RequestManager.class){
                if(mInstance==null){
                    mInstance=new GTDataResolve();
                }
            }
        }
        return mInstance;
    }
    /**
     * Marked volatile so a thread that sees a non-null reference in the unlocked check also sees a
     * fully constructed object.
     */
    private volatile static GTDataResolve mInstance = null;


    /*****----------内容搜索页面获取交易信息数据解析---------*****/
    public DataItemResult dealShowTradeList(Object object) {
        // Results page for trade entries. Only this method screens the text with
        // JsonUtil.isJsonData first, and only this one sets totalPage.
        DataItemResult dataResult = new DataItemResult();
        try {
            // Text that is not JSON gets the generic error message and no items, without being
            // parsed.
            if(!JsonUtil.isJsonData(object.toString())){
                dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
                return dataResult;
            }
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("result");
            // getString throws when "result" is absent; the catch below turns that into the
            // generic message.
            if ("0".equals(result)&& mTotalObj.has("data")) {
                // The cast to double avoids integer division. For example, 45 records with
                // pageSize 20 give ceil(2.25) = 3 pages, where integer division would give 2. A
                // missing totalRecords or pageSize throws, so the whole reply falls back to the
                // generic message with no items.
                dataResult.totalPage = (int)Math.ceil((double)mTotalObj.getInt("totalRecords")/mTotalObj.getInt("pageSize"));
                JSONArray jarray = mTotalObj.optJSONArray("data");//获取交易信息列表
                if (jarray != null) {
                    for (int i = 0, len = jarray.length(); i < len; i++) {
                        JSONObject jobj = jarray.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped, so the item count
                        // can be lower than the array length.
                        if(jobj!=null){
                            DataItemDetail dataItem = new DataItemDetail();
                            dealTrade(jobj,dataItem);
                            dataResult.addItem(dataItem);
                        }
                    }
                }
            }else{
                // A server "msg" takes priority; the configured text is used only when the reply
                // carries none.
                if(mTotalObj.has("msg")){
                    dataResult.message = mTotalObj.getString("msg");
                }else{
                    dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
        }
        return dataResult;

    }

    /*****----------内容搜索页面获取热门交易信息数据解析---------*****/
    public DataItemResult dealShowTrade(Object object) {
        // Same flow as dealShowTradeList, except there is no isJsonData pre-check and no page
        // count, so totalPage keeps its default.
        DataItemResult dataResult = new DataItemResult();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("result");
            if ("0".equals(result)&& mTotalObj.has("data")) {
                JSONArray jarray = mTotalObj.optJSONArray("data");//获取交易信息列表
                if (jarray != null) {
                    for (int i = 0, len = jarray.length(); i < len; i++) {
                        JSONObject jobj = jarray.optJSONObject(i);
                        if(jobj!=null){
                            DataItemDetail dataItem = new DataItemDetail();
                            dealTrade(jobj,dataItem);
                            dataResult.addItem(dataItem);
                        }
                    }
                }
            }else{
                if(mTotalObj.has("msg")){
                    dataResult.message = mTotalObj.getString("msg");
                }else{
                    dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
        }
        return dataResult;

    }

    /**
     * Flattens one JSON object into dataItem as string values. Strings are kept as they are,
     * Integer, Long and Double values go through String.valueOf, and Booleans become "1" or "0".
     * Nested objects are read only under "user" or "boUser": their avatar, userNo and userName are
     * lifted to the top level, with optString giving "" when one is absent. Arrays, other nested
     * objects and JSON nulls are dropped. For example,
     * {"id":7,"liked":true,"user":{"userName":"a"}} yields id "7", liked "1", userName "a", avatar
     * "" and userNo "".
     */
    private void dealTrade(JSONObject jobj,DataItemDetail dataItem){
        Iterator<String> mIterator = jobj.keys();// 获取帖子数据遍历器
        while ((mIterator.hasNext())) {
            String key = mIterator.next();
            // opt returns JSONObject.NULL for an explicit null, and that value matches none of the
            // branches, so the key is not stored.
            Object obj = jobj.opt(key);
            if (obj instanceof String) {
                dataItem.setStringValue(key, (String) obj);
            } else if (obj instanceof Integer) {
                dataItem.setStringValue(key,String.valueOf((Integer) obj));
            } else if (obj instanceof Long) {
                dataItem.setStringValue(key,String.valueOf((Long) obj));
            } else if (obj instanceof Boolean) {
                dataItem.setStringValue(key,(Boolean) obj?"1":"0");
            }else if (obj instanceof Double) {
                dataItem.setStringValue(key,String.valueOf((Double)obj));
            }else if (obj instanceof JSONObject) {
                // If both "user" and "boUser" are present, whichever the iterator reaches last
                // overwrites the three user fields.
                if(key.equals("user") || key.equals("boUser")){
                    JSONObject object = (JSONObject)obj;
                    dataItem.setStringValue("avatar",object.optString("avatar"));
                    dataItem.setStringValue("userNo",object.optString("userNo"));
                    dataItem.setStringValue("userName",object.optString("userName"));
                }
            }
        }
    }
    /*****----------内容搜索页面点赞成功的数据解析---------*****/
    public DataItemDetail dealTradePraise(Object object) {
        // Produces a record whose "isOK" reports whether the like request succeeded.
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("result");
            if ("0".equals(result)&& mTotalObj.has("data")) {
                JSONObject jobj = mTotalObj.getJSONObject("data");
                // optBoolean yields false when "isOK" is missing. On this path no "msg" is set, so
                // a refused like carries no text.
                if(jobj.optBoolean("isOK")){
                    dataItem.setBooleanValue("isOK",true);
                }else{
                    dataItem.setBooleanValue("isOK",false);
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
        }
        return dataItem;
    }
    /*****----------上传图片服务器返回数据解析---------*****/
    public DataItemResult dealUploadFile(Object object) {
        // Reads the upload reply. Unlike the other methods here, the failure text comes from
        // "errmsg", not "msg".
        DataItemResult dataResult = new DataItemResult();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("result");
            if ("0".equals(result)&& mTotalObj.has("data")) {
               // getJSONArray throws when "data" is not an array, so the reply falls to the
               // generic message.
               JSONArray jsonArray = mTotalObj.getJSONArray("data");
                // An empty array leaves dataResult with no items and no message, so callers cannot
                // tell it apart from an upload with nothing returned.
                if (jsonArray != null&&jsonArray.length()>0) {
                    JsonUtil.toDataItemResult(dataResult,jsonArray);
                }
            }else{
                if(mTotalObj.has("errmsg")){
                    dataResult.message = mTotalObj.getString("errmsg");
                }
                else{
                    dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
        }
        return dataResult;
    }

    /*****----------手机号登录成功之后返回数据解析---------*****/
    public DataItemResult dealPhoneLoginData(Object object, int accountType) {
        // Reads only the "context" object and never checks a result code. accountType 2 selects
        // demoCustomerList and 1 selects realCustomerList. Any other type, or a missing list for
        // the chosen type, gets the generic message. For example, accountType 1 with only
        // demoCustomerList present is reported as an error.
        DataItemResult dataResult = new DataItemResult();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString()).getJSONObject("context");
            if (accountType == 2&&mTotalObj.has("demoCustomerList")) {
                JSONArray jsonArray = mTotalObj.getJSONArray("demoCustomerList");
                if (jsonArray != null&&jsonArray.length()>0) {
                    JsonUtil.toDataItemResult(dataResult,jsonArray);
                }
            }else if (accountType == 1&&mTotalObj.has("realCustomerList")){
                JSONArray jsonArray = mTotalObj.getJSONArray("realCustomerList");
                // An empty list yields an empty result with no message.
                if (jsonArray != null&&jsonArray.length()>0) {
                    JsonUtil.toDataItemResult(dataResult,jsonArray);
                }
            }else {
                dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
        }
        return dataResult;
    }

    //开仓
    public DataItemDetail dealAddTrade(Object object) {
        // On success only the payload fields are copied and "isOK" is not set here; the failure
        // paths set it to false and add a message.
        String msg ;
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("result");
            if ("0".equals(result)&& mTotalObj.has("data")) {
                JSONObject jobj = mTotalObj.getJSONObject("data");
                if(jobj != null){
                    JsonUtil.toDataItemDetail(dataItem, jobj);
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                if(mTotalObj.has("msg")){
                    msg = mTotalObj.getString("msg");
                    dataItem.setStringValue("msg",msg);
                }else{
                    dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
        }
        return dataItem;
    }

    /**
     * 开立模拟账号,返回成功
     */
    public DataItemDetail dealOpenDemo(Object object) {
        // Success needs "code" equal to "OK" and an "account" object. The server's own message is
        // never read: every failure gets the configured text.
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("code");
            if ("OK".equals(result)&& mTotalObj.has("account")) {
                JSONObject jobj = mTotalObj.getJSONObject("account");
                if(jobj != null){
                    // "isOK" is set before the copy, so the copy runs after the flag is in place.
                    dataItem.setBooleanValue("isOK",true);
                    JsonUtil.toDataItemDetail(dataItem, jobj);
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
        }
        return dataItem;
    }

    //开立真实账号
    public DataItemDetail dealcfOpenDemo(Object object) {
        // Same flow as dealOpenDemo, but the payload sits under "context" instead of "account".
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("code");
            if ("OK".equals(result)&& mTotalObj.has("context")) {
                JSONObject jobj = mTotalObj.getJSONObject("context");
                if(jobj != null){
                    dataItem.setBooleanValue("isOK",true);
                    JsonUtil.toDataItemDetail(dataItem, jobj);
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
        }
        return dataItem;
    }

    //红包
    public DataItemDetail dealBonusData(Object object) {
        // getBoolean throws when "ok" is missing, which lands in the catch. isNull is true both
        // for an absent "data" and for an explicit JSON null.
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            boolean result = mTotalObj.getBoolean("ok");

            if (result&&!mTotalObj.isNull("data")) {
                JSONObject jobj = mTotalObj.getJSONObject("data");
                if(jobj != null){
                    dataItem.setBooleanValue("isOK",true);
                    JsonUtil.toDataItemDetail(dataItem, jobj);
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                // Bonus failures leave "msg" empty instead of using the configured server-error
                // text.
                dataItem.setStringValue("msg","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg","");
        }
        return dataItem;
    }

    //资讯页面我的关注
    public DataItemDetail dealNewsUserData(Object object) {
        // Three outcomes. First, "code" is "0", "ok" is true and "data" is non-null: "isOK" is
        // true and the fields are copied. Second, "code" is anything else: the server "msg" is
        // used. Otherwise, "msg" is left empty. optString returns "" for a missing "code", so such
        // replies take the second branch with an empty message.
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            if (mTotalObj!=null&&mTotalObj.optString("code").equals("0") &&mTotalObj.optBoolean("ok")&&!mTotalObj.isNull("data")) {
                JSONObject jobj = mTotalObj.getJSONObject("data");
                if(jobj != null){
                    dataItem.setBooleanValue("isOK",true);
                    JsonUtil.toDataItemDetail(dataItem, jobj);
                }
            }else if (mTotalObj!=null&&!mTotalObj.optString("code").equals("0")){
                dataItem.setBooleanValue("isOK",false);
                dataItem.setStringValue("msg", mTotalObj.optString("msg"));

            }else{
                dataItem.setBooleanValue("isOK",false);
                dataItem.setStringValue("msg","");

            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg","");
        }
        return dataItem;
    }



    /**
     * 预警-添加预警数据处理
     */
    public DataItemDetail dealWarningData(Object object) {
        // Success is "code" equal to "1". If "data" is then null or absent, the record comes back
        // with no "isOK" value at all.
        DataItemDetail dataItem = new DataItemDetail();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("code");
            if ("1".equals(result)) {
                //成功，data是预警详情信息
                if(!mTotalObj.isNull("data")){
                    JSONObject jobj = mTotalObj.getJSONObject("data");
                    if(jobj != null){
                        dataItem.setBooleanValue("isOK",true);
                        JsonUtil.toDataItemDetail(dataItem, jobj);
                    }
                }
            }else{
                dataItem.setBooleanValue("isOK",false);
                // Codes A003 and A004 map to their own string resources. Any other failing code
                // gets the generic add-failed string, while parse errors still use
                // SERVER_ERROR_1012.
                if("A003".equals(mTotalObj.getString("code"))){
                    dataItem.setStringValue("msg", AppMain.getAppString(R.string.add_warning_error2));
                }else if("A004".equals(mTotalObj.getString("code"))){
                    dataItem.setStringValue("msg",AppMain.getAppString(R.string.add_warning_error));

                }else{
                    dataItem.setStringValue("msg",AppMain.getAppString(R.string.add_warning_fail));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem.setBooleanValue("isOK",false);
            dataItem.setStringValue("msg",ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
        }
        return dataItem;
    }

    /**
     * 预警-列表数据处理
     */
    public DataItemResult dealWarningListData(Object object) {
        // Success is "code" equal to "1" with the entries under "list". optJSONArray gives null
        // for a missing "list", which leaves an empty result.
        DataItemResult dataResult = new DataItemResult();
        try {
            JSONObject mTotalObj = NBSJSONObjectInstrumentation.init(object.toString());
            String result = mTotalObj.getString("code");
            if ("1".equals(result)) {
                JSONArray jarray = mTotalObj.optJSONArray("list");
                if (jarray != null&&jarray.length()>0) {
                    JsonUtil.toDataItemResult(dataResult,jarray);
                }
            }else{
                // On failure the message holds the raw "code" value rather than readable text.
                dataResult.message = mTotalObj.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.message = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
        }
        return dataResult;

    }

}
