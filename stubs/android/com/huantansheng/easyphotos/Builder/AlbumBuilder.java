/*
 * Stand-in for com.huantansheng.easyphotos.Builder.AlbumBuilder of the EasyPhotos album library.
 * start() opens the album screen (ui.AlbumActivity) for a result, with the camera/album choice, the
 * count and the FileProvider authority for the camera's file. The album's own menus do not exist
 * here, so setPuzzleMenu and setCleanMenu change nothing.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.AlbumActivity;

public class AlbumBuilder {

    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private String authority;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_CAMERA, camera)
                .putExtra(AlbumActivity.EXTRA_COUNT, count)
                .putExtra(AlbumActivity.EXTRA_AUTHORITY, authority), requestCode);
    }
}
