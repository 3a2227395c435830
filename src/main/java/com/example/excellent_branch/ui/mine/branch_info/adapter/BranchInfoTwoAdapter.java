/*
 * Binds exchange posts to rows with an optional pin icon, a title, a body and a read count.
 * Implementing LoadMoreModule provides the paging footer that NewBranchInfoListFragment drives.
 */
package com.example.excellent_branch.ui.mine.branch_info.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.branch_info.bean.NewBranchInfoBean;

/**
 * 支部信息(新)
 */
public class BranchInfoTwoAdapter extends BaseQuickAdapter<NewBranchInfoBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public BranchInfoTwoAdapter() {
        super(R.layout.item_branch_info_two);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NewBranchInfoBean.DataBean item) {
        // is_top 0 hides the pin and any other value shows it. The read count is shown with the
        // suffix appended, e.g. 12 becomes "12阅读".
        holder.setGone(R.id.iv_top,item.getIs_top() == 0)
                .setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_content,item.getCon())
                .setText(R.id.tv_read,item.getReadnum() + "阅读");
    }
}
