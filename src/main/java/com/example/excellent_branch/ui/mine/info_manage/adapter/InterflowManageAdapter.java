/*
 * Binds the user's own exchange rows: title, text content, a status badge and an edit button whose
 * visibility follows the status. Edit and delete taps reach the hosting screen as child clicks.
 * convert never touches delete, so it keeps its layout state.
 */
package com.example.excellent_branch.ui.mine.info_manage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;

public class InterflowManageAdapter extends BaseQuickAdapter<InterflowManageBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public InterflowManageAdapter() {
        super(R.layout.item_interflow_manage);
        // Only these two ids forward taps to the screen; a new button needs its id listed here.
        addChildClickViewIds(R.id.tv_edit,R.id.tv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, InterflowManageBean.DataBean item) {
        // Text is set before the switch on every bind, so recycled rows always show their own
        // item.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content,item.getCon());
        // Edit is visible only for the pending statuses 0 and 1. A deleted item (4) shows no
        // badge and no edit, so a recycled row keeps no old badge or edit state.
        switch (item.getStatus()){
//            0：待审核（网站编辑）|1：通过待审核（区管理员）|2：通过且公开|3：驳回待修改（网站编辑）|4：发布者删除
            case 0:
            case 1:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_not_reviewed)
                        .setGone(R.id.tv_edit,false);
                break;
            case 2:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_passed)
                        .setGone(R.id.tv_edit,true);
                break;
            case 3:
                // Status 3 uses icon_failed, matching InfoManageAdapter rather than the examine
                // adapters.
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_failed)
                        .setGone(R.id.tv_edit,true);
                break;
            case 4:
                holder.setImageDrawable(R.id.iv_head, null)
                        .setGone(R.id.tv_edit,true);
                break;
        }
    }
}
