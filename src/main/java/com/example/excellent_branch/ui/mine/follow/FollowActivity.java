/*
 * Shows the user's followed list in pages. FollowViewModel fetches a page number and posts it to
 * userFollowList, and the observer here either replaces the list (page 1) or appends to it. The
 * page field is the shared state: pull-to-refresh and a follow_refresh event reset it to 1, the
 * adapter's load-more footer increments it, and showError steps it back after a failed load-more.
 * Tapping a row opens that user's details.
 */
package com.example.excellent_branch.ui.mine.follow;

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
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mine.follow.adapter.FollowAdapter;
import com.example.excellent_branch.ui.mine.follow.bean.FollowBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/*** 我的 -- 关注 */
public class FollowActivity extends BaseActivity<FollowViewModel> {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private FollowAdapter adapter;
    /**
     * page is the last page requested, starting at 1; mPosition records the last tapped row.
     */
    private int page = 1, mPosition = -1;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_follo;
    }

    @Override
    protected void initData() {
        // The request goes out before the observer is attached. The reply arrives later on the
        // main thread, and LiveData also hands its latest value to a new observer, so the first
        // page is not missed.
        viewModel.getUserFollowList(page);
        viewModel.userFollowList.observe(this, new Observer<FollowBean>() {
            @Override
            public void onChanged(FollowBean followBean) {
                List<FollowBean.DataBean> data = followBean.getData();
                // Page 1 means a first load or a refresh, so the old rows are dropped instead of
                // appended to, and the pull-down closes after a 500 ms delay.
                if (page == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                adapter.addData(data);
                // A page of 15 or more rows counts as full, so the footer allows another load, and
                // a shorter page ends paging. For example, 15 rows on page 2 lets scrolling ask
                // for page 3, while 7 rows stops there. On page 1 the end footer is hidden.
                if (data.size() >= 15)
                    adapter.getLoadMoreModule().loadMoreComplete();
                else {
                    if (page == 1)
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    else
                        adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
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

        // The refresh layout only handles pull-down; paging comes from the adapter's load-more
        // module.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                viewModel.getUserFollowList(page);
            }
        });
        adapter = new FollowAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(adapter);

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                viewModel.getUserFollowList(page);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                mPosition = position;
                FollowBean.DataBean model = FollowActivity.this.adapter.getItem(position);
                Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                intent.putExtra("user_id", model.getTo_user_id());
                startActivity(intent);
            }
        });

        // Another screen can post follow_refresh to make this list reload from page 1.
        LiveEventBus.get("follow_refresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                page = 1;
                viewModel.getUserFollowList(page);
            }
        });
    }

    @Override
    protected void showError(Object o) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
