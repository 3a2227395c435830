/*
 * Binds each system message's title, update-time text and content into one row.
 */
package com.example.excellent_branch.ui.mine.news.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.news.bean.SystemMessageBean;

/**
 * Implementing LoadMoreModule is what provides the load-more module the activity uses for paging.
 */
public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessageBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public SystemMessageAdapter() {
        super(R.layout.item_system_message);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SystemMessageBean.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getUpdatetime_text())
                .setText(R.id.tv_content, item.getCon());
    }
}
