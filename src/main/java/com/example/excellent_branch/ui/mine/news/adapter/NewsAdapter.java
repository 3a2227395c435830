/*
 * Binds one conversation summary row: the avatar through GlideUtils, then the name, last message
 * and time, plus an unread-count badge.
 */
package com.example.excellent_branch.ui.mine.news.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.news.bean.NewsBean;
import com.example.excellent_branch.utils.GlideUtils;

public class NewsAdapter extends BaseQuickAdapter<NewsBean.ListBean, BaseViewHolder> {
    public NewsAdapter() {
        super(R.layout.item_nwes);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsBean.ListBean item) {
        GlideUtils.displayAvatar(getContext(), item.getAvatar(), helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_content, item.getLastmsg())
                .setText(R.id.tv_time, item.getTime());

        // The badge is shown first because a recycled row may carry a hidden badge from its
        // previous item. Counts above 99 show "99+" and zero or negative counts hide the badge;
        // for example, 5 shows "5" and 150 shows "99+".
        helper.setGone(R.id.tv_num, false);
        int noread = item.getNoread();
        if(noread>99){
            helper.setText(R.id.tv_num, "99+");
        }else if(noread<=0){
            helper.setGone(R.id.tv_num, true);
        }else {
            helper.setText(R.id.tv_num,String.valueOf(noread));
        }
    }
}
