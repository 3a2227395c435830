/*
 * Binds each article entry to one row of item_article_list for a BaseQuickAdapter list, and
 * implementing LoadMoreModule lets that list append further pages at its end. convert fills the
 * title, the read count and the cover image for each row.
 */
package com.example.excellent_branch.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.home.bean.ArticleBean;
import com.example.excellent_branch.utils.GlideUtils;

public class ArticleListAdapter extends BaseQuickAdapter<ArticleBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public ArticleListAdapter() {
        super(R.layout.item_article_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
            .setText(R.id.tv_read, item.getReadnum() + "人阅读");
        // The tv_ben label is hidden when getIs_now() is 0 and shown for any other value.
        helper.setGone(R.id.tv_ben, item.getIs_now() == 0);
        GlideUtils.displayR(getContext(), item.getCoverimage(), (ImageView) helper.getView(R.id.iv_pic));
    }
}
