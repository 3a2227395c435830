/*
 * Turns a string's first character into its lowercase pinyin initial through pinyin4j.
 */
package com.example.excellent_branch.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class Cn2Spell {

    /**
     * 首字的拼音首字母（小写）；不是汉字时原样返回首字。"张三" → "z"，"a" → "a"
     */
    public static String getPinYinFirstLetter(String str) {
        // str must not be empty: charAt(0) throws StringIndexOutOfBoundsException on an empty
        // string.
        char word = str.charAt(0);
        // Characters with several readings return several entries; only the first reading is used.
        // pinyin4j returns null for characters that are not Chinese.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {
            return String.valueOf(pinyinArray[0].charAt(0));
        }
        return String.valueOf(word);
    }
}
