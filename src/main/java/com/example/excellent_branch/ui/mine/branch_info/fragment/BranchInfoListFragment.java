/*
 * Pages through one category of branch articles. The fragment sends its cate_id and a page number
 * to the view model and merges each LiveData result into the adapter. The page field is shared
 * state: refresh resets it to 1, load-more raises it before requesting, showError lowers it after
 * a failed load-more, and the observer reads it to choose between replacing and appending. The
 * refresh layout only pulls down, so paging comes from the adapter's load-more footer. A tap opens
 * the detail screen with the article id.
 */
package com.example.excellent_branch.ui.mine.branch_info.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.mine.branch_info.adapter.BranchInfoOneAdapter;
import com.example.excellent_branch.ui.mine.branch_info.bean.BranchInfoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 支部信息列表（按分类）
 */
public class BranchInfoListFragment extends BaseFragment<BranchInfoListViewModel> {

    /**
     * Holds the page most recently requested, not the last one received; the observer relies on
     * that when a response arrives.
     */
    private int page = 1;
    private String cate_id;
    private RecyclerView recycleList;
    private SmartRefreshLayout refreshLayout;
    private BranchInfoOneAdapter adapter;

    /**
     * The category travels in the arguments Bundle, which the fragment keeps when it is recreated.
     */
    public static BranchInfoListFragment getInstance(String cate_id) {
        BranchInfoListFragment fragment = new BranchInfoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cate_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // getArguments is non-null only for fragments built through getInstance.
        cate_id = getArguments().getString("cate_id");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);

        // Turns off the refresh layout's own load-more so paging happens only through the
        // adapter's footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the observer clear the list and close the refresh spinner
                // when page one arrives.
                page = 1;
                viewModel.getBranchBartList(page,cate_id);
            }
        });
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BranchInfoOneAdapter();
        recycleList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Uses the field rather than the callback parameter so getItem returns the typed
                // item.
                BranchInfoBean.DataBean item = BranchInfoListFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(),DetailedInfoActivity.class);
                intent.putExtra("details_id",item.getId());
                startActivity(intent);

            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so the observer sees page above 1 and appends
                // rather than replaces.
                page ++;
                viewModel.getBranchBartList(page,cate_id);
            }
        });
    }

    @Override
    protected void initData() {
        // The request starts before observe is registered. That is harmless because LiveData hands
        // the latest value to the observer once it subscribes.
        viewModel.getBranchBartList(page,cate_id);
        viewModel.branchBartList.observe(this, new Observer<BranchInfoBean>() {
            @Override
            public void onChanged(BranchInfoBean branchInfoBean) {
                List<BranchInfoBean.DataBean> studyListBeans = branchInfoBean.getData();
                // Page one replaces the whole list and ends the pull-down after a 500 ms delay.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                adapter.addData(studyListBeans);
                // A full page of 15 or more suggests more may follow. For example, page 1 with 15
                // items calls loadMoreComplete. Page 2 with 7 then calls loadMoreEnd() and shows
                // the end footer. Page 1 with 7 calls loadMoreEnd(true), which hides the footer
                // entirely.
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
        // A failed first page leaves the list as it was and does not touch the load-more footer.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
