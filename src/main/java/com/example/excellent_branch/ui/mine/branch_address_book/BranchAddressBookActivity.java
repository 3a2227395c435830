package com.example.excellent_branch.ui.mine.branch_address_book;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mine.branch_address_book.adapter.BranchAddressBookAdapter;
import com.example.excellent_branch.ui.mine.branch_address_book.bean.BranchAddressBookBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Branch member list. Rows offer approve/refuse and role changes, and each result patches the
 * clicked row instead of reloading the list.
 */
public class BranchAddressBookActivity extends BaseActivity<BranchAddressBookViewModel> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private BranchAddressBookAdapter adapter;
    /**
     * Row of the last child click, -1 until the first one. The result observers apply to this
     * index, so a later click before a reply arrives redirects that reply.
     */
    private int mPosition = -1;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_branch_address_book;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycleList = findViewById(R.id.recycle_list);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.getContactsBranch();
            }
        });
        adapter = new BranchAddressBookAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                mPosition = position;
                BranchAddressBookBean.ListBean listBean = (BranchAddressBookBean.ListBean) adapter.getItem(position);
                // is_pass 2 refuses and 1 approves.
                if (view.getId() == R.id.tv_refuse) {
                    viewModel.putBranchExamine(listBean.getUser_id(), 2);
                } else if (view.getId() == R.id.tv_agree) {
                    viewModel.putBranchExamine(listBean.getUser_id(), 1);
                } else if (view.getId() == R.id.but_one) {
                    // ident 2 marks a manager, so this button toggles: it sets 2 when the row is
                    // not a manager and cancels otherwise.
                    if (listBean.getIdent() != 2) {
                        viewModel.putBranchSetIdent(listBean.getUser_id(), 2);
                    } else {
                        viewModel.putBranchCancelManager(listBean.getUser_id());
                    }
                } else if (view.getId() == R.id.but_two) {
                    // ident 1 does not patch the row. The view model clears the current user's
                    // branch_ident and reloads the whole list.
                    viewModel.putBranchSetIdent(listBean.getUser_id(), 1);
                }else if (view.getId() == R.id.layout){
                    Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                    intent.putExtra("user_id", listBean.getUser_id());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        viewModel.getContactsBranch();
        viewModel.contactsBranch.observe(this, new Observer<BranchAddressBookBean>() {
            @Override
            public void onChanged(BranchAddressBookBean branchAddressBookBean) {
                refreshLayout.finishRefresh(500);
                // Set before the list so rows bind against the current user's role.
                adapter.setUser_ident(branchAddressBookBean.getUser_ident());
                List<BranchAddressBookBean.ListBean> list = branchAddressBookBean.getList();
                adapter.setNewInstance(list);
            }
        });
        viewModel.branchExamine.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                BranchAddressBookBean.ListBean listBean = adapter.getItem(mPosition);
                // Approved rows stay as plain members (status 1, ident 0). Refused rows (2) are
                // dropped.
                if (integer == 1) {//通过
                    listBean.setStatus(1);
                    listBean.setIdent(0);
                    adapter.notifyItemChanged(mPosition);
                } else {
                    adapter.remove(listBean);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.administrators.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                BranchAddressBookBean.ListBean listBean = adapter.getItem(mPosition);
                // 1 comes from setting ident 2. Anything else comes from cancelling a manager,
                // which returns the row to ident 0.
                if (integer == 1) {
                    listBean.setIdent(2);
                } else {
                    listBean.setIdent(0);
                }
                adapter.notifyItemChanged(mPosition);
            }
        });
    }

    @Override
    protected void showError(Object errMessage) {
        // The list did not arrive: the pull-down closes and the rows stay as they were.
        refreshLayout.finishRefresh(false);
    }
}
