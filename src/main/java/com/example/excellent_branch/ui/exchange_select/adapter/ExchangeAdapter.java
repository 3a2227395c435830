/*
 * Binds each exchange entry to an item_exchange row in a list that can page in more rows, filling
 * in its title, content, read count and pin icon.
 */
package com.example.excellent_branch.ui.exchange_select.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;

/**
 * 交流适配器
 */
public class ExchangeAdapter extends BaseQuickAdapter<ExchangeBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public ExchangeAdapter() {
        super(R.layout.item_exchange);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExchangeBean.DataBean dataBean) {
        // The pin icon is hidden only when is_top is 0, and any other value shows it. The read
        // count gets the 阅读 suffix, so 12 becomes "12阅读".
        holder.setGone(R.id.iv_top, dataBean.getIs_top() == 0)
                .setText(R.id.tv_title, dataBean.getTitle())
                .setText(R.id.tv_content,dataBean.getCon())
                .setText(R.id.tv_read,dataBean.getReadnum()+"阅读");

    }
}
