/*
 * Parsed page of system messages, each with a title, a plain-text body and an update time already
 * formatted as text. objectFromData hands the JSON to Gson, which fills the fields named like the
 * JSON keys; undeclared keys such as id are dropped.
 */
package com.example.excellent_branch.ui.mine.news.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /User/sysnewslist: one page of system messages.
 */
public class SystemMessageBean {

    /**
     * data : [{"id":"1","title":"…","con":"plain text","updatetime_text":"2024-05-01 10:00"}]
     */

    private List<DataBean> data;

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException. A reply without a "data" key leaves
     * getData() null.
     */
    public static SystemMessageBean objectFromData(String str) {
        return new Gson().fromJson(str, SystemMessageBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String con;
        /**
         * Display text from the server; nothing here parses it as a date.
         */
        private String updatetime_text;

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

        public String getUpdatetime_text() {
            return updatetime_text;
        }

        public void setUpdatetime_text(String updatetime_text) {
            this.updatetime_text = updatetime_text;
        }
    }
}
