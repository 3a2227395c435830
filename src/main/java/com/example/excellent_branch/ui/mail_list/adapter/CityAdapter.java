/*
 * Shows the city entries of AddressSelectBean as item_city rows, writing the name to the title and
 * each item's select flag to the row's background container.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;

public class CityAdapter extends BaseQuickAdapter<AddressSelectBean.CityChildrenBean, BaseViewHolder> {
    public CityAdapter() {
        super(R.layout.item_city);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AddressSelectBean.CityChildrenBean item) {
        // Selection goes on the l_bg container rather than the title, so styling tied to that
        // container follows the item's flag after each redraw.
        helper.getView(R.id.l_bg).setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
