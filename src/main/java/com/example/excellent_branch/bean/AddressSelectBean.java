/*
 * Gson model of a three-level region tree: a top list of provinces, each with cities, each with
 * areas. objectFromData maps the JSON keys "list", "id", "name" and "children" onto the fields by
 * name. AddressDialog walks the tree by indexing province, then city, then area with each wheel's
 * position.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 省市区三级地区列表
 */
public class AddressSelectBean {

    /**
     * Null if the JSON has no "list" key; AddressDialog.setData iterates it directly.
     */
    private List<ProvinceChildrenBean> list;

    /**
     * Creates a new Gson on each call; malformed JSON throws JsonSyntaxException.
     */
    public static AddressSelectBean objectFromData(String str) {
        return new Gson().fromJson(str, AddressSelectBean.class);
    }

    public List<ProvinceChildrenBean> getList() {
        return list;
    }

    public static class ProvinceChildrenBean {
        private String id;
        private String name;
        /**
         * This province's cities; AddressDialog.showCity loads them into the city wheel.
         */
        private List<CityChildrenBean> children;
        /**
         * Stays false after parsing unless the JSON carries a "select" key.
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

        public List<CityChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<CityChildrenBean> children) {
            this.children = children;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class CityChildrenBean {
        private String id;
        private String name;
        /**
         * This city's areas, which AddressDialog.showArea loads into the area wheel.
         */
        private List<AreaChildrenBean> children;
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

        public List<AreaChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<AreaChildrenBean> children) {
            this.children = children;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Leaf level of the tree, with no children list.
     */
    public static class AreaChildrenBean {
        private String id;
        private String name;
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
