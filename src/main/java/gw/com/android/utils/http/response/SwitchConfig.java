/*
 * Data holder in which content nests an open flag and a URL, readable only through getters;
 * content stays null unless filled in from outside.
 */
package gw.com.android.utils.http.response;

/**
 * 远程开关配置：打开时跳转到 H5 地址
 */
public class SwitchConfig {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private boolean open;
        private String url;

        public boolean getOpen() {
            return open;
        }

        public String getUrl() {
            return url;
        }
    }
}
