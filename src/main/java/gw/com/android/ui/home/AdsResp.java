/*
 * Holds one ads list response as plain data: a list of ad units, each with text, link, cover,
 * targeting strings and a start and end Date. There are only private fields and getters, so values
 * can be filled only by reflection, as a JSON mapper does. Any field missing from the response
 * stays null.
 */
package gw.com.android.ui.home;

import java.util.Date;
import java.util.List;

/**
 * 广告列表接口返回，日期格式 "yyyy-MM-dd HH:mm:ss"
 */
public class AdsResp {
    /**
     * Null when the response has no list.
     */
    private List<AdsUnit> list;

    public List<AdsUnit> getList() {
        return list;
    }

    public static class AdsUnit {
        private String id;
        private String advType;
        private String title;
        private String description;
        private String url;
        private String cover;
        private String accType;
        private String platform;
        private String seat;
        private String channel;
        /**
         * Both dates stay null when the response omits them.
         */
        private Date startDate;
        private Date endDate;

        public String getId() {
            return id;
        }

        public String getAdvType() {
            return advType;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getAccType() {
            return accType;
        }

        public String getPlatform() {
            return platform;
        }

        public String getSeat() {
            return seat;
        }

        public String getChannel() {
            return channel;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }
    }
}
