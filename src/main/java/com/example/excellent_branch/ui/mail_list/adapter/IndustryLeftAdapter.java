/*
 * Renders the top-level trade categories in IndustryFragment's left column; tapping a row there
 * marks it selected and loads its children into the right column.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.TradeListBean;

public class IndustryLeftAdapter extends BaseQuickAdapter<TradeListBean.ListBean, BaseViewHolder> {
    public IndustryLeftAdapter() {
        super(R.layout.item_industry_left);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TradeListBean.ListBean item) {
        // Selected state is set on the l_bg container, so the chosen category's background is
        // restyled once the flag changes and the adapter is notified.
        helper.getView(R.id.l_bg).setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
