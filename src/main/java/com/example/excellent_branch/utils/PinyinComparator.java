/*
 * Orders contact entries by section letter, with the "#" section sorted after every letter.
 */
package com.example.excellent_branch.utils;

import com.example.excellent_branch.ui.mail_list.bean.MailListBean;

import java.util.Comparator;

/**
 * 通讯录按分组字母排序，"#" 组排在最后
 */
public class PinyinComparator implements Comparator<MailListBean> {

    @Override
    public int compare(MailListBean o1, MailListBean o2) {
        String s1 = o1.getSection();
        String s2 = o2.getSection();
        // Equal sections are checked first, so two "#" entries tie at 0. With "#" against "A" the
        // result is 1, placing "#" last. Sections must not be null.
        if (s1.equals(s2)) {
            return 0;
        }
        if ("#".equals(s1)) {
            return 1;
        }
        if ("#".equals(s2)) {
            return -1;
        }
        return s1.compareTo(s2);
    }
}
