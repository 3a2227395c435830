/*
 * Holds only the nested ListBean, an id-and-name category built in code through its constructor.
 */
package com.example.excellent_branch.bean;

/**
 * 文章分类
 */
public class ArticleCateBean {

    /**
     * Has no setters; id and name are set only by the constructor.
     */
    public static class ListBean {
        private String id;
        private String name;

        public ListBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
