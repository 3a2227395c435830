/*
 * Gson model of an upload result that holds only the returned "url", which is null if the key is
 * absent.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

/**
 * 上传文件后返回的地址
 */
public class UploadFileBean {

    private String url;

    public static UploadFileBean objectFromData(String str) {
        return new Gson().fromJson(str, UploadFileBean.class);
    }

    public String getUrl() {
        return url;
    }
}
