/*
 * Shows the paged list of system messages with pull-to-refresh and scroll-to-load-more, and opens
 * a detail screen for a tapped item. The page field is shared by both gestures: refresh resets it
 * to 1 and load-more increments it, and each then calls getSysNewsList with it. The single
 * sysNewsList observer uses page to decide whether a reply replaces the list or is appended to it,
 * and uses the reply size to decide whether more pages remain. When a later page fails, showError
 * rolls page back.
 */
package com.example.excellent_branch.ui.mine.news;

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
import com.example.excellent_branch.ui.detailed_info.SystemDetailedActivity;
import com.example.excellent_branch.ui.mine.news.adapter.SystemMessageAdapter;
import com.example.excellent_branch.ui.mine.news.bean.SystemMessageBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SystemMessageActivity extends BaseActivity<SystemMessageViewModel> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private SystemMessageAdapter adapter;
    /**
     * Number of the most recently requested page, starting at 1; the observer and showError read
     * it to tell a first page from a later one.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    private void bindViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycleList = (RecyclerView) findViewById(R.id.recycle_list);

        // Bottom loading is left to the adapter's load-more module, so the refresh layout handles
        // only pull-down.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                viewModel.getSysNewsList(page);
            }
        });

        adapter = new SystemMessageAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 1;
                viewModel.getSysNewsList(page);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The outer adapter field is read instead of the listener's parameter, so getItem
                // returns the typed DataBean without a cast.
                SystemMessageBean.DataBean dataBean = SystemMessageActivity.this.adapter.getItem(position);
                Intent intent = new Intent(mContext, SystemDetailedActivity.class);
                intent.putExtra("system_title",dataBean.getTitle());
                intent.putExtra("system_time",dataBean.getUpdatetime_text());
                intent.putExtra("system_content",dataBean.getCon());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_follo;
    }

    @Override
    protected void initData() {
        // The request is sent before observing, but its reply is delivered on the main thread, so
        // it arrives after the observer below is registered.
        viewModel.getSysNewsList(page);
        viewModel.sysNewsList.observe(this, new Observer<SystemMessageBean>() {
            @Override
            public void onChanged(SystemMessageBean systemMessageBean) {
                List<SystemMessageBean.DataBean> data = systemMessageBean.getData();
                // On page 1 the old rows are dropped and the refresh spinner finishes after a 500
                // ms delay, so a refresh replaces the list instead of appending to it.
                if (page == 1) {
                    refreshLayout.finishRefresh(500);
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addData(data);

                // Fifteen rows count as a full page: a page-2 reply of 15 rows leaves load-more
                // enabled for page 3, while 7 rows ends loading. On page 1, loadMoreEnd(true)
                // hides the end footer, so a short single page shows no end row.
                if (data.size() >= 15) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (page == 1)
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    else
                        adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
    }

    @Override
    protected void showError(Object message) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        // After a failed page-1 load, page stays 1 and only the refresh is closed.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
