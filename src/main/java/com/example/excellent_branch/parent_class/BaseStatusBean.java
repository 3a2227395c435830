/*
 * Holds the result of one request. All three values are fixed by the constructor and only read
 * afterwards, and data is left as text for callers to parse into their own bean.
 */
package com.example.excellent_branch.parent_class;

/**
 * 接口返回的状态：code 1 为成功，msg 为提示，data 为原始 JSON 文本
 */
public class BaseStatusBean {

    private final boolean success;
    private final String message;
    private final String data;

    public BaseStatusBean(boolean success, String message, String data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
