/*
 * Works as a two-column trade picker: the left list shows top-level categories and the right list
 * shows the children of the chosen one. initData fetches the trade list, prepends a "全部" category
 * with a single "全部" child (both with empty ids), preselects it and fills both columns. Tapping a
 * left row swaps the right column to that row's children; tapping a right row selects it and posts
 * its name and id as an IndustryDataBean on the "industry_data" LiveEventBus channel. Only the
 * right column's choice is broadcast.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.adapter.IndustryLeftAdapter;
import com.example.excellent_branch.ui.mail_list.adapter.IndustryRightAdapter;
import com.example.excellent_branch.ui.mail_list.bean.IndustryDataBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class IndustryFragment extends BaseFragment<IndustryViewModel> {
    private RecyclerView left,//左列表
            right;//右列表
    private IndustryLeftAdapter leftAdapter;//左列表适配器容器
    private IndustryRightAdapter rightAdapter;//右列表适配器容器
    private String leftContent;//左侧内容
    /**
     * rightContent and trade_id hold the last right-column choice and are the values that get
     * posted.
     */
    private String rightContent;//右侧内容
    private String trade_id;//右侧内容 id

    @Override
    protected int getLayout() {
        return R.layout.fragment_industry;
    }

    @Override
    protected void initView() {
        bindViews();
    }

    private void bindViews() {
        left = root.findViewById(R.id.left);
        leftAdapter = new IndustryLeftAdapter();
        left.setLayoutManager(new LinearLayoutManager(getContext()));
        left.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clearing every category flag first leaves only the tapped category selected after
            // the redraw.
            for (TradeListBean.ListBean datum : leftAdapter.getData()) {
                datum.setSelect(false);
            }
            TradeListBean.ListBean item = leftAdapter.getItem(position);
            leftContent = item.getName();
            item.setSelect(true);
            leftAdapter.notifyDataSetChanged();
            // Swapping the right column does not reset trade_id or rightContent, so the last right
            // choice stays until another right row is tapped.
            rightAdapter.setNewInstance(item.getChildren());
        });
        right = root.findViewById(R.id.right);
        rightAdapter = new IndustryRightAdapter();
        right.setLayoutManager(new LinearLayoutManager(getContext()));
        right.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clearing every child flag in the current right list first leaves only the tapped
            // child selected.
            for (TradeListBean.ListBean.ChildrenBean datum : rightAdapter.getData()) {
                datum.setSelect(false);
            }
            TradeListBean.ListBean.ChildrenBean item = rightAdapter.getItem(position);
            rightContent = item.getName();
            trade_id = item.getId();
            item.setSelect(true);
            rightAdapter.notifyDataSetChanged();
            IndustryDataBean data=new IndustryDataBean();
            data.setTitle(rightContent);
            data.setTrade_id(trade_id);
            // A post is made on every tap, even when the row was already selected.
            LiveEventBus.get("industry_data").post(data);
        });
    }

    @Override
    protected void initData() {
        viewModel.getTradeList();
        viewModel.tradeList.observe(this, new Observer<TradeListBean>() {
            @Override
            public void onChanged(TradeListBean tradeListBean) {
                List<TradeListBean.ListBean> list = tradeListBean.getList();
                // A null or empty list from the server leaves both columns as they were.
                if (list!=null && list.size()>0){
                    TradeListBean.ListBean listBean = new TradeListBean.ListBean();
                    listBean.setName("全部");
                    listBean.setId("");
                    // The synthetic "全部" category needs its own "全部" child so the right column has
                    // a row to tap, and that row posts an empty trade_id.
                    List<TradeListBean.ListBean.ChildrenBean> childrenBeans = new ArrayList<>();
                    TradeListBean.ListBean.ChildrenBean childrenBean = new TradeListBean.ListBean.ChildrenBean();
                    childrenBean.setId("");
                    childrenBean.setName("全部");
                    childrenBeans.add(childrenBean);
                    listBean.setChildren(childrenBeans);
                    list.add(0,listBean);
                    // Marking index 0 before setList makes the "全部" category draw as selected on
                    // first bind; its child is not marked selected.
                    TradeListBean.ListBean item = list.get(0);
                    leftContent = item.getName();
                    item.setSelect(true);
                    leftAdapter.setList(list);
                    rightAdapter.setNewInstance(item.getChildren());
                }
            }
        });
    }

    @Override
    protected void showError(Object errorBean) {

    }
}
