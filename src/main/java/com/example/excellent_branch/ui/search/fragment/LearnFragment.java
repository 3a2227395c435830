/*
 * Shows study documents matching a keyword as a paged list and opens a document's detail screen on
 * tap. Pull-down refresh and the adapter's load-more set the shared page counter and ask the view
 * model for that page. The studyList observer replaces the rows for page 1 and appends later
 * pages, and showError rolls the counter back. Keywords from the event bus reload the list while
 * it is visible, and resuming reloads it unless the user is coming back from a document.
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
import com.example.excellent_branch.ui.detailed_info.StudyDetailedActivity;
import com.example.excellent_branch.ui.study.adapter.StudyAdapter;
import com.example.excellent_branch.ui.study.bean.StudyBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/*文档*/
public class LearnFragment extends BaseFragment<LearnViewModel> {


    private RecyclerView recycleList;
    private StudyAdapter adapter;
    /**
     * Page of the latest request; the observer and showError read it to replace, append or roll
     * back.
     */
    private int page = 1;
    private String keyword;
    private SmartRefreshLayout refreshLayout;
    /**
     * True only between onResume and onPause, so a keyword arriving while hidden waits for the
     * next resume.
     */
    private boolean is_visible = false;
    /**
     * Set when a document is opened so the return resume keeps the current list.
     */
    private boolean isJump = false;

    public static LearnFragment getInstance(String keyword){
        LearnFragment fragment = new LearnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {

        keyword = getArguments().getString("keyword");

        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);

        // Paging comes from the adapter's load-more footer, so the layout's pull-up loading is
        // off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                viewModel.getStudyList(page,keyword);
            }
        });
        adapter = new StudyAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(adapter);

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; showError lowers it again if the request fails.
                page++;
                viewModel.getStudyList(page,keyword);
            }
        });


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                isJump = true;
                StudyBean.DataBean bean = LearnFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), StudyDetailedActivity.class);
                intent.putExtra("details_id",bean.getId());
                startActivity(intent);
            }
        });

        LiveEventBus.get("storage_history", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String search) {
                keyword = search;
                // Logs the new keyword and whether the page is showing.
                Log.i("XXX",keyword+"--"+is_visible);
                if(is_visible){
                    refreshLayout.autoRefresh();
                }
            }
        });


    }

    @Override
    protected void initData() {

        // No request is made here; the first page comes from the autoRefresh in the first
        // onResume.
        viewModel.studyList.observe(this, new Observer<StudyBean>() {
            @Override
            public void onChanged(StudyBean studyBean) {

                List<StudyBean.DataBean> list = studyBean.getData();

                if(page == 1){
                    refreshLayout.finishRefresh();
                    // The backing list is cleared directly, so a full notify is needed before
                    // addData inserts the new rows.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addData(list);

                // A page of 15 or more keeps load-more open. Page 3 with 9 items shows the end
                // footer; page 1 with 9 items hides it through loadMoreEnd(true).
                if (list.size() >= 15) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if(page == 1){
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }else {
                        adapter.getLoadMoreModule().loadMoreEnd();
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
        if (page > 1) {
            // Only a load-more leaves page above 1; a failed page 2 returns it to 1, so the retry
            // asks for 2 again.
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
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
