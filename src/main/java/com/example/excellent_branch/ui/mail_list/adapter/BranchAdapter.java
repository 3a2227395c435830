/*
 * Renders branch entries as item_branch rows; BranchFragment changes each item's select flag on
 * click and calls notifyDataSetChanged, and convert then copies that flag onto the title view.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BranchListBean;

public class BranchAdapter extends BaseQuickAdapter<BranchListBean.ListBean, BaseViewHolder> {
    public BranchAdapter() {
        super(R.layout.item_branch);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BranchListBean.ListBean item) {
        // The selected state goes on the title text view rather than on the whole row.
        helper.getView(R.id.tv_title).setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
