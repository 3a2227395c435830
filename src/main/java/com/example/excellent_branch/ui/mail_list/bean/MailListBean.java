/*
 * Holds one contact as Gson parses it from the server's JSON, and objectFromData builds a bean
 * from a string. getSection turns first_letter into a single uppercase A–Z index letter, or "#"
 * otherwise, which MailListAdapter uses to jump between sections. The field names match the JSON
 * keys, which Gson maps by name.
 */
package com.example.excellent_branch.ui.mail_list.bean;

import android.text.TextUtils;

import com.example.excellent_branch.utils.Cn2Spell;
import com.google.gson.Gson;

import java.util.regex.Pattern;

public class MailListBean {

    /**
     * id : 1
     * avatar : /Uploads/Picture/Admin/2020-12-02/5fc6adf50ffef.jpg
     * branch_id : 1
     * trade_id : 2
     * is_follow : 1
     * branch_name : 佛山分院
     * trade_name : 服装
     */

    private String id;
    private String nickname;
    private String avatar;
    /**
     * Boxed types let a missing key stay null rather than 0, so code that unboxes them, such as
     * the is_follow == 1 check in MailListAdapter, needs the value present.
     */
    private Integer branch_id;
    private String first_letter;
    private Integer trade_id;
    private Integer is_follow;
    private String branch_name;
    private String trade_name;

    /**
     * A new Gson is built on each call; malformed JSON makes Gson throw.
     */
    public static MailListBean objectFromData(String str) {
        return new Gson().fromJson(str, MailListBean.class);
    }

    public String getSection() {
        if (TextUtils.isEmpty(first_letter)) return "#";
        // matches() requires the whole converted result to be exactly one ASCII letter, so "b"
        // gives "B" while "1" or "ab" give "#"; an empty or null first_letter already returned
        // "#".
        String section = Cn2Spell.getPinYinFirstLetter(first_letter);
        boolean rs = Pattern.compile("[a-zA-Z]").matcher(section).matches();
        if (rs) {
            return section.toUpperCase();
        } else {
            return "#";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Integer getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(Integer branch_id) {
        this.branch_id = branch_id;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public Integer getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(Integer trade_id) {
        this.trade_id = trade_id;
    }

    public Integer getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(Integer is_follow) {
        this.is_follow = is_follow;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }
}
