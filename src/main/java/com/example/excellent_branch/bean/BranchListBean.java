/*
 * Gson model of a flat list of id-and-name entries under "list", each with a select flag for UI
 * state. BranchDialog shows the names and hands back the chosen entry.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 地区下的支部列表
 */
public class BranchListBean {

    /**
     * Null when the JSON lacks "list"; BranchDialog.setData iterates it directly.
     */
    private List<ListBean> list;

    public static BranchListBean objectFromData(String str) {
        return new Gson().fromJson(str, BranchListBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        /**
         * Stays false after parsing unless the JSON has a "select" key.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
