/*
 * Parsed reply of the conversation-history call: the other user's id and avatar, and the list of
 * messages exchanged. Gson maps JSON keys onto private fields of the same name. Keys the classes
 * don't declare, such as nickname or a message's id and time, are dropped during parsing.
 * DataBean.avatar has no JSON key to match, so it stays null until something calls its setter.
 */
package com.example.excellent_branch.ui.mine.news.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /User/oldprinews: the other party and the messages between the two users, oldest first.
 */
public class PrivateLetterBean {

    /**
     * userinfo : {"id":"2","nickname":"李管理","avatar":"http://…"}
     * data : [{"id":"9","user_id":"2","to_user_id":"1","message":"…","time":"05-01 10:20"}]
     */

    private UserinfoBean userinfo;
    /**
     * Messages in the order the reply lists them; null when the "data" key is missing.
     */
    private List<DataBean> data;

    /**
     * A new Gson per call; malformed JSON throws JsonSyntaxException.
     */
    public static PrivateLetterBean objectFromData(String str) {
        return new Gson().fromJson(str, PrivateLetterBean.class);
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Only id and avatar are kept from userinfo; Gson ignores its other keys.
     */
    public static class UserinfoBean {
        private String id;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    public static class DataBean {
        /**
         * user_id : the sender
         * avatar : not in the reply; set by the screen from the sender
         */

        private String user_id;
        private String message;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
