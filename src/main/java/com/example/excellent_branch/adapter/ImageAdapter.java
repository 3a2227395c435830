/*
 * Binds each banner entry of the home data into the carousel by loading its image address with
 * Glide into the holder's ImageView.
 */
package com.example.excellent_branch.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.excellent_branch.bean.HomeBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 首页轮播图适配器
 */
public class ImageAdapter extends BannerImageAdapter<HomeBean.BannerBean> {

    private Context context;

    public ImageAdapter(List<HomeBean.BannerBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeBean.BannerBean data, int position, int size) {
        // Center-crop fills the whole slide and trims any overflow instead of letterboxing.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide is scoped to the given context, so image loads follow that context's lifecycle.
        Glide.with(context).load(data.getImage()).into(holder.imageView);
    }
}
