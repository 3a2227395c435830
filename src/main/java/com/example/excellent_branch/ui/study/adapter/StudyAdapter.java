/*
 * Binds each study item to an item_study row showing its cover image with rounded corners and its
 * title. BaseQuickAdapter inflates the layout passed to the constructor and calls convert once for
 * each row it binds. Implementing LoadMoreModule makes getLoadMoreModule() available to the
 * fragment that pages the list.
 */
package com.example.excellent_branch.ui.study.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.study.bean.StudyBean;
import com.example.excellent_branch.utils.GlideUtils;

/**
 * 学习列表：封面和标题。LoadMoreModule gives the list its load-more footer.
 */
public class StudyAdapter extends BaseQuickAdapter<StudyBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public StudyAdapter() {
        super(R.layout.item_study);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StudyBean.DataBean item) {
        // The radius 3 is in dp; GlideUtils converts it to pixels with the screen density before
        // rounding the corners.
        GlideUtils.displayR(getContext(), item.getCoverimage(), (ImageView) holder.getView(R.id.iv_pic), 3);
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
