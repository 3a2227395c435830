/*
 * Holds the parsed reply of the private-message list call: the count of unread system messages and
 * one summary row for each conversation. objectFromData passes the reply's data JSON to Gson. Gson
 * fills the private fields whose names equal the JSON keys, so each field name must match its key
 * exactly. The getters and setters are plain accessors.
 */
package com.example.excellent_branch.ui.mine.news.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /User/prinewslist: the unread system-message count and one row per conversation.
 */
public class NewsBean {

    /**
     * sysnum : 1
     * list : [{"to_user_id":"2","nickname":"李管理","avatar":"http://…","lastmsg":"…",
     *          "time":"05-01 10:20","noread":2}]
     */

    private int sysnum;
    /**
     * One entry per conversation with another user. It is null when the reply has no "list" key,
     * because Gson leaves absent fields at their Java default.
     */
    private List<ListBean> list;

    /**
     * Makes a new Gson on each call. Malformed JSON makes Gson throw JsonSyntaxException; it does
     * not return null.
     */
    public static NewsBean objectFromData(String str) {
        return new Gson().fromJson(str, NewsBean.class);
    }

    public int getSysnum() {
        return sysnum;
    }

    public void setSysnum(int sysnum) {
        this.sysnum = sysnum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String to_user_id;
        private String nickname;
        private String avatar;
        private String lastmsg;
        private String time;
        /**
         * Unread messages in this conversation; 0 when the key is absent.
         */
        private int noread;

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

        public String getLastmsg() {
            return lastmsg;
        }

        public void setLastmsg(String lastmsg) {
            this.lastmsg = lastmsg;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getNoread() {
            return noread;
        }

        public void setNoread(int noread) {
            this.noread = noread;
        }
    }
}
