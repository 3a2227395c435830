/*
 * One contact's details, parsed by Gson with each field named after its JSON key. Strings and the
 * image list stay null when their key is absent, while the int fields fall back to 0. is_follow is
 * the only field with a setter.
 */
package com.example.excellent_branch.ui.mail_list.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 联系人详情
 */
public class PersonalDetailsBean {

    private String id;
    private String avatar;
    private String nickname;
    /**
     * Each image arrives as an object carrying a url, not as a bare string.
     */
    private List<BioImagesBean> bio_images;
    private String branch_name;
    private int telepri;
    private String telephone;
    private int gender;
    private String trade_name;
    private String bio;
    private int is_follow;

    /**
     * Makes a fresh Gson on each call; null or empty input returns null.
     */
    public static PersonalDetailsBean objectFromData(String str) {
        return new Gson().fromJson(str, PersonalDetailsBean.class);
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public List<BioImagesBean> getBio_images() {
        return bio_images;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public int getTelepri() {
        return telepri;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getGender() {
        return gender;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public String getBio() {
        return bio;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public static class BioImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
