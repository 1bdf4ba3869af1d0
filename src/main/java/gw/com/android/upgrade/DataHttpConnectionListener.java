/*
 * Tracks download progress for one connection. The caller resets the counters with
 * onConnectionStart, sets the expected size with setReceiveTotalLength, then reports each chunk
 * through updateReceiveProgress. That method adds each chunk to a running byte count and forwards
 * it to the abstract onReceiveProgress. Subclasses supply the start, finish, error and success
 * reactions.
 */
package gw.com.android.upgrade;

/**
 * 安装包下载进度回调：下载线程调用 onConnectionStart / setReceiveTotalLength / updateReceiveProgress，
 * 由本类累计已下载的字节数并回调 onReceiveProgress
 */
public abstract class DataHttpConnectionListener {
    private long mTotalLength = 0;
    private long mDownloadSize = 0;

    public abstract void onStart();

    public abstract void onFinished();

    /**
     * @param responseLength 本次读取的字节数
     * @param downloadSize   已下载的字节数
     * @param totalSize      总字节数
     */
    public abstract void onReceiveProgress(int responseLength, long downloadSize, long totalSize);

    public abstract void onError(String msg);

    public abstract void onSuccess();

    /**
     * 开始连接：重置计数
     */
    public void onConnectionStart() {
        mTotalLength = 0;
        mDownloadSize = 0;
        onStart();
    }

    /**
     * Takes an int, so the expected size is limited to the int range; zero or a negative value
     * keeps progress from being reported.
     */
    public void setReceiveTotalLength(int totalLength) {
        mTotalLength = totalLength;
    }

    /**
     * 累计已读取的字节数；总长度未知（服务器未给出长度）时不回调进度
     */
    public void updateReceiveProgress(int bytesRead) {
        mDownloadSize += bytesRead;
        if (mTotalLength > 0) {
            onReceiveProgress(bytesRead, mDownloadSize, mTotalLength);
            // Uses >= so onFinished fires once the count reaches the total: with a total of 1000,
            // chunks of 600 and 400 give 1000 and fire it, and any further call fires it again.
            if (mDownloadSize >= mTotalLength) {
                onFinished();
            }
        }
    }
}
