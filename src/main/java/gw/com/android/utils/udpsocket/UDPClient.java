/*
 * Reports page performance records over UDP. sendUDP turns a start timestamp into elapsed seconds
 * and starts a new thread, where send builds one comma-separated record through getMessage and
 * sends it as a single datagram to the host and port taken from the app config. getMessage adds
 * the device's public IP, which is cached in the static IP field. When IP is empty, GetNetIp is
 * called to fetch the address over HTTP and store it, so later records reuse it. send gathers a
 * step-by-step log text and returns it, and the thread logs that text.
 */
package gw.com.android.utils.udpsocket;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;

@NBSInstrumented
public class UDPClient {

    // 现场的soket
    private static String hostPrd = "203.0.113.54";
    // 测试的socket
    private static String hostUat = "192.168.35.199";
    // 本机外网ip
    private static String IP = "";

        //返回服务器地址
     private static String host(){
        // The address is read from the config on every call, so a changed server address applies
        // to the next send, unlike port below.
        return ConfigUtil.instance().mConfigObject.optString(ConfigType.UDP_CLIENT_URL);
     }
    /**
     * The port is read once when the class loads, so later config changes never reach it.
     */
    private static int port = ConfigUtil.instance().mConfigObject.optInt(ConfigType.UDP_CLIENT_PORT);

    /**
     * Each constant carries the measurement name that opens a record built by getMessage.
     */
    public enum PageType {
        INDEXT_PAGE("visit_index_page"),
        CHAT_PAGE("visit_chat_page"),
        HOTACTIVITY_PAGE("visit_mehotactivities_page"),
        RECOMMENDED_PAGE("visit_mereferral_page"),
        OPENACCOUNT_PAGE("visit_openaccount_page"),
        DEPOSIT_PAGE("deposit_deposit_page_interface"),
        DEPOSIT_LOGIN_PAGE("deposit_single_sign_interface"),
        DRAWA_PAGE("visit_withdrawal_page");

        PageType(String value) {
            this.value = value;
        }

        String value;

        public String getValue() {
            return value;
        }
    }
    /**
     * Builds one record: the page name and fixed tags joined by commas, then a space, then the
     * errno and elapsed fields. For example, CHAT_PAGE with 0 and 1.5f ends in "
     * errno=0,elapsed=1.5".
     */
    private static String getMessage(PageType table, int pageSuccess, float time) {
        StringBuilder message = new StringBuilder();
        message.append(table.getValue())
                .append(",business_unit=")
                .append("fx")
                .append(",type=")
                .append("performance_data")
                .append(",access_terminal_type=")
                .append("app")
                .append(",access_terminal_name=")
                .append("gts2")
                .append(",mobile_platform=")
                .append("android")
                .append(",version=")
                .append(DeviceUtil.instance().appVersionName(AppMain.getApp()))
                .append(",IP=");
        // Only an empty cached IP triggers the blocking HTTP lookup, which runs on the sending
        // thread. After a lookup succeeds it is skipped for later records; if it fails, the IP tag
        // stays empty and the next record tries again.
        if (0 < IP.length()) {
            message.append(IP);
        } else {
            message.append(GetNetIp());
        }
        message.append(" errno=")
                .append(pageSuccess)
                .append(",")
                .append("elapsed=")
                .append(time);
        Logger.e("UDPClient:" + message.toString());
        return message.toString();
    }

    /**
     * Never throws to its caller: each failure is caught and written into the returned log text
     * instead.
     */
    private static String send(PageType table, int pageSuccess, float time) {
        String Content = getMessage(table, pageSuccess, time);
        // 创建一个StringBuilder对象用于保存日志
        StringBuilder logSb = new StringBuilder();
        DatagramPacket dPacket;
        InetAddress serverAddress = null;
        DatagramSocket dSocket = null;
        // 解析服务器地址
        try {
            // Address lookup and socket creation are tried separately so each failure gets its own
            // log line. The send step still runs afterwards, and with a null socket it throws a
            // NullPointerException that the RuntimeException catch records.
            serverAddress=InetAddress.getByName(host());
            logSb.append("UDPClient 已找到服务器,连接中...").append("/n");
            // 找不到
        } catch (UnknownHostException e) {
            // 添加日志记录
            logSb.append("UDPClient 未找到服务器.").append("/n");
            e.printStackTrace();
        }
        // 创建DatagramSocket对象
        try {
            dSocket = new DatagramSocket();
            logSb.append("UDPClient 正在连接服务器...").append("/n");
            // 发生异常
        } catch (SocketException e) {
            e.printStackTrace();
            // 添加日志记录
            logSb.append("UDPClient 服务器连接失败.").append("/n");
        }
        int len=0;
        if (Content == null) {
            len = 0;
        } else {
            len = Content.length();

        }
        // 发送消息
        try {
            // 创建DatagramPacket对象
            dPacket = new DatagramPacket(Content.getBytes(), len, serverAddress, port);
            dSocket.send(dPacket);
            // 测试用
            Log.d("tian","msg=="+Content+"dpackage="+dPacket.getData()+"dPacket.leng="+dPacket.getLength());
            logSb.append("UDPClient 消息发送成功!").append("/n");
            //发送消息异常
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            //添加日志记录
            logSb.append("UDPClient 消息发送失败.").append("/n");
        }
        // 关闭DatagramSocket对象
        if (dSocket != null) {
            // Closed after every attempt, whether or not it succeeded, since each call opens a
            // fresh socket.
            dSocket.close();
        }
        return logSb.toString();
    }
    // 得到ip地址，返回ip（结束）
    public static String GetNetIp() {
        // Fetches a page whose body wraps a JSON object, reads its cip value into the shared IP
        // field, and returns that field.
        HttpURLConnection httpConnection = null;
        try {
            URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            httpConnection = (HttpURLConnection) NBSInstrumentation.openConnection(infoUrl.openConnection());

            httpConnection.setUseCaches(false);
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                StringBuilder strBber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBber.append(line + "\n");
                }
                reader.close();
                Logger.e("GetNetIp = " + strBber.toString());
                String str = strBber.toString();
                String temStr = "";
                if (str.contains("{") && str.contains("}")) {
                    // Keeps the text from the first '{' through the first '}', dropping whatever
                    // wraps the object.
                    temStr = str.substring(str.indexOf("{"), str.indexOf("}") + 1);
                    if (JsonUtil.isJsonData(temStr)) {
                        try {
                            IP = NBSJSONObjectInstrumentation.init(temStr).optString("cip");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception clears the cache, so the next getMessage call retries the lookup.
            IP = "";
            Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return IP;
    }
    /**
     * Returns at once; the record is built and sent on a new thread because both the IP lookup and
     * the UDP send are blocking network calls.
     */
    public static void sendUDP(final PageType table, final int pageSuccess, long startTime) {
        // Elapsed time is measured here, before the thread starts, so thread start-up is not
        // counted. For example, a start 2500 ms ago gives 2.5 seconds.
        final float time = (System.currentTimeMillis() - startTime) / 1000.0f;
        // 创建发送数据的线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用send方法
                Logger.e(send(table, pageSuccess, time));
            }
        }).start();
    }

}
