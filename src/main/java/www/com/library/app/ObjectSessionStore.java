/*
 * Process-wide static map from string keys to arbitrary objects, with every access synchronized on
 * the class. Objects are stored under a caller's key or a fresh random key, then read, removed, or
 * read and removed in one step. Entries stay until removed, so the map keeps them alive for the
 * life of the process.
 */
package www.com.library.app;

import java.util.HashMap;
import java.util.UUID;

/**
 * 进程内对象存放，用于在界面、服务之间传递不能放进 Bundle 的对象
 */
public class ObjectSessionStore {

    private static final HashMap<String, Object> mObjects = new HashMap<String, Object>();

    public static synchronized Object getObject(String key) {
        return mObjects.get(key);
    }

    public static synchronized void setObject(String key, Object object) {
        mObjects.put(key, object);
    }

    public static synchronized void removeObject(String key) {
        mObjects.remove(key);
    }

    /**
     * 以生成的 key 存入对象，返回该 key
     */
    public static synchronized String insertObject(Object object) {
        // A random UUID makes a clash with an existing key practically impossible.
        String key = UUID.randomUUID().toString();
        mObjects.put(key, object);
        return key;
    }

    /**
     * 取出并移除
     */
    public static synchronized Object popObject(String key) {
        return mObjects.remove(key);
    }
}
