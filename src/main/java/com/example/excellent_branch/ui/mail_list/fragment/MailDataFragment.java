/*
 * Shows a contact list sorted with PinyinComparator, with a side index bar that jumps to sections.
 * It reloads the list from MailDataViewModel whenever a filter event arrives on LiveEventBus or
 * the user pulls to refresh. Filter state lives in branch_id, trade_id and page: every filter
 * change resets page to 1, clears the adapter and calls getContactsList, and the contactsList
 * observer in initData rebuilds the shared list from the result. Tapping a row opens the person's
 * details, and tapping a child view sends a follow request whose result updates the row remembered
 * in mPosition.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mail_list.adapter.MailListAdapter;
import com.example.excellent_branch.ui.mail_list.bean.BranchDataBean;
import com.example.excellent_branch.ui.mail_list.bean.IndustryDataBean;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.example.excellent_branch.ui.mail_list.bean.RegionDataBean;
import com.example.excellent_branch.utils.PinyinComparator;
import com.example.excellent_branch.view.address_list.SectionItemDecoration;
import com.example.excellent_branch.view.address_list.SideIndexBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailDataFragment extends BaseFragment<MailDataViewModel> {

    private RecyclerView recycleList;
    private TextView cpOverlay;
    private SideIndexBar cpSideIndexBar;
    private MailListAdapter adapter;
    private SectionItemDecoration sectionItemDecoration;

    /**
     * Id of the logged-in user, read once in initView from the user_info entry in MMKV and handed
     * to the adapter.
     */
    private String user_id;
    /**
     * Current filters sent with every list request; both start null and become empty strings after
     * a pull-to-refresh.
     */
    private String branch_id;
    private String trade_id;

    /**
     * Holds every page loaded for the current filters; the section decoration and the adapter are
     * both given this list, so after each page it is re-sorted and handed to both again.
     */
    private List<MailListBean> list = new ArrayList<>();

    /**
     * Next page to request, counted from 1; load-more increments it before the call and showError
     * decrements it on failure.
     */
    private int page = 1;

    private SmartRefreshLayout refreshLayout;

    /**
     * Index of the last tapped row, -1 until a row is tapped. Follow results update the row at
     * this index.
     */
    private int mPosition = -1;

    @Override
    protected void initView() {
        // Must run before bindViews, which passes user_id to the adapter.
        user_id = UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getUser_id();
        bindViews();

        LiveEventBus.get("industry_data", IndustryDataBean.class).observe(this, new Observer<IndustryDataBean>() {
            @Override
            public void onChanged(IndustryDataBean industryDataBean) {
                showDialog("");

                // Clearing the rows before the request keeps old results off screen while the
                // dialog shows; page 1 then makes the contactsList observer drop the accumulated
                // list as well.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();

                trade_id = industryDataBean.getTrade_id();
                page = 1;
                viewModel.getContactsList(page, branch_id, trade_id);
            }
        });

        LiveEventBus.get("region_data", RegionDataBean.class).observe(this, new Observer<RegionDataBean>() {
            @Override
            public void onChanged(RegionDataBean regionDataBean) {
                showDialog("");

                adapter.getData().clear();
                adapter.notifyDataSetChanged();

                // A region event clears the branch filter, keeps trade_id and restarts from page
                // 1.
                branch_id = "";
                page = 1;
                viewModel.getContactsList(page, branch_id, trade_id);
            }
        });

        LiveEventBus.get("branch_data", BranchDataBean.class).observe(this, new Observer<BranchDataBean>() {
            @Override
            public void onChanged(BranchDataBean branchDataBean) {
                showDialog("");

                adapter.getData().clear();
                adapter.notifyDataSetChanged();

                // A branch event replaces only branch_id; trade_id stays as it was, so both
                // filters apply together.
                branch_id = branchDataBean.getBranch_id();
                page = 1;
                viewModel.getContactsList(page, branch_id, trade_id);
            }
        });

        LiveEventBus.get("follow_refresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Toggles the row of the person the event names, tapped or not, between 1 and 0;
                // any value other than 1 becomes 1.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    MailListBean bean = adapter.getItem(i);
                    if (!bean.getId().equals(s)) continue;
                    bean.setIs_follow(bean.getIs_follow() == 1 ? 0 : 1);
                    adapter.notifyItemChanged(i);
                }
            }
        });
    }

    private void bindViews() {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recycleList = root.findViewById(R.id.recycle_list);
        cpOverlay = root.findViewById(R.id.cp_overlay);
        cpSideIndexBar = root.findViewById(R.id.cp_side_index_bar);

        // Paging is driven by the adapter's load-more module, so the refresh layout only handles
        // the pull-down.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh drops both filters and posts mail_refresh so other listeners of
                // that event can reset too, then reloads page 1.
                page = 1;
                branch_id = "";
                trade_id = "";

                LiveEventBus.get("mail_refresh").post("mail_refresh");
                viewModel.getContactsList(page, branch_id, trade_id);
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleList.setLayoutManager(linearLayout);
        recycleList.setHasFixedSize(true);
        // The decoration is built on the same list object the observer fills, and setData is
        // called on it again after each load.
        sectionItemDecoration = new SectionItemDecoration(getContext(), list);
        recycleList.addItemDecoration(sectionItemDecoration, 0);

        adapter = new MailListAdapter();
        adapter.setUser_id(user_id);
        adapter.setLayoutManager(linearLayout);
        recycleList.setAdapter(adapter);

        // Dragging on the index bar shows the touched letter in cpOverlay and scrolls the adapter
        // to that section; the position argument is not used.
        cpSideIndexBar
                .setOverlayTextView(cpOverlay)
                .setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
                    @Override
                    public void onIndexChanged(String index, int position) {
                        adapter.scrollToSection(index);
                    }
                });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Remembered so the follow result updates this row.
                mPosition = i;
                MailListBean bean = adapter.getItem(i);

                Intent intent = new Intent(getContext(), PersonalDetailsActivity.class);
                intent.putExtra("user_id", bean.getId());
                startActivity(intent);
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if the request fails, showError steps
                // it back.
                page++;
                viewModel.getContactsList(page, branch_id, trade_id);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // The child click sends the follow request; the userFollow observer later marks
                // the row at mPosition as followed.
                mPosition = i;
                MailListBean bean = adapter.getItem(i);
                viewModel.putUserFollow(bean.getId());
            }
        });
    }

    @Override
    protected void initData() {
        // Requests page 1 with null filters before the observer is attached; the LiveData hands
        // the value to the observer when it arrives while the fragment is active.
        viewModel.getContactsList(page, branch_id, trade_id);
        viewModel.contactsList.observe(this, new Observer<List<MailListBean>>() {
            @Override
            public void onChanged(List<MailListBean> mailListBeans) {
                // Page 1 starts a fresh list and later pages append; the whole list is then
                // re-sorted so new names fall into their sections, e.g. a second page of 15 names
                // gives 30 rows sorted together.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(mailListBeans);
                Collections.sort(list, new PinyinComparator());
                sectionItemDecoration.setData(list);
                adapter.setList(list);

                // Ends the pull-down animation after a 500 ms delay.
                refreshLayout.finishRefresh(500);
                // 15 is treated as a full page: 15 or more rows leave load-more enabled, and fewer
                // means there is no more data. On page 1, loadMoreEnd(true) hides the end footer,
                // so a short single page of, say, 8 contacts shows no end row; on later pages the
                // footer is shown.
                if (mailListBeans.size() >= 15) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (page == 1) {
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });

        viewModel.userFollow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null or false result leaves the rows unchanged; the view model posts false
                // when the server status is not a success.
                if (!Boolean.TRUE.equals(aBoolean)) {
                    return;
                }
                // Sets the remembered row to followed, relying on mPosition having been set by the
                // child click that sent the request.
                MailListBean bean = adapter.getItem(mPosition);
                bean.setIs_follow(1);
                adapter.notifyItemChanged(mPosition);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mail_data;
    }

    @Override
    protected void showError(Object errMsg) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
