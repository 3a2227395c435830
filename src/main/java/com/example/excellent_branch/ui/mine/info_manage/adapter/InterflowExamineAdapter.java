/*
 * Binds review-queue exchange rows from InterflowManageBean items: title and text content, a
 * status badge, and up to four action buttons chosen by status. The four buttons are registered as
 * child clicks, so the hosting screen receives their taps. Unlike the article review rows, no
 * cover image is loaded.
 */
package com.example.excellent_branch.ui.mine.info_manage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;

public class InterflowExamineAdapter extends BaseQuickAdapter<InterflowManageBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public InterflowExamineAdapter() {
        super(R.layout.item_interflow_examine);
        // Only these ids forward clicks to the screen's child click listener. A new button needs
        // its id listed here.
        addChildClickViewIds(R.id.tv_through,R.id.tv_edit,R.id.tv_overrule,R.id.tv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, InterflowManageBean.DataBean item) {
        // Title and content are set on every bind before the status switch, so a recycled row
        // never keeps another item's text.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content,item.getCon());
        // Same layout rules as InfoExamineAdapter. setGone(id, false) shows a view. Each case sets
        // all four buttons because holders are recycled; statuses 0 to 4 each have a case.
        switch (item.getStatus()){
            // Both pending statuses show all four actions, with delete in the bg_a_frame
            // background and color_444444 text.
            case 0:
            case 1:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_not_reviewed)
                        .setGone(R.id.tv_through,false)
                        .setGone(R.id.tv_edit,false)
                        .setGone(R.id.tv_overrule,false)
                        .setGone(R.id.tv_delete,false)
                        .setBackgroundResource(R.id.tv_delete, R.drawable.bg_a_frame)
                        .setTextColorRes(R.id.tv_delete,R.color.color_444444);
                break;
            // Approved (2) and rejected (3) rows keep only delete, styled with the F43838 frame
            // and text.
            case 2:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_passed)
                        .setGone(R.id.tv_through,true)
                        .setGone(R.id.tv_edit,true)
                        .setGone(R.id.tv_overrule,true)
                        .setGone(R.id.tv_delete,false)
                        .setBackgroundResource(R.id.tv_delete, R.drawable.bg_f43838_frame)
                        .setTextColorRes(R.id.tv_delete,R.color.color_F43838);
                break;
            case 3:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_reject)
                        .setGone(R.id.tv_through,true)
                        .setGone(R.id.tv_edit,true)
                        .setGone(R.id.tv_overrule,true)
                        .setGone(R.id.tv_delete,false)
                        .setBackgroundResource(R.id.tv_delete, R.drawable.bg_f43838_frame)
                        .setTextColorRes(R.id.tv_delete,R.color.color_F43838);
                break;
            case 4:
                // An item its publisher deleted shows no badge and offers no action.
                holder.setImageDrawable(R.id.iv_head, null)
                        .setGone(R.id.tv_through,true)
                        .setGone(R.id.tv_edit,true)
                        .setGone(R.id.tv_overrule,true)
                        .setGone(R.id.tv_delete,true);
                break;
        }
    }
}
