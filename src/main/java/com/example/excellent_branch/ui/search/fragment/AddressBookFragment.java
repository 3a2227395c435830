/*
 * Shows contacts matching a keyword as a paged list and lets the user open a profile or follow
 * someone. Pull-down refresh and the adapter's load-more both set the shared page counter and call
 * the view model. Its contactsList result replaces the list on page 1 or is appended after it, and
 * errors roll the counter back. Event-bus messages carry a new search keyword and follow changes
 * made elsewhere, and the visibility and jump flags decide when resuming the screen reloads it.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.example.excellent_branch.ui.search.adapter.AddressBookAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/*通讯录*/
public class AddressBookFragment extends BaseFragment<AddressBookViewModel> {


    private AddressBookAdapter adapter;
    private RecyclerView recycleList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the latest request, set before each call and read when its result or error arrives
     * to choose between replacing, appending or rolling back.
     */
    private int page = 1;
    private String keyword;
    /**
     * Row of the most recent tap; a successful follow is applied to whichever row this holds when
     * the reply comes.
     */
    private int mPosition;
    /**
     * True between onResume and onPause; a keyword arriving while hidden is only stored, and the
     * next resume reloads with it.
     */
    private boolean is_visible = false;
    /**
     * Set on opening a profile so the return resume skips one reload, keeping the list and its
     * scroll position.
     */
    private boolean isJump = false;

    public static AddressBookFragment getInstance(String keyword){
        AddressBookFragment fragment = new AddressBookFragment();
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

        // Paging comes from the adapter's load-more footer, so the layout's own pull-up loading
        // stays off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                viewModel.getContactsList(page,keyword);
            }
        });

        adapter = new AddressBookAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(adapter);

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; if it fails, showError lowers it again.
                page++;
                viewModel.getContactsList(page,keyword);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                isJump = true;
                mPosition = position;
                // Reads through the outer adapter field to get a typed MailListBean rather than
                // the listener's wildcard adapter.
                MailListBean bean = AddressBookFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), PersonalDetailsActivity.class);
                intent.putExtra("user_id",bean.getId());
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                MailListBean bean = AddressBookFragment.this.adapter.getItem(position);
                // Only sends the request; the row changes when userFollow reports success.
                viewModel.putUserFollow(bean.getId());
            }
        });

        // Flips is_follow (1 becomes 0, 0 becomes 1) of the row of the user whose id the event
        // carries, whichever row was tapped.
        LiveEventBus.get("follow_refresh",String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    MailListBean data = adapter.getItem(i);
                    if (!data.getId().equals(s)) continue;
                    data.setIs_follow(data.getIs_follow() == 1 ? 0 : 1);
                    adapter.notifyItemChanged(i);
                }
            }
        });

        LiveEventBus.get("storage_history", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String search) {
                keyword = search;
                Log.i("XXX",keyword+"--"+is_visible);
                if(is_visible){
                    refreshLayout.autoRefresh();
                }
            }
        });

    }

    @Override
    protected void initData() {

        // Asks for page 1 before the observer is attached; LiveData delivers its latest value to
        // an observer added later, so the reply is not lost.
        viewModel.getContactsList(page,keyword);
        viewModel.contactsList.observe(this, new Observer<List<MailListBean>>() {
            @Override
            public void onChanged(List<MailListBean> mailListBeans) {
                if(page == 1){
                    refreshLayout.finishRefresh();
                    // Clearing the backing list directly needs a full notify, so the RecyclerView
                    // matches before addData reports the inserts.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addData(mailListBeans);
                // A full page of 15 means more may follow. Page 3 with 7 items ends paging with an
                // end footer, while page 1 with 7 items ends it with the footer hidden through
                // loadMoreEnd(true).
                if (mailListBeans.size() >= 15) {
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

        viewModel.userFollow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A success marks the tapped row as followed, which hides its follow button.
                if (!aBoolean) {
                    return;
                }
                MailListBean data = adapter.getItem(mPosition);
                data.setIs_follow(1);
                adapter.notifyItemChanged(mPosition);
            }
        });

    }

    @Override
    protected void showError(Object errorMsg) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        // Only a load-more can leave page above 1; a failed page 3 sets it back to 2, and the
        // retry raises it to 3 again.
        if (page > 1) {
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
        // Every resume without a pending jump reloads page 1 through autoRefresh, which runs the
        // refresh listener; this includes the first resume.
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
