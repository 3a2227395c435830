/*
 * Stand-in for com.umeng.socialize.media.UMImage of the Umeng share service: an image given by
 * its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
