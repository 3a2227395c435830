/*
 * Parses an exchange detail's title and con from JSON with Gson. Keys must equal the field names,
 * and any absent key leaves its field null.
 */
package com.example.excellent_branch.ui.detailed_info.bean;

import com.google.gson.Gson;

/**
 * 交流详情：con 是纯文本
 */
public class ExchangeDetailedBean {

    private String title;
    private String con;

    public static ExchangeDetailedBean objectFromData(String str) {
        return new Gson().fromJson(str, ExchangeDetailedBean.class);
    }

    public String getTitle() {
        return title;
    }

    public String getCon() {
        return con;
    }
}
