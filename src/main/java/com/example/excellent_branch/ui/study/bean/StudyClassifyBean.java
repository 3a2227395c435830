/*
 * Parsed list of study categories, each an id and a display name. Gson fills the fields by key
 * name, and there are no setters.
 */
package com.example.excellent_branch.ui.study.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 学习分类
 */
public class StudyClassifyBean {

    private List<ListBean> list;

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static StudyClassifyBean objectFromData(String str) {
        return new Gson().fromJson(str, StudyClassifyBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
