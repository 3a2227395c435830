/*
 * Pages through the branch exchange posts, which belong to no category. It follows the category
 * list's pattern but calls getBranchBinfList and observes branchBinfList. The page field is shared
 * between refresh, load-more, the observer and showError, and the observer uses it to decide
 * whether a result replaces or extends the list. A tap opens the exchange detail screen with the
 * post id.
 */
package com.example.excellent_branch.ui.mine.branch_info.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.mine.branch_info.adapter.BranchInfoTwoAdapter;
import com.example.excellent_branch.ui.mine.branch_info.bean.NewBranchInfoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 支部信息 交流信息列表
 */
public class NewBranchInfoListFragment extends BaseFragment<BranchInfoListViewModel> {

    /**
     * The last page requested. The observer reads it, so it must change before each request is
     * sent.
     */
    private int page = 1;

    private RecyclerView recycleList;
    private SmartRefreshLayout refreshLayout;
    private BranchInfoTwoAdapter adapter;

    /**
     * Takes no arguments because the request has no category.
     */
    public static NewBranchInfoListFragment getInstance() {
        return new NewBranchInfoListFragment();
    }

    @Override
    protected void initView() {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);

        // Pull-down refresh only; further pages come from the adapter's footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page one makes the observer clear the list and end the refresh.
                page = 1;
                viewModel.getBranchBinfList(page);
            }
        });
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BranchInfoTwoAdapter();
        recycleList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The field gives a typed item; the callback's adapter parameter is untyped.
                NewBranchInfoBean.DataBean item = NewBranchInfoListFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), ExchangeDetailedActivity.class);
                intent.putExtra("exchange_id",item.getId());
                startActivity(intent);

            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the result is appended.
                page ++;
                viewModel.getBranchBinfList(page);
            }
        });
    }

    @Override
    protected void initData() {
        // The first page is requested before observe; LiveData still delivers the value once the
        // observer subscribes.
        viewModel.getBranchBinfList(page);
        viewModel.branchBinfList.observe(this, new Observer<NewBranchInfoBean>() {
            @Override
            public void onChanged(NewBranchInfoBean branchInfoBean) {
                List<NewBranchInfoBean.DataBean> studyListBeans = branchInfoBean.getData();
                // The first page replaces the list and ends the pull-down after 500 ms.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                adapter.addData(studyListBeans);
                // At least 15 items keeps the footer ready for another page. Fewer on page 1 hides
                // the footer with loadMoreEnd(true), and fewer on a later page shows the end
                // footer.
                if (studyListBeans.size() >= 15) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else if (page == 1) {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_study_list;
    }

    @Override
    protected void showError(Object errorMsg) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        // A failed first page leaves the list and footer untouched.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
