/*
 * Shows a paged, pull-to-refresh list of exchange posts that match a search keyword, fetched
 * through SearchExchangeViewModel. The pull-down, the adapter's load-more footer and two event-bus
 * messages all ask the view model for a page. The shared page field records which page was asked
 * for, and the interFlowList observer reads it to decide whether to replace the list or add to it.
 * Visibility, tracked by onResume and onPause, decides whether bus events reload the list. A flag
 * set on item click stops the return from the detail screen from reloading.
 */
package com.example.excellent_branch.ui.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.example.excellent_branch.ui.exchange_select.adapter.ExchangeAdapter;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SearchExchangeFragment extends BaseFragment<SearchExchangeViewModel> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private ExchangeAdapter adapter;
    private String keyword;
    private int page = 1;
    private boolean is_visible = false;
    private boolean isJump = false ; //是否跳转过

    /**
     * The keyword travels in the arguments, and initView reads it back from there, so the fragment
     * must be built through this method or getArguments returns null and initView fails.
     */
    public static SearchExchangeFragment getInstance(String keyword){
        SearchExchangeFragment fragment = new SearchExchangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.refresh_recyclerview;
    }

    @Override
    protected void initView() {
        keyword = getArguments().getString("keyword");
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        recycleList = (RecyclerView) root.findViewById(R.id.recycle_list);
        // The layout's own load-more is turned off because paging is driven by the adapter's
        // load-more module below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so the observer will clear the
                // old items before adding the result.
                page = 1;
                viewModel.getInterFlowList(page,keyword);
            }
        });
        adapter = new ExchangeAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(adapter);

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent; if the request fails, showError
                // steps it back.
                page++;
                viewModel.getInterFlowList(page,keyword);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Marks that the detail screen was opened, so the next onResume keeps the current
                // list instead of refreshing it.
                isJump = true ;
                ExchangeBean.DataBean dataBean = adapter.getItem(position);
                Intent intent = new Intent(getContext(), ExchangeDetailedActivity.class);
                intent.putExtra("exchange_id", dataBean.getId());
                startActivity(intent);
            }
        });

        //接收关键字，可见时刷新
        LiveEventBus.get("storage_history", String.class).observe(SearchExchangeFragment.this, new Observer<String>() {
            @Override
            public void onChanged(String keyword) {
                // The new keyword is stored even while the fragment is hidden, so the next request
                // from this fragment uses it; only a visible fragment reloads at once.
                SearchExchangeFragment.this.keyword = keyword ;
                Log.i("XXX", keyword +"--"+ is_visible);
                if(is_visible){
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        //接收刷新首页事件
        LiveEventBus.get("refresh_home", String.class).observe(SearchExchangeFragment.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Unlike the keyword event, this reloads page 1 directly without the pull-down
                // animation, and a hidden fragment ignores it.
                if(is_visible){
                    page = 1 ;
                    viewModel.getInterFlowList(page,keyword);
                }
            }
        });

        viewModel.interFlowList.observe(this, new Observer<ExchangeBean>() {
            @Override
            public void onChanged(ExchangeBean exchangeBean) {
                List<ExchangeBean.DataBean> list = exchangeBean.getData();
                // Page 1 means a fresh load, so the pull-down is closed and the old items are
                // dropped before the new ones are added.
                if(page == 1){
                    refreshLayout.finishRefresh();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addData(list);
                // A result of 15 or more items counts as a full page, so more may follow; fewer
                // ends paging. If page 3 returns 9 items, loadMoreEnd stops further load-more
                // calls. A first page of 9 calls loadMoreEnd(true), which in this adapter library
                // hides the end footer because the whole list fits on one page.
                if(list.size() >= 15){
                    adapter.getLoadMoreModule().loadMoreComplete();
                }else{
                    if(page == 1){
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }else{
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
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

    @Override
    public void onResume() {
        super.onResume();
        is_visible = true;
        // Coming back from the detail screen clears the flag and skips the reload. Every other
        // resume, the first one included, auto-refreshes, which runs the refresh listener and
        // fetches page 1.
        if(isJump){
            isJump = false;
        }else{
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that bus events received while another screen is on top do not reload the
        // list.
        is_visible = false;
    }
}
