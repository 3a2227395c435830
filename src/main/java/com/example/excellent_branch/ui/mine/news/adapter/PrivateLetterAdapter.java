/*
 * Binds chat messages, putting each one in the left or the right layout depending on whether its
 * user_id equals the id given to setOther_party_id.
 */
package com.example.excellent_branch.ui.mine.news.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.news.bean.PrivateLetterBean;
import com.example.excellent_branch.utils.GlideUtils;

public class PrivateLetterAdapter extends BaseQuickAdapter<PrivateLetterBean.DataBean, BaseViewHolder> {
    /**
     * While this is still null, equals returns false, so every message is placed on the right
     * side.
     */
    private String other_party_id;
    public void setOther_party_id(String other_party_id) {
        this.other_party_id = other_party_id;
    }

    public PrivateLetterAdapter() {
        super(R.layout.item_letter);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PrivateLetterBean.DataBean item) {
        // Both containers are set on every bind because row views are recycled. A message whose
        // user_id matches other_party_id shows on the left and any other shows on the right; a
        // null getUser_id would throw here.
        if (item.getUser_id().equals(other_party_id)) {
            helper.setGone(R.id.l_left, false)
                    .setGone(R.id.l_right, true)
                    .setText(R.id.tv_content_left, item.getMessage());
            GlideUtils.displayAvatar(getContext(), item.getAvatar(), helper.getView(R.id.iv_head_left));
        } else {
            helper.setGone(R.id.l_left, true)
                    .setGone(R.id.l_right, false)
                    .setText(R.id.tv_content_right, item.getMessage());
            GlideUtils.displayAvatar(getContext(), item.getAvatar(), helper.getView(R.id.iv_head_right));
        }
    }
}
