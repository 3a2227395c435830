/*
 * Each item_personal_details row holds a single image view; convert loads the item's url into it
 * through GlideUtils.displayR, and nothing else in the row is bound per item.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mail_list.bean.PersonalDetailsBean;
import com.example.excellent_branch.utils.GlideUtils;

public class PersonalDetailsAdapter extends BaseQuickAdapter<PersonalDetailsBean.BioImagesBean, BaseViewHolder> {
    public PersonalDetailsAdapter() {
        super(R.layout.item_personal_details);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PersonalDetailsBean.BioImagesBean item) {
        GlideUtils.displayR(getContext(), item.getUrl(), (ImageView) helper.getView(R.id.iv_pic), 3);
    }
}
