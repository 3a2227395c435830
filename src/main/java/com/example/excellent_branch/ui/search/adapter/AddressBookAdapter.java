/*
 * Binds each contact row of a search result: avatar, nickname and branch name, a follow button and
 * a divider. It also supplies the load-more module that the fragment pages through.
 */
package com.example.excellent_branch.ui.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.example.excellent_branch.utils.GlideUtils;
import com.tencent.mmkv.MMKV;

/*通讯录*/
public class AddressBookAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Read once, when the adapter is built, from the user info stored in MMKV, so rows are
     * compared with the user saved at that moment.
     */
    private String user_id = UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getUser_id();//我的id


    public AddressBookAdapter(){
        super(R.layout.item_address_book);
        // Registers the follow button so its taps go to the fragment's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.l_follow);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MailListBean item) {
        baseViewHolder.setGone(R.id.l_follow,baseViewHolder.getLayoutPosition() % 2 == 0);
        // The divider is hidden only under the last data row; with 10 contacts, layout position 9
        // has no line.
        baseViewHolder.setGone(R.id.v_line,baseViewHolder.getLayoutPosition() == getDefItemCount() - 1);
        GlideUtils.displayAvatar(getContext(), item.getAvatar(), (ImageView) baseViewHolder.getView(R.id.iv_head));
        // The follow button is hidden on your own row and once is_follow is 1.
        baseViewHolder.setText(R.id.tv_name,item.getNickname()).
                setText(R.id.tv_address,item.getBranch_name()).
                setGone(R.id.l_follow,item.getIs_follow() == 1 || item.getId().equals(user_id));
    }
}
