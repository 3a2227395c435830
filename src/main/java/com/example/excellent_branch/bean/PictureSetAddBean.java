/*
 * Mutable holder that nothing here parses; each field starts null and is filled only through its
 * setter.
 */
package com.example.excellent_branch.bean;

import android.net.Uri;

/**
 * 选中的图片：已上传的带 http_uri，本地的带 uri 和 path
 */
public class PictureSetAddBean {

    private String http_uri;
    /**
     * The content Uri and the file path are stored separately, and neither is derived from the
     * other here.
     */
    private Uri uri;
    private String path;

    public String getHttp_uri() {
        return http_uri;
    }

    public void setHttp_uri(String http_uri) {
        this.http_uri = http_uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
