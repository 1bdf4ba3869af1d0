/*
 * Response shape for one page of 7x24 flash news: data, then an inner data list of items that each
 * hold a title and a created_at string. Fields have only getters, so a missing part of the
 * response comes back as null.
 */
package gw.com.android.fastnews;

import java.util.List;

/**
 * 7x24 快讯接口返回的一页
 */
public class FastNews {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String title;
            private String created_at;

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
