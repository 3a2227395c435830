/*
 * Binds branch articles to rows showing a cover image and a title. Implementing LoadMoreModule
 * gives the adapter the getLoadMoreModule() that BranchInfoListFragment uses to page the list.
 */
package com.example.excellent_branch.ui.mine.branch_info.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.branch_info.bean.BranchInfoBean;
import com.example.excellent_branch.utils.GlideUtils;

/**
 * 支部信息
 */
public class BranchInfoOneAdapter extends BaseQuickAdapter<BranchInfoBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public BranchInfoOneAdapter() {
        super(R.layout.item_branch_info_one);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BranchInfoBean.DataBean item) {
        // The cover URL is loaded into iv_pic through GlideUtils; the row view is looked up on
        // each bind.
        GlideUtils.displayR(getContext(), item.getCoverimage(), (ImageView) holder.getView(R.id.iv_pic),3);
        holder.setText(R.id.tv_title,item.getTitle());
    }
}
