/*
 * Gson model of one flat JSON object whose keys match the field names exactly; it is read-only
 * once parsed.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

/**
 * 基础信息：协议页面地址和客服电话
 */
public class BasicInfoBean {

    /**
     * These snake_case names must match the JSON keys, because Gson maps fields by name.
     */
    private String service_agreement;
    private String privacy_agreement;
    private String aboutus_agreement;
    private String contact_us;
    private String service_telephone;

    /**
     * Returns null for empty input; each absent key leaves its getter returning null.
     */
    public static BasicInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, BasicInfoBean.class);
    }

    public String getService_agreement() {
        return service_agreement;
    }

    public String getPrivacy_agreement() {
        return privacy_agreement;
    }

    public String getAboutus_agreement() {
        return aboutus_agreement;
    }

    public String getContact_us() {
        return contact_us;
    }

    public String getService_telephone() {
        return service_telephone;
    }
}
