/*
 * Stand-in for com.huantansheng.easyphotos.Builder.AlbumBuilder of the EasyPhotos album library.
 * start() opens the device's picture picker (ACTION_GET_CONTENT, image/*, several pictures when
 * the count allows more than one) or its camera (ACTION_IMAGE_CAPTURE) for a result. The album's
 * own menus and the capture's own output file do not exist here, so setPuzzleMenu, setCleanMenu
 * and setFileProviderAuthority change nothing.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class AlbumBuilder {

    private final Activity activity;
    private final boolean camera;
    private int count = 1;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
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
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
