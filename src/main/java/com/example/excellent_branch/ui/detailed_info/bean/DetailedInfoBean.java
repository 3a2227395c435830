/*
 * Holds one parsed article detail. Gson fills the private fields by reflection and matches JSON
 * keys to field names exactly, so a renamed field silently stays null. The follow and praise flags
 * are the only values with setters, so they alone can change after parsing.
 */
package com.example.excellent_branch.ui.detailed_info.bean;

import com.google.gson.Gson;

/**
 * 文章详情：con 和 share_url 都是页面地址
 */
public class DetailedInfoBean {

    private String id;
    private String title;
    private String con;
    private String share_url;
    private String coverimage;
    private String createtime_text;
    /**
     * Boxed, so a missing key leaves null and unboxing it throws.
     */
    private Integer is_follow;
    private Integer is_praise;
    private UserBean user;

    /**
     * Makes a new Gson on each call. A null or empty string gives null, and malformed text throws
     * JsonSyntaxException.
     */
    public static DetailedInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, DetailedInfoBean.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCon() {
        return con;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCoverimage() {
        return coverimage;
    }

    public String getCreatetime_text() {
        return createtime_text;
    }

    public Integer getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(Integer is_follow) {
        this.is_follow = is_follow;
    }

    public Integer getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(Integer is_praise) {
        this.is_praise = is_praise;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Nested object under the user key; it is null when that key is absent.
     */
    public static class UserBean {
        private String id;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
