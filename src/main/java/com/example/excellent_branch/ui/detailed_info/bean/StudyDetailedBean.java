/*
 * Study item detail parsed by Gson, with field names doubling as JSON keys. Only is_praise has a
 * setter, so it is the one value that can change after parsing.
 */
package com.example.excellent_branch.ui.detailed_info.bean;

import com.google.gson.Gson;

/**
 * 学习详情：页面显示 share_url
 */
public class StudyDetailedBean {

    private String id;
    private String title;
    private String share_url;
    private String coverimage;
    /**
     * Integer, not int, so a missing key stays null instead of becoming 0.
     */
    private Integer is_praise;

    public static StudyDetailedBean objectFromData(String str) {
        return new Gson().fromJson(str, StudyDetailedBean.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCoverimage() {
        return coverimage;
    }

    public Integer getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(Integer is_praise) {
        this.is_praise = is_praise;
    }
}
