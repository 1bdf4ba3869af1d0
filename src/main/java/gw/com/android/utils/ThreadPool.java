/*
 * Lazily creates one shared instance holding a cached thread pool, which reuses idle threads and
 * starts new ones with no upper limit; execute hands tasks straight to it.
 */
package gw.com.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {
    private static ThreadPool mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that concurrent first calls still create only one pool.
     */
    public static synchronized ThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
