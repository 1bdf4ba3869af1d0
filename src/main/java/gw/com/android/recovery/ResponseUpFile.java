/*
 * Holds the message field of the log-archive upload reply.
 */
package gw.com.android.recovery;

/**
 * 日志压缩包上传结果
 */
public class ResponseUpFile {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
