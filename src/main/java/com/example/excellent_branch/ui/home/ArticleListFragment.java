/*
 * Shows one category's articles page by page and opens an article's detail screen on tap. Pages
 * are requested through the view model and arrive on its articleList. The page field decides
 * whether a result replaces the list or is appended, and it also sets the load-more footer state.
 * A "refresh_home" bus event reloads page 1 only while this fragment is resumed. Every result,
 * refresh or not, posts "refresh_complete" so the host can close its pull-to-refresh spinner.
 */
package com.example.excellent_branch.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.home.adapter.ArticleListAdapter;
import com.example.excellent_branch.ui.home.bean.ArticleBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleListFragment extends BaseFragment<ArticleListViewModel> {
    private ArticleListAdapter articleListAdapter;
    private String cate_id;
    /**
     * Holds the page last requested. When it is 1, the next result replaces the list instead of
     * being appended.
     */
    private int page = 1;
    /**
     * True only between onResume and onPause, so a shared refresh event reloads only a resumed
     * page.
     */
    private boolean is_visible = false;

    /**
     * The category id travels in the arguments bundle and is read back in initView.
     */
    public static ArticleListFragment getInstance(String cate_id){
        ArticleListFragment articleListFragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putString("cate_id",cate_id);
        articleListFragment.setArguments(b);
        return articleListFragment;
    }

    @Override
    protected void initView() {
        cate_id = getArguments().getString("cate_id");
        RecyclerView rvList = root.findViewById(R.id.recycle_list);
        articleListAdapter = new ArticleListAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(articleListAdapter);

        articleListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ArticleBean.DataBean dataBean = articleListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), DetailedInfoActivity.class);
                // The article's id is the only value passed to the detail screen, under
                // "details_id".
                intent.putExtra("details_id",dataBean.getId());
                startActivity(intent);

            }
        });

        articleListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and showError steps it back if that
                // request fails.
                page ++;
                viewModel.getArticleList(cate_id,page);
            }
        });
    }

    @Override
    protected void initData() {
        LiveEventBus
                .get("refresh_home",String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        if (is_visible){
                            page = 1;
                            viewModel.getArticleList(cate_id,page);
                            Log.i("XXX","cate_id--"+cate_id);
                        }

                    }
                });
        // This is the initial load. Page is still 1 here, so its result replaces any rows.
        viewModel.getArticleList(cate_id,page);

        viewModel.articleList.observe(this, new Observer<ArticleBean>() {
            @Override
            public void onChanged(ArticleBean articleBean) {
                LiveEventBus
                        .get("refresh_complete")
                        .post("refresh_complete");
                List<ArticleBean.DataBean> data = articleBean.getData();
                // Clearing before addData on page 1 makes a refresh replace the old rows instead
                // of adding to them.
                if (page == 1){
                    articleListAdapter.getData().clear();
                    articleListAdapter.notifyDataSetChanged();
                }
                articleListAdapter.addData(data);
                // A page of 15 or more rows means more may follow, so load-more stays active. A
                // shorter page ends it.
                if (data.size() >= 15){
                    articleListAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (page == 1){
                        // On the first page the end footer is hidden (true). For example, 7
                        // results on page 1 show no end marker, while 7 results on page 3 show
                        // one.
                        articleListAdapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        articleListAdapter.getLoadMoreModule().loadMoreEnd();
                    }

                }

            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void showError(Object errorMsg) {
        // A failed load-more shows its retry footer and steps the page back, so the retry asks
        // for the same page again.
        if (page > 1) {
            page--;
            articleListAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        is_visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        is_visible = false;
    }
}
