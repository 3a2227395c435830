/*
 * Shows the private message list beneath a header row that carries the unread system message
 * count, and opens either a conversation or the system messages on tap. initData requests the list
 * through NewsViewModel and observes priNewsList. Each update ends the pull-to-refresh, sets the
 * badge and replaces the adapter data. Pull-to-refresh repeats the same request.
 */
package com.example.excellent_branch.ui.mine.news;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.news.adapter.NewsAdapter;
import com.example.excellent_branch.ui.mine.news.bean.NewsBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 消息页
 */
public class NewsActivity extends BaseActivity<NewsViewModel> {

    private NewsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private TextView tv_num;

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        // With a translucent status bar, the action bar is padded down by the status bar height so
        // its content stays below the bar.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_follo;
    }

    @Override
    protected void showError(Object error) {

    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycleList = findViewById(R.id.recycle_list);
        // Only pull-down refresh is used: the list arrives whole, with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewModel.getPriNewsList();
            }
        });
        // The header is inflated without a parent and is attached only by addHeaderView below.
        View headView = getLayoutInflater().inflate(R.layout.head_news, null);
        tv_num = headView.findViewById(R.id.tv_num);
        headView.findViewById(R.id.l_news_head).setOnClickListener(v -> {
            // Tapping the header clears the badge locally before opening the system messages. The
            // next list load sets it from the server again.
            tv_num.setText("0");
            tv_num.setVisibility(View.GONE);
            startActivity(new Intent(mContext, SystemMessageActivity.class));
        });

        adapter = new NewsAdapter();
        adapter.addHeaderView(headView);
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position counts only data items, so it indexes getItem directly, while
                // notifyItemChanged needs the header offset.
                NewsBean.ListBean listBean = NewsActivity.this.adapter.getItem(position);
                // Marks the conversation read locally, so the redrawn row drops its unread state
                // without a reload.
                listBean.setNoread(0);
                // the header view occupies the first adapter position
                NewsActivity.this.adapter.notifyItemChanged(position+1);
                Intent intent = new Intent(mContext, PrivateLetterActivity.class);
                // PrivateLetterActivity reads these two extras as the other party's id and the
                // page title.
                intent.putExtra("user_id",listBean.getTo_user_id());
                intent.putExtra("user_name",listBean.getNickname());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The reply arrives later on the main thread, and LiveData would also replay an earlier
        // value to a new observer, so starting the request before observe loses nothing.
        viewModel.getPriNewsList();
        viewModel.priNewsList.observe(this, new Observer<NewsBean>() {
            @Override
            public void onChanged(NewsBean newsBean) {
                // finishRefresh(500) closes the pull-down after a 500 ms delay.
                refreshLayout.finishRefresh(500);
                int sysnum = newsBean.getSysnum();
                // The badge caps at 99+: a count of 150 shows 99+, 7 shows 7, and 0 or less hides
                // the badge.
                if (sysnum > 0) {
                    tv_num.setVisibility(View.VISIBLE);
                    if (sysnum > 99){
                        tv_num.setText("99+");
                    }else {
                        tv_num.setText(String.valueOf(sysnum));
                    }
                } else {
                    tv_num.setVisibility(View.GONE);
                }
                // setNewInstance replaces the whole list, so each refresh drops the previous
                // conversations.
                adapter.setNewInstance(newsBean.getList());
            }
        });
    }

}
