/*
 * Shows the contact list with avatar, nickname, branch name and a follow button, and supports
 * load-more paging through LoadMoreModule. The caller passes the current user's id with setUser_id
 * so that user's own row hides the follow button, and passes the list's LinearLayoutManager with
 * setLayoutManager so scrollToSection can jump to a letter. Taps on l_follow are reported as child
 * clicks.
 */
package com.example.excellent_branch.ui.mail_list.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.example.excellent_branch.utils.GlideUtils;

public class MailListAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> implements LoadMoreModule {
    private LinearLayoutManager mLayoutManager;//主列表的layoutManager
    private String user_id;//我的id
    public MailListAdapter() {
        super(R.layout.item_mail_list);
        addChildClickViewIds(R.id.l_follow);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MailListBean item) {
        GlideUtils.displayAvatar(getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getNickname()).setText(R.id.tv_address, item.getBranch_name());
        helper.setGone(R.id.l_follow, item.getIs_follow() == 1);
        // The user's own row never shows the follow button; other rows hide it when is_follow is
        // 1, so this branch alone decides the final visibility. Each item needs a non-null id
        // here.
        if (item.getId().equals(user_id)) {
            helper.setGone(R.id.l_follow, true);
        } else {
            helper.setGone(R.id.l_follow, item.getIs_follow() == 1);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    /**
     * 滚动到对应的section
     *
     * @param targetLetter 需要定位的section
     */
    public void scrollToSection(String targetLetter) {
        if (getData() == null) {
            return;
        }
        if (getData().isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(targetLetter)) {
            return;
        }
        int itemCount = getData().size();
        // Only the first character of the target and of each section is compared, so the data must
        // be grouped by getSection for the jump to land at a section's start; for example, target
        // "B" scrolls the first "B" row to the top. If nothing matches or no layout manager has
        // been set, the list does not scroll.
        for (int i = 0; i < itemCount; i++) {
            if (TextUtils.equals(targetLetter.substring(0, 1), getData().get(i).getSection().substring(0, 1))) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }
}
