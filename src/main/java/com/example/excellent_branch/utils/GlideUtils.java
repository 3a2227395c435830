/*
 * Static image-loading helpers built on Glide. Avatars from a resource id, URL or Uri are
 * circle-cropped, with a default avatar shown while loading and on failure. Other images are
 * center-cropped with rounded corners whose radius is given in dp. Each public overload only
 * builds the load request and passes it to one of two private helpers that apply the shared
 * options.
 */
package com.example.excellent_branch.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.excellent_branch.R;

/**
 * 图片加载：头像为圆形，其余为圆角
 */
public class GlideUtils {

    public static void displayAvatar(Context context, int resId, ImageView imageView) {
        avatar(Glide.with(context).load(resId), imageView);
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        avatar(Glide.with(context).load(url), imageView);
    }

    public static void displayAvatar(Context context, Uri uri, ImageView imageView) {
        avatar(Glide.with(context).load(uri), imageView);
    }

    /**
     * 圆角图片，radius 单位 dp
     */
    public static void displayR(Context context, String url, ImageView imageView, int radius) {
        rounded(context, Glide.with(context).load(url), imageView, radius);
    }

    public static void displayR(Context context, Uri uri, ImageView imageView, int radius) {
        rounded(context, Glide.with(context).load(uri), imageView, radius);
    }

    /**
     * This overload only center-crops: it rounds no corners and sets no placeholder.
     */
    public static void displayR(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    private static void avatar(RequestBuilder<Drawable> request, ImageView imageView) {
        // The same default image is the placeholder and the error image, so a broken avatar URL
        // still shows it.
        request.apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.icon_avatar)
                        .error(R.mipmap.icon_avatar))
                .into(imageView);
    }

    private static void rounded(Context context, RequestBuilder<Drawable> request, ImageView imageView, int radius) {
        // Converts dp to px with rounding: radius 3 on a density-2.75 screen gives 3 × 2.75 + 0.5
        // = 8.75, which is truncated to 8 px.
        int px = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        // Rounding after the crop puts the rounded corners on the edges of the cropped image.
        request.transform(new CenterCrop(), new RoundedCorners(px)).into(imageView);
    }
}
