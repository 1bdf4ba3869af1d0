/*
 * Declares the callback contract for responses that arrive through JNI, plus a registry of Android
 * Handlers keyed by a type string. Both the instance field and the map are static, so every
 * listener shares them.
 */
package gw.com.jni.library.terminal;

import android.os.Handler;

import java.util.HashMap;

/**
 * JNI回调函数类
 */
public abstract class DataListener {

    public static DataListener instance;
    public static HashMap<String, Handler> jniCallbackHandlerList = new HashMap<String, Handler>();

    /**
     * @param resourceID 资源路径
     * @param protocol   协议号
     * @param length     应答数据长度
     * @Description: 返回数据
     */
    public abstract void onServerResponse(int resourceID, int protocol, Object data, int start, int length);

    public abstract void onServerResponse(int protocol, int errorNo, int reqId, String msg);

    /**
     * A null type or handler is ignored. Registering an existing type replaces the earlier
     * handler, since the map holds one per key.
     */
    public void addJniCallBackHandler(String type, Handler handler) {
        if (type == null || handler == null) {
            return;
        }
        System.out.println("addJniCallBackHandler key=" + type);
        jniCallbackHandlerList.put(type, handler);
    }

    public void removeJniCallBackHandler(String type) {
        System.out.println("removeJniCallBackHandler key= " + type);
        jniCallbackHandlerList.remove(type);
    }


    /**
     * Returns null when no handler is registered under the type.
     */
    public Handler getHandler(String type) {
        if (jniCallbackHandlerList.containsKey(type)) {
            return jniCallbackHandlerList.get(type);
        } else {
            return null;
        }
    }


}
