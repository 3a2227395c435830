/*
 * Parses one page of branch article rows with Gson. Each row keeps only id, title and coverimage,
 * and Gson ignores any other keys in the JSON.
 */
package com.example.excellent_branch.ui.mine.branch_info.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Branch/bartlist: one page of the branch's articles of a category.
 */
public class BranchInfoBean {

    /**
     * data : [{"id":"12","title":"…","coverimage":"http://…"}]
     */

    private List<DataBean> data;

    /**
     * Creates a new Gson on each call; null or empty text yields null.
     */
    public static BranchInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, BranchInfoBean.class);
    }

    /**
     * This is null rather than empty when data is absent.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * An all-String row, so every missing key reads null. The setters let code build or edit rows.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String coverimage;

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
    }
}
