/*
 * Parses one page of followed people with Gson. Each row keeps to_user_id, nickname, avatar and
 * branch_name, all as Strings read by field name. Other keys are dropped, and an absent key leaves
 * null.
 */
package com.example.excellent_branch.ui.mine.follow.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /User/followlist: one page of the people the user follows.
 */
public class FollowBean {

    /**
     * data : [{"to_user_id":"1","nickname":"张主委","avatar":"http://…","branch_name":"佛山分院"}]
     */

    private List<DataBean> data;

    /**
     * A null or empty string returns null instead of an empty page.
     */
    public static FollowBean objectFromData(String str) {
        return new Gson().fromJson(str, FollowBean.class);
    }

    /**
     * May be null when data is absent, so check it before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field has a setter, so rows of the same shape can be built by hand.
     */
    public static class DataBean {
        private String to_user_id;
        private String nickname;
        private String avatar;
        private String branch_name;

        public String getTo_user_id() {
            return to_user_id;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public void setBranch_name(String branch_name) {
            this.branch_name = branch_name;
        }
    }
}
