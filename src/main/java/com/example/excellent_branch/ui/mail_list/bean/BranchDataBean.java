/*
 * Plain holder with no JSON parsing. Code fills title and branch_id through the setters and passes
 * the object on; both stay null until set.
 */
package com.example.excellent_branch.ui.mail_list.bean;

/**
 * 支部选择结果（branch_data 事件）
 */
public class BranchDataBean {

    private String title;
    private String branch_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }
}
