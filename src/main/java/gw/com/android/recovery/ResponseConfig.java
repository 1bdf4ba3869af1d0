/*
 * Holds the parsed reply of the upload check, read through getData().getStatus().
 */
package gw.com.android.recovery;

/**
 * 是否需要上传日志的查询结果：data.status "1" 上传，"0" 不上传
 */
public class ResponseConfig {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
