/*
 * Shows the study items of one category as a paged list with pull-to-refresh, load-more and
 * tap-to-open detail. The category id arrives through the arguments Bundle that getInstance sets,
 * and each request sends it along with the page counter. Refresh resets page to 1 and load-more
 * increments it. Every reply comes through the studyList LiveData, and its observer uses page to
 * decide whether to replace or append, and the row count to decide whether more pages may follow.
 * showError steps the counter back after a failed load-more.
 */
package com.example.excellent_branch.ui.study.fragment;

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
import com.example.excellent_branch.ui.detailed_info.StudyDetailedActivity;
import com.example.excellent_branch.ui.study.adapter.StudyAdapter;
import com.example.excellent_branch.ui.study.bean.StudyBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 学习列表（按分类）
 */
public class StudyListFragment extends BaseFragment<StudyListViewModel> {

    /**
     * 1-based number of the page most recently requested. The observer reads it to tell a first
     * page from a later one, so it must be set before each request.
     */
    private int page = 1;
    private String cate_id;
    private RecyclerView recycleList;
    private SmartRefreshLayout refreshLayout;
    private StudyAdapter adapter;

    /**
     * Create the fragment through this factory: initView reads cate_id from the arguments, and
     * getArguments() is null without them.
     */
    public static StudyListFragment getInstance(String cate_id) {
        StudyListFragment fragment = new StudyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cate_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        cate_id = getArguments().getString("cate_id");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);

        // Pull-to-refresh reloads page 1; paging goes through the adapter's load-more module.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With page back at 1, the observer clears the adapter and closes the pull-down
                // when the reply arrives.
                page = 1;
                viewModel.getStudyList(page, cate_id);
            }
        });
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StudyAdapter();
        recycleList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads from the fragment's adapter field because the callback's parameter is
                // wildcard-typed and would need a cast to yield a DataBean.
                StudyBean.DataBean item = StudyListFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), StudyDetailedActivity.class);
                // The detail screen gets the item's id under the "details_id" extra.
                intent.putExtra("details_id", item.getId());
                startActivity(intent);
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so after page 2 loads the next call asks for
                // page 3.
                page++;
                viewModel.getStudyList(page, cate_id);
            }
        });
    }

    @Override
    protected void initData() {
        // The reply comes back asynchronously. LiveData also hands its latest value to an observer
        // registered after it was set.
        viewModel.getStudyList(page, cate_id);
        // The fragment is the lifecycle owner, so updates reach this observer only while it is
        // started and stop once it is destroyed.
        viewModel.studyList.observe(this, new Observer<StudyBean>() {
            @Override
            public void onChanged(StudyBean studyBean) {
                List<StudyBean.DataBean> studyListBeans = studyBean.getData();
                // Page 1 replaces the list and ends the refresh spinner; later pages append.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    // Closes the pull-down after a 500 ms delay.
                    refreshLayout.finishRefresh(500);
                }
                // addData appends after the current rows and notifies only the inserted range.
                adapter.addData(studyListBeans);
                // 15 rows count as a full page, so more may follow; a shorter page ends paging.
                if (studyListBeans.size() >= 15) {
                    // Marks this load done and lets the footer request the next page when the user
                    // reaches the end.
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else if (page == 1) {
                    // A short first page, for example 8 rows, ends paging with the end footer
                    // hidden. On later pages loadMoreEnd() shows the no-more footer.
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
        // Failures on page 1, whether from the first load or a refresh, leave page at 1. If page 3
        // fails, page returns to 2, and the retry runs onLoadMore, which asks for 3 again.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
