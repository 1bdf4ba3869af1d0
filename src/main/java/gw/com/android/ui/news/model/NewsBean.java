/*
 * Holds one page of the news list response: the total page count and the news items, each with a
 * title, publish date text, source, cover, link and a list of image paths.
 */
package gw.com.android.ui.news.model;

import java.util.List;

/**
 * 资讯列表接口返回的一页
 */
public class NewsBean {
    /**
     * This is boxed, so it is null when absent, and unboxing it then throws.
     */
    private Integer totalPage;
    private List<ListBean> list;

    public Integer getTotalPage() {
        return totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String publishDate;
        private String source;
        private String cover;
        private String url;
        /**
         * May be null or empty; each entry carries only a file path.
         */
        private List<ImagesBean> images;

        public String getTitle() {
            return title;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getSource() {
            return source;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public List<ImagesBean> getImages() {
            return images;
        }
    }

    public static class ImagesBean {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
