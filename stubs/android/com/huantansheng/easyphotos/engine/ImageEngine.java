/*
 * Stand-in for com.huantansheng.easyphotos.engine.ImageEngine of the EasyPhotos album library:
 * the image loader an album is given (the app's GlideEngine implements it).
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
