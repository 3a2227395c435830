/*
 * Parsed page of the study list. Each entry carries an id, a title and a cover image URL. Gson
 * fills the fields by key name, and since there are no setters the values come only from parsing.
 */
package com.example.excellent_branch.ui.study.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 学习列表（一页）
 */
public class StudyBean {

    /**
     * Null when the reply has no "data" key.
     */
    private List<DataBean> data;

    public static StudyBean objectFromData(String str) {
        return new Gson().fromJson(str, StudyBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String coverimage;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverimage() {
            return coverimage;
        }
    }
}
