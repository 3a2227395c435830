/*
 * Carries a chosen title and region_id. Nothing here parses JSON, so both values come only from
 * the setters and are null until set.
 */
package com.example.excellent_branch.ui.mail_list.bean;

/**
 * 地区选择结果（region_data 事件）
 */
public class RegionDataBean {

    private String title;
    private String region_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
}
