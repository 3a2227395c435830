/*
 * Lists the branches of one area and broadcasts the one the user taps. initView reads area_id from
 * the fragment arguments, and initData requests the list and observes it, showing each result with
 * a leading "全部" entry whose id is empty. A tap marks that row alone as selected and posts a
 * BranchDataBean with its name and id on the "branch_data" LiveEventBus channel. setArea_id lets
 * the parent switch area later, clearing the rows and fetching again.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BranchListBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.adapter.BranchAdapter;
import com.example.excellent_branch.ui.mail_list.bean.BranchDataBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class BranchFragment extends BaseFragment<BranchViewModel> {
    private RecyclerView recycle_list;//支部列表
    private BranchAdapter adapter;//支部列表适配器容器
    private String area_id;//地区id


    /**
     * Must run only after initView has built the adapter, since it clears the adapter's data
     * directly; the new list arrives through the observer registered in initData.
     */
    public void setArea_id(String area_id) {
        this.area_id = area_id;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        viewModel.getBranchList(this.area_id);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_branch;
    }

    @Override
    protected void initView() {
        bindViews();
        // The fragment must be created with an arguments bundle; a missing "area_id" key just
        // leaves area_id null.
        area_id = getArguments().getString("area_id");
    }

    private void bindViews() {
        recycle_list = root.findViewById(R.id.recycle_list);
        recycle_list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BranchAdapter();
        recycle_list.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Clearing every flag before setting the tapped one keeps a single selected row;
            // notifyDataSetChanged then redraws all rows, including the one that lost selection.
            for (BranchListBean.ListBean datum : this.adapter.getData()) {
                datum.setSelect(false);
            }
            BranchListBean.ListBean item = this.adapter.getItem(position);
            item.setSelect(true);
            this.adapter.notifyDataSetChanged();
            BranchDataBean data = new BranchDataBean();
            data.setTitle(item.getName());
            // Tapping the "全部" row posts an empty branch id.
            data.setBranch_id(item.getId());
            LiveEventBus.get("branch_data").post(data);
        });
    }

    @Override
    protected void initData() {
        viewModel.getBranchList(area_id);
        viewModel.branchList.observe(this, new Observer<BranchListBean>() {
            @Override
            public void onChanged(BranchListBean bean) {
                // Only a non-empty list is shown, with "全部" inserted into the bean's own list; an
                // empty or missing list keeps the previous rows and shows a toast instead.
                if (bean.getList()!=null && bean.getList().size()>=1){
                    List<BranchListBean.ListBean> list = bean.getList();
                    BranchListBean.ListBean listBean = new BranchListBean.ListBean();
                    listBean.setId("");
                    listBean.setName("全部");
                    list.add(0, listBean);
                    adapter.setList(list);
                }else {
                    Toast.makeText(getContext(),"该地区没有支部",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void showError(Object result) {

    }
}
