/*
 * Binds the user's own article rows with a title, a cover, a status badge and an edit button, plus
 * a reviewer name that only approved items show. Edit and delete are registered as child clicks
 * for the hosting screen. No case changes delete, so it keeps its layout state.
 */
package com.example.excellent_branch.ui.mine.info_manage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoManageBean;
import com.example.excellent_branch.utils.GlideUtils;

public class InfoManageAdapter extends BaseQuickAdapter<InfoManageBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public InfoManageAdapter() {
        super(R.layout.item_info_manage);
        addChildClickViewIds(R.id.tv_edit,R.id.tv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoManageBean.DataBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        GlideUtils.displayR(getContext(),item.getCoverimage(), (ImageView) holder.getView(R.id.iv_pic), 3);
        // tv_name is hidden at the start of every bind and only status 2 shows it again, so a
        // recycled approved row does not carry its reviewer onto another item.
        holder.setVisible(R.id.tv_name,false);
        switch (item.getStatus()){
//            0：待审核（网站编辑）|1：通过待审核（区管理员）|2：通过且公开|3：驳回待修改（网站编辑）|4：发布者删除
            case 0:
            case 1:
                // Only the pending statuses 0 and 1 keep edit visible. A deleted item (4) shows no
                // badge and no edit, so no status left by a recycled row stays on it.
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_not_reviewed)
                        .setGone(R.id.tv_edit,false);
                break;
            case 4:
                holder.setImageDrawable(R.id.iv_head, null)
                        .setGone(R.id.tv_edit,true);
                break;
            case 2:
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_passed)
                        .setGone(R.id.tv_edit,true)
                        .setVisible(R.id.tv_name,true)
                        .setText(R.id.tv_name,"审核人："+item.getReviewer_name());
                break;
            case 3:
                // Status 3 here uses icon_failed, whereas the examine adapters use icon_reject for
                // the same status.
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_failed)
                        .setGone(R.id.tv_edit,true);
                break;
        }
    }
}
