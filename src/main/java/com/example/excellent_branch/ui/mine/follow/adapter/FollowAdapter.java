/*
 * Binds each followed user to an item_follow row, showing the avatar, nickname and branch name.
 */
package com.example.excellent_branch.ui.mine.follow.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.follow.bean.FollowBean;
import com.example.excellent_branch.utils.GlideUtils;

/**
 * Implementing LoadMoreModule gives this adapter the getLoadMoreModule footer that FollowActivity
 * uses for paging.
 */
public class FollowAdapter extends BaseQuickAdapter<FollowBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public FollowAdapter() {
        super(R.layout.item_follow);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FollowBean.DataBean item) {
        // The avatar is loaded into iv_head through the project's GlideUtils helper.
        GlideUtils.displayR(getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_branch, item.getBranch_name());
    }
}
