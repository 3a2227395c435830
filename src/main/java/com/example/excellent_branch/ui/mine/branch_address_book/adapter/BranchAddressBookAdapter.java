/*
 * Binds each member of a branch address book to a swipeable row whose buttons and labels depend on
 * the viewer's ident and on the member's status and ident. The hosting screen sets the viewer's
 * ident through setUser_ident. Swipe starts enabled only when that value is 1, and a member's
 * status or ident can then switch it off again. Taps on the refuse, agree, two menu buttons and
 * the row layout go to the base adapter's child-click listener rather than to the item-click
 * listener.
 */
package com.example.excellent_branch.ui.mine.branch_address_book.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mine.branch_address_book.bean.BranchAddressBookBean;
import com.example.excellent_branch.utils.GlideUtils;
import com.example.excellent_branch.view.SwipeMenuLayout;

public class BranchAddressBookAdapter extends BaseQuickAdapter<BranchAddressBookBean.ListBean, BaseViewHolder> {
    /**
     * Stays 0 until setUser_ident is called, so every row's swipe menu is disabled until then.
     */
    private int user_ident;
    public void setUser_ident(int user_ident) {
        this.user_ident = user_ident;
    }
    public BranchAddressBookAdapter() {
        super(R.layout.item_branch_address_book);
        // Only views registered here report through the child-click listener.
        addChildClickViewIds(R.id.tv_refuse,R.id.tv_agree,R.id.but_one,R.id.but_two,R.id.layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BranchAddressBookBean.ListBean item) {
        SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.swipeMenu);
        // Swipe state is reset on every bind because rows are recycled, so a value left from the
        // previous item would otherwise carry over.
        swipeMenuLayout.setSwipeEnable(user_ident == 1);
        GlideUtils.displayAvatar(getContext(), item.getAvatar(), (ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_name,item.getNickname());
        //0=待审核   1=已通过   2=已拒绝
        if (item.getStatus() == 0){
            // Pending members cannot be swiped and show the refuse and agree buttons. The rejected
            // label and the identity label are hidden, because setGone(id, true) hides a view.
            swipeMenuLayout.setSwipeEnable(false);
            holder.setGone(R.id.tv_refuse,false)
                    .setGone(R.id.tv_agree,false)
                    .setGone(R.id.tv_already_refuse,true)
                    .setGone(R.id.tv_identity,true);
        }else if (item.getStatus() == 1){
            // Approved members show the identity label and but_one with the "make admin" text. The
            // ident check below may then hide the label or relabel the button.
            holder.setGone(R.id.tv_refuse,true)
                    .setGone(R.id.tv_agree,true)
                    .setGone(R.id.tv_already_refuse,true)
                    .setGone(R.id.tv_identity,false)
                    .setGone(R.id.but_one,false)
                    .setText(R.id.but_one,"设为\n管理员");
            // Ident 0 has no identity label. Ident 1 also loses swipe, so its menu can never open.
            // Ident 2 swaps but_one to the "cancel admin" text.
            if (item.getIdent() == 0){
                holder.setGone(R.id.tv_identity,true);
            }else if (item.getIdent() == 1){
                swipeMenuLayout.setSwipeEnable(false);
                holder.setText(R.id.tv_identity,"支部主委");
            }else if (item.getIdent() == 2){
                holder.setText(R.id.tv_identity,"支部管理员")
                        .setText(R.id.but_one,"取消\n管理员");
            }
        }else if(item.getStatus() == 2){
            // Rejected members cannot be swiped and show only the rejected label.
            swipeMenuLayout.setSwipeEnable(false);
            holder.setGone(R.id.tv_refuse,true)
                    .setGone(R.id.tv_agree,true)
                    .setGone(R.id.tv_already_refuse,false)
                    .setGone(R.id.tv_identity,true);
        }
    }
}
