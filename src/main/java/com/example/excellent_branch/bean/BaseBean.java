/*
 * Gson model of a whole response whose data is a UserBean; code is 0 when the key is absent.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

/**
 * 登录接口的整条返回：code、msg 和用户数据
 */
public class BaseBean {

    private int code;
    private String msg;
    /**
     * Null when the response has no "data" object.
     */
    private UserBean data;

    public static BaseBean objectFromData(String str) {
        return new Gson().fromJson(str, BaseBean.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getData() {
        return data;
    }
}
