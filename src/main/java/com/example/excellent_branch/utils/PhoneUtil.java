/*
 * Checks that a whole string has the form of a mainland mobile number.
 */
package com.example.excellent_branch.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneUtil {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobile(String mobile) {
        // "13812345678" matches, "12812345678" fails on its second digit, and a null input throws.
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
