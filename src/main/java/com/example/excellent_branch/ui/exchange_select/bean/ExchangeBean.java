/*
 * Parses one page of exchange rows with Gson into a list under the data key; keys must match field
 * names.
 */
package com.example.excellent_branch.ui.exchange_select.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 交流列表（一页）
 */
public class ExchangeBean {

    /**
     * This is null, not empty, when the data key is missing.
     */
    private List<DataBean> data;

    public static ExchangeBean objectFromData(String str) {
        return new Gson().fromJson(str, ExchangeBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * The int fields read 0 when their key is absent, so a row without is_top or readnum looks
         * the same as one that sends 0.
         */
        private int is_top;
        private String title;
        private String con;
        private int readnum;

        public String getId() {
            return id;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getTitle() {
            return title;
        }

        public String getCon() {
            return con;
        }

        public int getReadnum() {
            return readnum;
        }
    }
}
