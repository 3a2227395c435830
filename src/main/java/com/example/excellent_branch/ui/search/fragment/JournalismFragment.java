/*
 * Shows articles matching a category and keyword as a paged list and opens an article's detail
 * screen on tap. Pull-down refresh and the adapter's load-more set the shared page counter and
 * call the view model. The articleList observer replaces the list for page 1 and appends later
 * pages, and showError rolls the counter back. A new keyword from the event bus reloads at once
 * while the page is visible, otherwise on the next resume.
 */
package com.example.excellent_branch.ui.search.fragment;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/*新闻*/
public class JournalismFragment extends BaseFragment<JournalismViewModel> {


    private ArticleListAdapter articleListAdapter;
    private RecyclerView recycleList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the latest request, read by the observer and showError to decide between replacing,
     * appending and rolling back.
     */
    private int page = 1;
    private String cate_id,keyword;
    /**
     * True between onResume and onPause, so a keyword arriving while hidden waits for the next
     * resume.
     */
    private boolean is_visible = false;
    /**
     * Set when an article is opened so the return resume keeps the list instead of reloading it.
     */
    private boolean isJump = false;

    public static JournalismFragment getInstance(String cate_id,String keyword){
        JournalismFragment fragment = new JournalismFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id",cate_id);
        bundle.putString("keyword",keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        cate_id = getArguments().getString("cate_id");
        keyword = getArguments().getString("keyword");

        // Logs the category and keyword the fragment was created with.
        Log.i("XXX",cate_id+"--"+keyword);

        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);

        // Paging comes from the adapter's load-more footer, not the layout's pull-up loading.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                viewModel.getArticleList(cate_id,keyword,page);
            }
        });
        articleListAdapter = new ArticleListAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(articleListAdapter);

        articleListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                isJump = true;
                ArticleBean.DataBean bean = articleListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), DetailedInfoActivity.class);
                intent.putExtra("details_id",bean.getId());
                startActivity(intent);
            }
        });


        articleListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; a failure lowers it again in showError.
                page++;
                viewModel.getArticleList(cate_id,keyword,page);
            }
        });

        LiveEventBus.get("storage_history", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String search) {
                keyword = search;
                if(is_visible){
                    refreshLayout.autoRefresh();
                }
            }
        });

    }

    @Override
    protected void initData() {

        // No request is made here; the first page arrives from the autoRefresh in the first
        // onResume, since isJump starts false.
        viewModel.articleList.observe(this, new Observer<ArticleBean>() {
            @Override
            public void onChanged(ArticleBean articleBean) {
                List<ArticleBean.DataBean> articleBeans = articleBean.getData();

                if(page == 1){
                    refreshLayout.finishRefresh();
                    articleListAdapter.getData().clear();
                    // The backing list is cleared directly, so a full notify keeps the
                    // RecyclerView in step before addData adds rows.
                    articleListAdapter.notifyDataSetChanged();
                }
                articleListAdapter.addData(articleBeans);

                // Fewer than 15 items means the last page. Page 2 with 4 items shows the end
                // footer; page 1 with 4 items hides it through loadMoreEnd(true).
                if (articleBeans.size() >= 15) {
                    articleListAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if(page == 1){
                        articleListAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }else {
                        articleListAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });

    }

    @Override
    protected void showError(Object errorMsg) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        // A failed first page leaves page at 1; a failed page 4 drops it to 3 so the retry asks
        // for 4 again.
        if (page > 1) {
            page--;
            articleListAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.refresh_recyclerview;
    }

    @Override
    public void onResume() {
        super.onResume();
        is_visible = true;
        // Returning from an article clears the flag without reloading; any other resume reloads
        // page 1.
        if(isJump){
            isJump = false;
        }else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        is_visible = false;
    }
}
