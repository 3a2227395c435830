/*
 * Renders the province entries of AddressSelectBean as item_province rows, with the name in the
 * title and the item's select flag on the l_bg background container.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;

public class ProvinceAdapter extends BaseQuickAdapter<AddressSelectBean.ProvinceChildrenBean, BaseViewHolder> {
    public ProvinceAdapter() {
        super(R.layout.item_province);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AddressSelectBean.ProvinceChildrenBean item) {
        // The flag is only read here; whoever handles the click must set it and refresh the
        // adapter for the highlight to move.
        helper.getView(R.id.l_bg).setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
