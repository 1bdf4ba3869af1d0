/*
 * Response shape for one page of the news article list: a value list whose items each carry id,
 * title, image URL and creation time as strings. Fields have only getters, so any absent field
 * reads as null.
 */
package gw.com.android.fastnews;

import java.util.List;

/**
 * 资讯文章列表接口返回的一页
 */
public class HHNewsBean {
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String id;
        private String title;
        private String imgurl;
        private String created;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getCreated() {
            return created;
        }
    }
}
