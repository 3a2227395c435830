/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng share service: the share
 * platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
