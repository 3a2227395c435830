/*
 * Gson model of a two-level industry tree under "list": each top entry has a name and a "children"
 * list, and every node carries a select flag for UI state. IndustryDialog shows top-level names in
 * one wheel and the chosen entry's children in the other, and returns both on confirm.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 行业列表：一级行业下带二级行业
 */
public class TradeListBean {

    /**
     * Null when the JSON lacks "list".
     */
    private List<ListBean> list;

    public static TradeListBean objectFromData(String str) {
        return new Gson().fromJson(str, TradeListBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        /**
         * IndustryDialog reads this both to fill the child wheel and to pick the confirmed child
         * by position.
         */
        private List<ChildrenBean> children;
        /**
         * Stays false unless the JSON carries a "select" key.
         */
        private boolean select;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Nested inside ListBean, so it is referenced as TradeListBean.ListBean.ChildrenBean.
         */
        public static class ChildrenBean {
            private String id;
            private String name;
            /**
             * Defaults to false, like the parent's flag.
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
}
