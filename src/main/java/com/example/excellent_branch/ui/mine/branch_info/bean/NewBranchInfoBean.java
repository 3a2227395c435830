/*
 * Parses one page of branch exchange rows with Gson: id, title, plain-text con, an is_top flag and
 * a readnum count. Each field is named after its key, and unknown keys are skipped. Its row shape
 * matches ExchangeBean.DataBean field for field, but the two are separate types and not
 * interchangeable in Java.
 */
package com.example.excellent_branch.ui.mine.branch_info.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Branch/binflist: one page of the branch's exchange items.
 */
public class NewBranchInfoBean {

    /**
     * data : [{"id":"5","title":"…","con":"plain text","is_top":0,"readnum":8}]
     */

    private List<DataBean> data;

    /**
     * Null or empty text returns null, and bad JSON throws.
     */
    public static NewBranchInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, NewBranchInfoBean.class);
    }

    /**
     * This is null when the data key is missing.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String con;
        /**
         * is_top and readnum are ints, so an absent key reads 0.
         */
        private int is_top;
        private int readnum;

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

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public int getReadnum() {
            return readnum;
        }

        public void setReadnum(int readnum) {
            this.readnum = readnum;
        }
    }
}
