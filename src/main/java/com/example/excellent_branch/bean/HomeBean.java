/*
 * Gson model of the home payload: a "banner" array of image addresses and a "cate" array of
 * id-and-name categories. ImageAdapter consumes the banner entries.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 首页数据：轮播图和文章分类
 */
public class HomeBean {

    /**
     * Null when the key is absent from the JSON.
     */
    private List<BannerBean> banner;
    private List<CateBean> cate;

    public static HomeBean objectFromData(String str) {
        return new Gson().fromJson(str, HomeBean.class);
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public static class BannerBean {
        /**
         * Passed as-is to Glide by ImageAdapter.
         */
        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class CateBean {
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
