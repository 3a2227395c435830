/*
 * Shows submitted content for review in two modes: articles filtered by category and review status
 * (type 0), or exchange posts filtered by status only (type 1). One RecyclerView switches between
 * two adapters, and the switch happens when the matching LiveData result arrives. The fields page,
 * status, cate_id and type are shared: pull-down refresh, load-more, the filter dialogs and the
 * "edit_complete" event all read them to build the next request. Row actions record the row index
 * in mPosition and call the view model, and the result observers then update or remove that row.
 * initData sets text on views that bindViews assigns, so it relies on initView having run first.
 */
package com.example.excellent_branch.ui.mine.info_manage;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.ArticleCateBean;
import com.example.excellent_branch.dialog.SingleChoiceDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.mine.info_manage.adapter.InfoExamineAdapter;
import com.example.excellent_branch.ui.mine.info_manage.adapter.InterflowExamineAdapter;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoExamineBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;
import com.example.excellent_branch.ui.release.ReleaseExchangeActivity;
import com.example.excellent_branch.ui.release.ReleaseHomeActivity;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  信息审核
 */
public class InfoExamineActivity extends BaseActivity<InfoExamineViewModel> implements View.OnClickListener {
    private FrameLayout lHead;
    private ImageView ivFinsh;
    private ImageView ivAdd;
    private LinearLayout lExamine;
    private TextView tvExamine;
    private LinearLayout lDynamic;
    private TextView tvDynamic;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private InfoExamineAdapter infoExamineAdapter;
    private InterflowExamineAdapter interflowExamineAdapter;

    /**
     * Page numbers start at 1. Refresh, filter changes and edit events reset the page to 1,
     * load-more increments it before requesting, and showError steps it back after a failed
     * load-more.
     */
    private int page=1;
    //0-全部 1-未审核 2-已通过 3-驳回
    private int status=0;
    private String cate_id="";     // 分类ID
    /**
     * Filled in initData. The last entry is the exchange category with an empty id, and the type
     * and add dialogs treat the last index as the exchange case.
     */
    private List<ArticleCateBean.ListBean> cateList;

    /**
     * Both filter dialogs are created on first use and reused, so their lists and listeners are
     * set up only once.
     */
    private SingleChoiceDialog typeDialog;
    private SingleChoiceDialog statusDialog;
    /**
     * Each index equals the status code it sends, because the position listener assigns status =
     * position.
     */
    private ArrayList<String> statusList;
    /**
     * Holds the row index of the last child-view action. The pass, reject and delete observers
     * apply their result to whichever row sits at this index when the result arrives.
     */
    private int mPosition=-1;
    /**
     * 0 selects the article request and infoExamineAdapter; 1 selects the exchange request and
     * interflowExamineAdapter. Refresh, the edit event and status changes all branch on it.
     */
    private int type=0;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_info_examine;
    }

    @Override
    protected void initView() {
        hideTitleBlock();
        setTranslucentStatus(true);
        bindViews();
        //编辑完成后刷新列表
        LiveEventBus.get("edit_complete",String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                page=1;
                if (type==0) {
                    viewModel.getBranchMartList(page,cate_id,status);
                }else {
                    viewModel.getInterFlowMList(page,status);
                }
            }
        });
    }
    private void bindViews() {
        lHead = (FrameLayout) findViewById(R.id.l_head);
        // The status bar is made translucent in initView, so the header is padded down by the
        // status bar height to keep it below the bar.
        lHead.setPadding(0, getStatusBarHeight(), 0, 0);

        ivFinsh = (ImageView) findViewById(R.id.iv_finsh);
        ivFinsh.setOnClickListener(view -> finish());
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        lExamine = (LinearLayout) findViewById(R.id.l_examine);
        tvExamine = (TextView) findViewById(R.id.tv_examine);
        lDynamic = (LinearLayout) findViewById(R.id.l_dynamic);
        tvDynamic = (TextView) findViewById(R.id.tv_dynamic);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycleList = findViewById(R.id.recycle_list);

        // Paging is handled by each adapter's load-more module, so the refresh layout only handles
        // pull-down.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                if (type==0) {
                    viewModel.getBranchMartList(page,cate_id,status);
                }else {
                    viewModel.getInterFlowMList(page,status);
                }
            }
        });

        // The article adapter is attached first. The exchange adapter created below is attached
        // only when an exchange list result arrives.
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        infoExamineAdapter = new InfoExamineAdapter();
        recycleList.setAdapter(infoExamineAdapter);
        // Article paging: page is incremented before the request, so page 1 plus one load-more
        // asks for page 2.
        infoExamineAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page ++;
                viewModel.getBranchMartList(page,cate_id,status);
            }
        });

        infoExamineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                InfoExamineBean.DataBean item = infoExamineAdapter.getItem(position);
                Intent intent = new Intent(mContext, DetailedInfoActivity.class);
                intent.putExtra("is_see",true);
                intent.putExtra("details_id",item.getId());
                startActivity(intent);
            }
        });

        infoExamineAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InfoExamineBean.DataBean item = infoExamineAdapter.getItem(position);
                // Stored before the request so the pass, reject or delete observer knows which row
                // to change.
                mPosition=position;
                if (view.getId() == R.id.tv_delete) {     //  删除
                    viewModel.delArticleDel(item.getId());
                }else if (view.getId() == R.id.tv_overrule){  //  驳回
                    viewModel.putArticleNoPass(item.getId());
                }else if (view.getId() == R.id.tv_edit){  //  编辑
                    Intent intent = new Intent(mContext, ReleaseHomeActivity.class);
                    // The whole row is passed to the release screen as JSON. Saving there is
                    // followed by an "edit_complete" event, which reloads this list.
                    intent.putExtra("json_data",new Gson().toJson(item));
                    startActivity(intent);
                }else if (view.getId() == R.id.tv_through){  //  审核通过
                    viewModel.putArticlePass(item.getId());
                }
            }
        });

        // Set up the same way as the article adapter, but it stays detached until exchange mode
        // delivers data.
        interflowExamineAdapter = new InterflowExamineAdapter();
        interflowExamineAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page ++;
                viewModel.getInterFlowMList(page,status);
            }
        });
        interflowExamineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                InterflowManageBean.DataBean item = interflowExamineAdapter.getItem(position);
                Intent intent = new Intent(mContext, ExchangeDetailedActivity.class);
                intent.putExtra("exchange_id",item.getId());
                startActivity(intent);
            }
        });

        interflowExamineAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InterflowManageBean.DataBean item = interflowExamineAdapter.getItem(position);
                // Shares mPosition with the article list. Only the adapter currently shown can
                // produce clicks, so the index refers to its rows.
                mPosition=position;
                if (view.getId() == R.id.tv_delete) {     //  删除
                    viewModel.delInterFlowDel(item.getId());
                }else if (view.getId() == R.id.tv_overrule){  //  驳回
                    viewModel.putInterFlowNoPass(item.getId());
                }else if (view.getId() == R.id.tv_edit){  //  编辑
                    Intent intent = new Intent(mContext, ReleaseExchangeActivity.class);
                    intent.putExtra("json_data", new Gson().toJson(item));
                    startActivity(intent);
                }else if (view.getId() == R.id.tv_through){  //  审核通过
                    viewModel.putInterFlowPass(item.getId());
                }
            }
        });

        lExamine.setOnClickListener(this);
        lDynamic.setOnClickListener(this);
        ivAdd.setOnClickListener(view -> {
            // The add dialog is built on the first tap and then only shown again.
            if (addDialog==null){
                showAddDialog();
            }else {
                addDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // Order matters: the three article categories come first and the exchange entry is last.
        // Its empty id is never sent as a category, because the exchange request takes no
        // category.
        cateList = new ArrayList<>();
        cateList.add(new ArticleCateBean.ListBean("3","支部动态"));
        cateList.add(new ArticleCateBean.ListBean("4","建言献策"));
        cateList.add(new ArticleCateBean.ListBean("5","支部手册"));
        cateList.add(new ArticleCateBean.ListBean("","交流信息"));
        // The screen starts on the first category (id "3"), with type 0 and status 0.
        cate_id=cateList.get(0).getId();
        tvDynamic.setText(cateList.get(0).getName());

        // The first request is made before the observers below are attached. LiveData hands its
        // latest value to an observer once it becomes active, so the first page still reaches it.
        viewModel.getBranchMartList(page,cate_id,status);
        viewModel.branchMartList.observe(this, new Observer<InfoExamineBean>() {
            @Override
            public void onChanged(InfoExamineBean infoExamineBean) {
                dismissDialog();
                // Switches the list back to the article adapter when coming from exchange mode.
                if (!(recycleList.getAdapter() instanceof  InfoExamineAdapter)) {
                    recycleList.setAdapter(infoExamineAdapter);
                }
                List<InfoExamineBean.DataBean> data = infoExamineBean.getData();
                // Page 1 replaces the list and ends the pull-down after 500 ms. Later pages are
                // appended.
                if ( page ==1){
                    infoExamineAdapter.getData().clear();
                    infoExamineAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                infoExamineAdapter.addData(data);
                //如果后台返回的条数不少于15  说明还有更多数据
                if (data.size() >=15){
                    infoExamineAdapter.getLoadMoreModule().loadMoreComplete();
                }else {
                    if (page==1){
                        // Page 1 with fewer than 15 rows, for example 9, ends paging with true,
                        // which hides the end footer. On a later page, for example page 3 with 9
                        // rows, the "no more" footer stays visible.
                        infoExamineAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }else {
                        infoExamineAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });

        // Mirrors the article observer for exchange posts, including the 15-row threshold for
        // whether more pages exist.
        viewModel.interFlowMList.observe(this, new Observer<InterflowManageBean>() {
            @Override
            public void onChanged(InterflowManageBean interflowManageBean) {
                dismissDialog();
                // Switches the list to the exchange adapter the first time exchange data arrives
                // after a mode change.
                if (!(recycleList.getAdapter() instanceof  InterflowExamineAdapter)) {
                    recycleList.setAdapter(interflowExamineAdapter);
                }
                List<InterflowManageBean.DataBean> data = interflowManageBean.getData();
                if ( page ==1){
                    interflowExamineAdapter.getData().clear();
                    interflowExamineAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(500);
                }
                interflowExamineAdapter.addData(data);
                //如果后台返回的条数不少于15  说明还有更多数据
                if (data.size() >=15){
                    interflowExamineAdapter.getLoadMoreModule().loadMoreComplete();
                }else {
                    if (page==1){
                        interflowExamineAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }else {
                        interflowExamineAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }
        });

        // Status 2 means approved in the mapping above. Only the local row and its view are
        // updated, with no reload from the server.
        viewModel.articlePass.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                infoExamineAdapter.getItem(mPosition).setStatus(2);
                infoExamineAdapter.notifyItemChanged(mPosition);
            }
        });

        // Sets status 3 (rejected) on the stored row and redraws only that row.
        viewModel.articleNoPass.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                infoExamineAdapter.getItem(mPosition).setStatus(3);
                infoExamineAdapter.notifyItemChanged(mPosition);
            }
        });

        // Exchange approve result: same update as for articles, on the exchange adapter.
        viewModel.interFlowPass.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                interflowExamineAdapter.getItem(mPosition).setStatus(2);
                interflowExamineAdapter.notifyItemChanged(mPosition);
            }
        });

        // Exchange reject result: sets status 3 on the stored exchange row.
        viewModel.interFlowNoPass.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                interflowExamineAdapter.getItem(mPosition).setStatus(3);
                interflowExamineAdapter.notifyItemChanged(mPosition);
            }
        });

        // The item at mPosition is looked up and removed as an object. The full redraw then
        // refreshes the positions of the rows below it.
        viewModel.articleDel.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                infoExamineAdapter.remove(infoExamineAdapter.getItem(mPosition)); // 根据对象移除
                infoExamineAdapter.notifyDataSetChanged();
            }
        });

        // Same removal as for articles, applied to the exchange adapter.
        viewModel.interFlowDel.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                interflowExamineAdapter.remove(interflowExamineAdapter.getItem(mPosition)); // 根据对象移除
                interflowExamineAdapter.notifyDataSetChanged();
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
            (type == 0 ? infoExamineAdapter.getLoadMoreModule() : interflowExamineAdapter.getLoadMoreModule()).loadMoreFail();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.l_examine:
                showStatusDialog();
                break;
            case R.id.l_dynamic:
                // The category dialog is only offered while the category list has entries.
                if (cateList!=null&&cateList.size()>0){
                    showTypeDialog();
                }
                break;
        }
    }

    /**
     *  选择审核状态
     */
    private void showStatusDialog(){
        // Built once. The confirm listener and the position listener both set the label.
        if (statusDialog==null){
            statusDialog = new SingleChoiceDialog(mContext);
            statusDialog.setConfirmListener(new SingleChoiceDialog.ConfirmListener() {
                @Override
                public void onConfirm(String element) {
                    tvExamine.setText(element);
                }
            });
            statusDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
                @Override
                public void onPosition(int position) {
                    // showDialog("") opens a loading dialog, which the list observers or showError
                    // close when the request ends.
                    showDialog("");
                    tvExamine.setText(statusList.get(position));
                    // The picked index becomes the status code, so choosing "已通过" at index 2
                    // requests status 2 starting from page 1.
                    status=position;
                    page =1;
                    if (type==0) {
                        viewModel.getBranchMartList(page,cate_id,status);
                    }else {
                        viewModel.getInterFlowMList(page,status);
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
     *  选择稿件类型
     */
    private void showTypeDialog(){
        // Built once from cateList; its entries follow the same order as that list.
        if (typeDialog==null){
            typeDialog = new SingleChoiceDialog(mContext);
            typeDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
                @Override
                public void onPosition(int position) {
                    showDialog("");
                    ArticleCateBean.ListBean listBean = cateList.get(position);
                    tvDynamic.setText(listBean.getName());
                    page =1;
                    // cate_id is updated even for the exchange entry, where it becomes empty. The
                    // exchange request ignores it, and switching back to an article category sets
                    // it again.
                    cate_id = listBean.getId();
                    // With four categories, only position 3 (the last one) switches to exchange
                    // mode. Positions 0 to 2 request articles for that category id.
                    if (position ==typeDialog.getList().size()-1) {
                        type=1;
                        viewModel.getInterFlowMList(page,status);
                    }else {
                        type=0;
                        viewModel.getBranchMartList(page,cate_id,status);
                    }
                }
            });

            List<String> arrayList = new ArrayList<>();
            for (ArticleCateBean.ListBean listBean:cateList){
                arrayList.add(listBean.getName());
            }
            typeDialog.setData(arrayList);
        }
        typeDialog.show();
    }

    private SingleChoiceDialog addDialog;
    private void showAddDialog(){
        // Its entries are the same category names as the type dialog, so the last index again
        // means exchange.
        addDialog = new SingleChoiceDialog(mContext);
        addDialog.setDefinePositionListener(new SingleChoiceDialog.DefinePositionListener() {
            @Override
            public void onPosition(int position) {
                ArticleCateBean.ListBean listBean = cateList.get(position);
                // Article categories open the article release screen with their id and name: for
                // example, position 1 sends "4" and "建言献策". The last entry opens the exchange
                // release screen with no extras.
                if (position !=addDialog.getList().size()-1) {
                    Intent intent = new Intent(mContext, ReleaseHomeActivity.class);
                    intent.putExtra("cate_id",listBean.getId());
                    intent.putExtra("cate_name",listBean.getName());
                    startActivity(intent);
                }else {
                    startActivity(new Intent(mContext,ReleaseExchangeActivity.class));
                }
            }
        });

        List<String> arrayList = new ArrayList<>();
        for (ArticleCateBean.ListBean listBean:cateList){
            arrayList.add(listBean.getName());
        }
        addDialog.setData(arrayList);

        addDialog.show();
    }
}
