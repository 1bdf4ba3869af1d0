/*
 * Obtains a Payegis device id once and reports user events to the Payegis SDK. initPayegisDid
 * reuses a device id saved in GTConfig; if none is stored, it asks the SDK to generate one for a
 * fresh session, then getDeviceInfo fetches it through PayegisHttpUtil, saves it, records a
 * start_up event and passes it to CvaUtils. recordBaseEvent and recordEvent send each event with
 * the user type, account number and fixed business unit and platform codes.
 */
package gw.com.android.utils.payegis;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.payegis.caesar.sdk.PayegisDidCallback;
import com.payegis.caesar.sdk.PayegisDidMessage;
import com.payegis.caesar.sdk.PayegisDidSdk;
import com.ww.cva.CvaUtils;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.StringUtils;

public class PayegisStatis {
    /**
     * GTConfig key under which the fetched device id is persisted between launches.
     */
    private static String DEVICEID = "deviceId";
    private static final String REALTYPE = "real";
    private static final String DEMOTYPE = "demo";
    private static final String VISITORTYPE = "visitor";
    /**业务单元**/
    private static final String businessUnit = "GWFX";
    /**产品平台**/
    private static final String tradePlatform = "GTS2";

    public static void initPayegisDid(){
        // Loads the stored id into GTConfig's in-memory deviceId as well; a non-empty value ends
        // setup here, so the SDK and server are contacted only until one id has been saved.
        GTConfig.instance().deviceId = GTConfig.instance().getStringValue(DEVICEID);
        if (!StringUtils.isEmpty(GTConfig.instance().deviceId)) {
            Logger.i(Constants.TAG ,"saved deviceId：："+GTConfig.instance().deviceId);
            return;
        }
        // The same session string must reach getDeviceInfo, because the server lookup finds the id
        // generated for this session; the millisecond timestamp makes it differ on each attempt.
        final String sessionId = "gwfx_android" + System.currentTimeMillis();
        Logger.i(Constants.TAG ,"session id is "+sessionId);

        PayegisDidSdk.getInstance().generateDeviceId(sessionId, new PayegisDidCallback() {
            @Override
            public void actionSucceed(PayegisDidMessage message) {
                Logger.i(Constants.TAG ,"init success");
                getDeviceInfo(sessionId);
            }

            @Override
            public void actionFailed(PayegisDidMessage message) {
                Logger.i(Constants.TAG, "init fail reason is " + message.getMessage() + ", status is " + message.getStatus());
            }
        });

    }
    /**
     * The response's data field is itself a JSON string, which is parsed a second time to read
     * deviceId. If data is empty, parsing throws or the request fails, nothing is saved, so the
     * next initPayegisDid call runs the whole process again.
     */
    private static void getDeviceInfo(String sessionId){
        if(TextUtils.isEmpty(sessionId)){
            return;
        }
        PayegisHttpUtil.getDeviceInfo(sessionId, new PayegisHttpUtil.IOkCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    String data = NBSJSONObjectInstrumentation.init(response).optString("data");
                    if(!TextUtils.isEmpty(data)){
                        JSONObject object = NBSJSONObjectInstrumentation.init(data);
                        GTConfig.instance().deviceId = object.optString("deviceId");
                        // A missing deviceId makes optString return an empty string, which is
                        // saved; on the next launch the isEmpty check treats it as absent and a
                        // new attempt starts.
                        GTConfig.instance().saveStringValue(DEVICEID,GTConfig.instance().deviceId);
                        Logger.i(Constants.TAG ,"deviceId：："+GTConfig.instance().deviceId);
                        recordBaseEvent(EventAction.START.getValue());
                        CvaUtils.setTongfudunId(AppMain.getApp().getApplicationContext(),GTConfig.instance().deviceId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onException(Exception e) {
            }
        });

    }

    /**
     * Each call starts a new SDK session before tracking, so the event is sent only after
     * generateDeviceId succeeds; on failure it is logged and not sent.
     */
    public static void recordBaseEvent(final String eventId) {
        final String sessionId = "gwfx_android" + System.currentTimeMillis();
        Logger.i(Constants.TAG ,"session id is "+sessionId);

        PayegisDidSdk.getInstance().generateDeviceId(sessionId, new PayegisDidCallback() {
            @Override
            public void actionSucceed(PayegisDidMessage message) {
                Logger.i(Constants.TAG ,"init success");
                recordEvent(eventId,sessionId);
            }
            @Override
            public void actionFailed(PayegisDidMessage message) {
                Logger.i(Constants.TAG ,"init fail reason is " + message.getMessage() + ", status is " + message.getStatus());
            }
        });
    }

    public static void recordEvent(String eventId, String sessionId){
        String mCurName = GTConfig.instance().mCurName;
        int accountType = GTConfig.instance().getAccountType();
        // Maps account state to a user type: type 0 gives visitor and type 2 gives demo. Any other
        // type gives visitor when mCurName equals "" and real otherwise. For example, type 1 with
        // name "" gives visitor, while a null name is not equal to "" and gives real.
        String userType = accountType==0?VISITORTYPE:accountType==2?DEMOTYPE:"".equals(mCurName)?VISITORTYPE:REALTYPE;
        Map<String, String> map = new HashMap<>();
        /**事件ID**/
        map.put("action",eventId);
        map.put("appId",Constants.APPID);
        map.put("sessionId",sessionId);
        /**业务单元**/
        map.put("bu", businessUnit);
        /**用户类型 real 真实账户  demo 模拟账户  visitor 访客**/
        map.put("userType", userType);
        /**产品平台**/
        map.put("tradePlatform", tradePlatform);
        map.put("accountNo",mCurName);
        // The event id goes out twice: as the SDK event name and as the map's action entry.
        PayegisDidSdk.getInstance().trackCustomEvent(eventId,map);
    }

    /**
     * Event names sent as the action value; START is recorded each time a device id is fetched and
     * saved.
     */
    public enum EventAction {
        START("start_up"),
        LOGIN("login"),
        DEPOSIT("deposit");

        String value;

        EventAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
