/*
 * Parses one page of articles into DataBean rows under data, using Gson's name-for-name key
 * matching.
 */
package com.example.excellent_branch.ui.home.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 文章列表（一页）
 */
public class ArticleBean {

    /**
     * A missing key gives null, while an empty JSON array gives an empty list.
     */
    private List<DataBean> data;

    public static ArticleBean objectFromData(String str) {
        return new Gson().fromJson(str, ArticleBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /**
         * readnum and is_now are ints, so an absent key reads 0 and cannot be told apart from a
         * sent 0.
         */
        private int readnum;
        private int is_now;
        private String coverimage;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getReadnum() {
            return readnum;
        }

        public int getIs_now() {
            return is_now;
        }

        public String getCoverimage() {
            return coverimage;
        }
    }
}
