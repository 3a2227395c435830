package com.example.excellent_branch.ui.mine.info_manage.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Branch/martlist: one page of the branch's articles to review. A row is passed whole (Gson) to
 * ReleaseHomeActivity, which reads it as an InfoManageBean.DataBean, so it carries the same fields.
 */
public class InfoExamineBean {

    /**
     * data : [{"id":"12","cate_id":"3","cate_name":"支部动态","title":"…","con":"raw text",
     *          "coverimage":"http://…","images":[{"url":"http://…"}],"is_open":0,"status":1}]
     */

    private List<DataBean> data;

    public static InfoExamineBean objectFromData(String str) {
        return new Gson().fromJson(str, InfoExamineBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String coverimage;
        private int status;
        // Read by the edit screen only, through the "json_data" extra.
        private String cate_id;
        private String cate_name;
        private String con;
        private int is_open;
        private List<InfoManageBean.DataBean.ImagesBean> images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverimage() {
            return coverimage;
        }

        public void setCoverimage(String coverimage) {
            this.coverimage = coverimage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
