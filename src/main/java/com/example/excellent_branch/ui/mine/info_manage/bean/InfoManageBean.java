/*
 * Parses one page of the user's articles, or a single row, with Gson. Fields are matched to JSON
 * keys by name, so a row written out by Gson and read back through DataBean.objectFromData returns
 * the same values; this is how it serves as the json_data payload.
 */
package com.example.excellent_branch.ui.mine.info_manage.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Branch/uartlist: one page of the user's own articles. A row is also the edit payload
 * ("json_data") of ReleaseHomeActivity.
 */
public class InfoManageBean {

    /**
     * data : [{"id":"12","cate_id":"3","cate_name":"支部动态","title":"…","con":"raw text",
     *          "coverimage":"http://…","images":[{"url":"http://…"}],"is_open":0,"status":2,
     *          "reviewer_name":"张主委"}]
     */

    private List<DataBean> data;

    public static InfoManageBean objectFromData(String str) {
        return new Gson().fromJson(str, InfoManageBean.class);
    }

    /**
     * This is null, not an empty list, when data is absent.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Unlike the page, a row can be parsed on its own. Every field has a setter, so code can
     * change a row in place.
     */
    public static class DataBean {
        private String id;
        private String cate_id;
        private String cate_name;
        private String title;
        private String con;
        private String coverimage;
        private List<ImagesBean> images;
        /**
         * is_open and status are ints, so an absent key reads 0.
         */
        private int is_open;
        private int status;
        private String reviewer_name;

        /**
         * Reads a single row. A row of InfoExamineBean written whole with Gson fills id, cate_id,
         * cate_name, title, con, coverimage, images, is_open and status here, since those keys
         * match. reviewer_name stays null because that class has no such field.
         */
        public static DataBean objectFromData(String str) {
            return new Gson().fromJson(str, DataBean.class);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public String getCoverimage() {
            return coverimage;
        }

        public void setCoverimage(String coverimage) {
            this.coverimage = coverimage;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getReviewer_name() {
            return reviewer_name;
        }

        public void setReviewer_name(String reviewer_name) {
            this.reviewer_name = reviewer_name;
        }

        /**
         * Also the element type of InfoExamineBean's images, so a change here affects both.
         */
        public static class ImagesBean {
            /**
             * url : http://…
             */

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
