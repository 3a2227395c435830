/*
 * Parses the branch member response: a top-level user_ident plus a list of members, each with an
 * id, a name, an avatar and the status and ident codes noted below. Gson matches keys to field
 * names. Every field also has a setter, so the whole object can be built or edited in code.
 */
package com.example.excellent_branch.ui.mine.branch_address_book.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Contacts/branch: the members of the caller's branch.
 */
public class BranchAddressBookBean {

    /**
     * user_ident : 1
     * list : [{"user_id":"4","nickname":"赵申请","avatar":"http://…","status":0,"ident":0}]
     */

    private int user_ident;
    /**
     * This is null if list is missing; an empty JSON array gives an empty list.
     */
    private List<ListBean> list;

    public static BranchAddressBookBean objectFromData(String str) {
        return new Gson().fromJson(str, BranchAddressBookBean.class);
    }

    /**
     * Reads 0 when user_ident is absent, the same as a sent 0.
     */
    public int getUser_ident() {
        return user_ident;
    }

    public void setUser_ident(int user_ident) {
        this.user_ident = user_ident;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member row; user_id is a String while status and ident are ints.
     */
    public static class ListBean {
        /**
         * user_id : 4
         * nickname : 赵申请
         * avatar : http://…
         * status : 0    0=待审核 1=已通过 2=已拒绝
         * ident : 0     0=成员 1=支部主委 2=支部管理员
         */

        private String user_id;
        private String nickname;
        private String avatar;
        /**
         * A missing status reads 0, the same code as a row awaiting review. A missing ident
         * likewise reads 0, the same as a plain member.
         */
        private int status;
        private int ident;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIdent() {
            return ident;
        }

        public void setIdent(int ident) {
            this.ident = ident;
        }
    }
}
