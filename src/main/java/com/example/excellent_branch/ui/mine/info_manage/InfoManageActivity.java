/*
 * Runs a paged list screen in one RecyclerView that switches between an article list and an
 * interflow list, with a category picker, a status filter, pull-to-refresh and load-more. The
 * fields page, type, status and cate_id hold the current query. Every reload path (the
 * edit_complete event, pull-down and both filter dialogs) resets page to 1 and fetches the list
 * for the current type, while load-more raises page first. The two list observers swap the
 * matching adapter into the RecyclerView, clear it when page is 1, append the result and decide
 * whether more pages may exist. Deletes record the tapped row in mPosition so the delete observers
 * can remove it when the view model posts to articleDel or interFlowDel.
 */
package com.example.excellent_branch.ui.mine.info_manage;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.excellent_branch.bean.ArticleCateBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.SingleChoiceDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.mine.info_manage.adapter.InfoManageAdapter;
import com.example.excellent_branch.ui.mine.info_manage.adapter.InterflowManageAdapter;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoManageBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;
import com.example.excellent_branch.ui.release.ReleaseExchangeActivity;
import com.example.excellent_branch.ui.release.ReleaseHomeActivity;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/*
 *description 信息管理
 */
public class InfoManageActivity extends BaseActivity<InfoManageViewModel> implements View.OnClickListener {
    private FrameLayout lHead;
    private ImageView ivFinsh;
    private ImageView ivAdd;
    private LinearLayout lExamine;
    private TextView tvExamine;
    private LinearLayout lDynamic;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private TextView tvDynamic;
    private InfoManageAdapter infoManageAdapter;
    /**
     * Each dialog is created on first use and reused after that; the status and type dialogs build
     * their option lists only when they are first created.
     */
    private SingleChoiceDialog statusDialog, typeDialog, addDialog;
    private List<String> statusList;
    private List<ArticleCateBean.ListBean> cateList;
    /**
     * Read from the stored user info in initView; a nonzero value adds a third article category in
     * initData.
     */
    private Integer branch_ident;
    /**
     * A value of 1 means the next list result replaces the adapter contents, while higher values
     * append to them.
     */
    private int page = 1;
    /**
     * The position picked in the status dialog, sent unchanged as the status parameter: 0 for the
     * first entry through 3 for the fourth.
     */
    private int status = 0;
    /**
     * Id of the selected category. It holds the last entry's empty id while type is 1, but only
     * article fetches send it.
     */
    private String cate_id = "";
    /**
     * 0 while an article category is selected and 1 when the last category, the interflow list, is
     * selected; every reload path branches on it.
     */
    private int type = 0;
    /**
     * Adapter position of the row whose delete is pending. Both adapters share it, and each new
     * delete tap overwrites it.
     */
    private int mPosition = -1;
    private InterflowManageAdapter interflowManageAdapter;

    @Override
    protected void initView() {
        hideTitleBlock();
        setTranslucentStatus(true);
        // initData reads the branch_ident set here, so this has to run before initData builds the
        // category list.
        String user_info = MMKV.defaultMMKV().decodeString("user_info");
        UserBean userBean = UserBean.objectFromData(user_info);
        branch_ident = userBean.getUserinfo().getBranch_ident();
        bindViews();
        // When an edit_complete event arrives while this activity is active, the list of the
        // current type is reloaded from page 1 with the current filters.
        LiveEventBus.get("edit_complete", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        page = 1;
                        if (type == 0) {
                            viewModel.getBranchUartList(page, cate_id, status);
                        } else {
                            viewModel.getInterFlowUList(page, status);
                        }
                    }
                });
    }

    private void bindViews() {
        lHead = (FrameLayout) findViewById(R.id.l_head);
        lHead.setPadding(0, getStatusBarHeight(), 0, 0);
        ivFinsh = (ImageView) findViewById(R.id.iv_finsh);
        ivFinsh.setOnClickListener(view -> finish());
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        lExamine = (LinearLayout) findViewById(R.id.l_examine);
        tvExamine = (TextView) findViewById(R.id.tv_examine);
        lDynamic = (LinearLayout) findViewById(R.id.l_dynamic);
        tvDynamic = (TextView) findViewById(R.id.tv_dynamic);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycleList = (RecyclerView) findViewById(R.id.recycle_list);
        // SmartRefreshLayout's own pull-up is turned off because paging is driven by each
        // adapter's load-more module.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                if (type == 0) {
                    viewModel.getBranchUartList(page, cate_id, status);
                } else {
                    viewModel.getInterFlowUList(page, status);
                }
            }
        });
        // Only infoManageAdapter is attached at this point; the list observers swap in whichever
        // adapter matches the data that arrives.
        infoManageAdapter = new InfoManageAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(infoManageAdapter);
        // This listener always fetches the article list with the current cate_id and status after
        // raising page.
        infoManageAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                viewModel.getBranchUartList(page, cate_id, status);
            }
        });
        infoManageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                InfoManageBean.DataBean dataBean = infoManageAdapter.getItem(position);
                Intent intent = new Intent(mContext, DetailedInfoActivity.class);
                intent.putExtra("is_see", true);
                intent.putExtra("details_id", dataBean.getId());
                startActivity(intent);
            }
        });
        infoManageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                InfoManageBean.DataBean dataBean = infoManageAdapter.getItem(position);
                // mPosition is stored before the request so the articleDel observer knows which
                // row to remove. Edit opens ReleaseHomeActivity with the whole item serialised to
                // JSON by Gson.
                if (view.getId() == R.id.tv_delete) {
                    mPosition = position;
                    viewModel.delArticleDel(dataBean.getId());
                } else if (view.getId() == R.id.tv_edit) {
                    Intent intent = new Intent(mContext, ReleaseHomeActivity.class);
                    intent.putExtra("json_data", new Gson().toJson(dataBean));
                    startActivity(intent);
                }
            }
        });

        // Built here but attached to the RecyclerView only when interflow data arrives, in the
        // interFlowUList observer.
        interflowManageAdapter = new InterflowManageAdapter();
        interflowManageAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                viewModel.getInterFlowUList(page, status);
            }
        });
        interflowManageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                InterflowManageBean.DataBean dataBean = interflowManageAdapter.getItem(position);
                Intent intent = new Intent(mContext, ExchangeDetailedActivity.class);
                intent.putExtra("exchange_id", dataBean.getId());
                startActivity(intent);
            }
        });
        interflowManageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                InterflowManageBean.DataBean dataBean = interflowManageAdapter.getItem(position);
                if (view.getId() == R.id.tv_delete) {
                    mPosition = position;
                    viewModel.delInterFlowDel(dataBean.getId());
                } else if (view.getId() == R.id.tv_edit) {
                    Intent intent = new Intent(mContext, ReleaseExchangeActivity.class);
                    intent.putExtra("json_data", new Gson().toJson(dataBean));
                    startActivity(intent);
                }
            }
        });


        lExamine.setOnClickListener(this);
        lDynamic.setOnClickListener(this);
        // The add dialog is built on the first tap and only shown again afterwards, so its options
        // reflect cateList as it was at that first tap.
        ivAdd.setOnClickListener(v -> {
            if (addDialog == null) {
                showAddDialog();
            } else {
                addDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        cateList = new ArrayList<>();
        // The article categories carry fixed ids, and the last entry, whose id is empty, stands
        // for the interflow list. The type and add dialogs detect it by position (size minus one),
        // so it has to stay last. For example, with branch_ident 0 the list has three entries and
        // position 2 is interflow; otherwise it has four and position 3 is interflow.
        cateList.add(new ArticleCateBean.ListBean("3", "支部动态"));
        cateList.add(new ArticleCateBean.ListBean("4", "建言献策"));
        if (branch_ident != 0) {
            cateList.add(new ArticleCateBean.ListBean("5", "支部手册"));
        }
        cateList.add(new ArticleCateBean.ListBean("", "交流信息"));

        // The screen starts on the first category with type 0, so the first fetch below is for the
        // article list.
        cate_id = cateList.get(0).getId();
        tvDynamic.setText(cateList.get(0).getName());

        viewModel.getBranchUartList(page, cate_id, status);
        // Example: page 1 with 15 rows clears the adapter, adds the 15 and keeps load-more open;
        // page 2 with 6 rows appends them and ends loading. A first page of fewer than 15 rows
        // ends load-more with its end view hidden, because gone is passed as true.
        viewModel.branchUartList.observe(this, new Observer<InfoManageBean>() {
            @Override
            public void onChanged(InfoManageBean infoManageBean) {
                dismissDialog();
                // The RecyclerView holds one adapter at a time, so a result for the other list
                // type first switches it back.
                if (!(recycleList.getAdapter() instanceof InfoManageAdapter)) {
                    recycleList.setAdapter(infoManageAdapter);
                }
                List<InfoManageBean.DataBean> list = infoManageBean.getData();
                if (page == 1) {
                    // Clearing only on page 1 lets a refresh or filter change replace the list
                    // while load-more pages append; finishRefresh(500) closes the pull-down after
                    // a 500 ms delay.
                    infoManageAdapter.getData().clear();
                    infoManageAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                infoManageAdapter.addData(list);
                // A result of 15 or more rows is taken to mean another page may exist; anything
                // shorter ends paging.
                if (list.size() >= 15) {
                    infoManageAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (page == 1) {
                        infoManageAdapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        infoManageAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });
        // Same paging rules as the article observer, applied to interflowManageAdapter.
        viewModel.interFlowUList.observe(this, new Observer<InterflowManageBean>() {
            @Override
            public void onChanged(InterflowManageBean interflowManageBean) {
                dismissDialog();
                if (!(recycleList.getAdapter() instanceof InterflowManageAdapter)) {
                    recycleList.setAdapter(interflowManageAdapter);
                }
                List<InterflowManageBean.DataBean> list = interflowManageBean.getData();
                if (page == 1) {
                    interflowManageAdapter.getData().clear();
                    interflowManageAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                interflowManageAdapter.addData(list);
                if (list.size() >= 15) {
                    interflowManageAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (page == 1) {
                        interflowManageAdapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        interflowManageAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });
        // Removes the row at mPosition whatever Boolean arrives, looking it up in
        // infoManageAdapter, so mPosition has to still point at the row that was tapped.
        viewModel.articleDel.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                infoManageAdapter.remove(infoManageAdapter.getItem(mPosition));
                infoManageAdapter.notifyDataSetChanged();
            }
        });
        // Same removal for the interflow list, using the shared mPosition against
        // interflowManageAdapter.
        viewModel.interFlowDel.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                interflowManageAdapter.remove(interflowManageAdapter.getItem(mPosition));
                interflowManageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void showError(Object errorMsg) {
        // The page was not loaded: the dialog and the pull-down close, and a failed load-more
        // shows its retry footer and steps the page back, so the retry asks for the same page.
        dismissDialog();
        refreshLayout.finishRefresh(false);
        if (page > 1) {
            page--;
            (type == 0 ? infoManageAdapter.getLoadMoreModule() : interflowManageAdapter.getLoadMoreModule()).loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_dynamic:
                //支部动态
                if (cateList != null && cateList.size() > 0) {
                    showTypeDialog();
                }
                break;
            case R.id.l_examine:
                showStatusDialog();
                break;
        }
    }

    /**
     * 状态选项
     */
    private void showStatusDialog() {
        // The options and listeners are set up only on first creation; later calls just show the
        // same dialog.
        if (statusDialog == null) {
            statusDialog = new SingleChoiceDialog(mContext);
            statusDialog.setConfirmListener(new SingleChoiceDialog.ConfirmListener() {
                @Override
                public void onConfirm(String content) {
                    tvExamine.setText(content);
                }
            });
            statusDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
                @Override
                public void onPosition(int click_position) {
                    // The loading dialog opened here is closed by the list observers or by
                    // showError.
                    showDialog("");
                    // The tapped position is used both as the label index and as the status value
                    // sent, so reordering statusList changes which status is requested.
                    tvExamine.setText(statusList.get(click_position));
                    status = click_position;
                    page = 1;
                    if (type == 0) {
                        viewModel.getBranchUartList(page, cate_id, status);
                    } else {
                        viewModel.getInterFlowUList(page, status);
                    }
                }
            });
            statusList = new ArrayList<>();
            statusList.add("全部");
            statusList.add("未审核");
            statusList.add("已通过");
            statusList.add("驳回");
            statusDialog.setData(statusList);
        }
        statusDialog.show();
    }

    /**
     * 分类
     */
    private void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new SingleChoiceDialog(mContext);
            typeDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
                @Override
                public void onPosition(int click_position) {
                    showDialog("");
                    ArticleCateBean.ListBean listBean = cateList.get(click_position);
                    tvDynamic.setText(listBean.getName());
                    page = 1;
                    cate_id = listBean.getId();
                    // The last position switches to the interflow list (type 1), and that fetch
                    // takes no cate_id; any other position fetches articles for that category.
                    // With four categories, for example, position 3 gives type 1.
                    if (click_position == (typeDialog.getList().size() - 1)) {
                        type = 1;
                        viewModel.getInterFlowUList(page, status);
                    } else {
                        type = 0;
                        viewModel.getBranchUartList(page, cate_id, status);
                    }
                }
            });
            List<String> list = new ArrayList<>();
            for (ArticleCateBean.ListBean listBean : cateList) {
                list.add(listBean.getName());
            }
            typeDialog.setData(list);
        }
        typeDialog.show();
    }

    /**
     * 添加信息
     */
    private void showAddDialog() {
        // Unlike the other dialogs this one is rebuilt on every call, but ivAdd calls it only
        // while addDialog is still null.
        addDialog = new SingleChoiceDialog(mContext);
        addDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
            @Override
            public void onPosition(int click_position) {
                ArticleCateBean.ListBean listBean = cateList.get(click_position);
                // Any position except the last opens the article editor preset with that
                // category's id and name; the last opens the interflow editor with no extras.
                if (click_position != (addDialog.getList().size() - 1)) {
                    Intent intent = new Intent(mContext, ReleaseHomeActivity.class);
                    intent.putExtra("cate_id", listBean.getId());
                    intent.putExtra("cate_name", listBean.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ReleaseExchangeActivity.class);
                    startActivity(intent);
                }
            }
        });
        List<String> list = new ArrayList<>();
        for (ArticleCateBean.ListBean listBean : cateList) {
            list.add(listBean.getName());
        }
        addDialog.setData(list);
        addDialog.show();
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_info_manage;
    }
}
