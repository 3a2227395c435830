/*
 * Renders the child trades of the chosen category in IndustryFragment's right column, where
 * tapping a row selects that child and posts its name and id.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.TradeListBean;

public class IndustryRightAdapter extends BaseQuickAdapter<TradeListBean.ListBean.ChildrenBean, BaseViewHolder> {
    public IndustryRightAdapter() {
        super(R.layout.item_industry_right);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TradeListBean.ListBean.ChildrenBean item) {
        // Selection is put on the title view; the fragment clears every other flag before setting
        // one, so after a click just the tapped row shows selected.
        helper.getView(R.id.tv_title).setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
