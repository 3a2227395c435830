/*
 * Mutable pair of a display title and a trade_id, built through setters rather than Gson; an unset
 * value reads null.
 */
package com.example.excellent_branch.ui.mail_list.bean;

/**
 * 行业选择结果（industry_data 事件）
 */
public class IndustryDataBean {

    private String title;
    private String trade_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }
}
