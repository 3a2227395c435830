/*
 * Shows a paged list of exchange entries that can be filtered by one industry id and one area id,
 * each chosen in a dialog. initView wires the views and listeners, and initData asks for page 1
 * and observes the view model's LiveData. List pages are merged into the adapter, the industry
 * tree opens the industry dialog, and the region tree (read from MMKV or fetched) feeds the
 * address dialog. The fields page, trade_id and area_id are shared state sent with every list
 * request: refresh and each dialog confirmation reset page to 1, load-more increments it, and
 * showError steps it back after a failed load-more.
 */
package com.example.excellent_branch.ui.exchange_select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.dialog.AddressDialog;
import com.example.excellent_branch.dialog.IndustryDialog;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.exchange_select.adapter.ExchangeAdapter;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;
import com.example.excellent_branch.ui.release.ReleaseExchangeActivity;
import com.example.excellent_branch.ui.search.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流方
 */
public class ExchangeFragment extends BaseFragment<ExchangeViewModel> {

    private FrameLayout fHead;
    private ImageView ivSearch;
    private LinearLayout lIndustry;
    private TextView tvIndustry;
    private LinearLayout lAddress;
    private TextView tvAddress;
    private SmartRefreshLayout refreshLayout;
    private CoordinatorLayout coordinator;
    private RecyclerView recycleList;
    private ImageView ivAdd;

    /**
     * One-based page number; the list observer treats 1 as "replace the list" and anything larger
     * as "append".
     */
    private int page=1;
    /**
     * Both filters start null, so the first request in initData sends null ids; refresh and the
     * "全部" choices set them to the empty string instead.
     */
    private String trade_id;
    private String area_id;
    private ExchangeAdapter adapter;
    private IndustryDialog industryDialog;
    private AddressDialog addressDialog;
    /**
     * Stays null until the region tree is loaded, and the area selector ignores clicks until then.
     */
    private AddressSelectBean addressSelectBean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_exchange;
    }

    @Override
    protected void initView() {
        bindViews();
    }

    @Override
    protected void initData() {
        // The request runs before the observer below is registered, but its result is set later on
        // the main thread, so the observer still receives the first page.
        viewModel.getInterFlowList(page, area_id, trade_id);
        viewModel.interFlowList.observe(this, new Observer<ExchangeBean>() {
            @Override
            public void onChanged(ExchangeBean bean) {
                List<ExchangeBean.DataBean> dataBeanList = bean.getData();
                // On page 1 the old rows are cleared and the pull-down indicator is closed after a
                // 500 ms delay.
                if (page == 1) {
                    refreshLayout.finishRefresh(500);
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addData(dataBeanList);
                // A page of 15 or more rows counts as full, so more may follow; for example, 7
                // rows on page 3 end loading with the end footer shown, while a short first page
                // ends it with the footer hidden.
                if (dataBeanList.size() >= 15) {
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

        viewModel.tradeList.observe(this, new Observer<TradeListBean>() {
            @Override
            public void onChanged(TradeListBean bean) {
                // Prepends a "全部" industry with an empty id and a single empty-id child, so
                // choosing it sets trade_id to "" and clears the industry filter. This mutates the
                // list inside the received bean.
                List<TradeListBean.ListBean> listBeanList = bean.getList();
                TradeListBean.ListBean listBean = new TradeListBean.ListBean();
                listBean.setName("全部");
                listBean.setId("");

                List<TradeListBean.ListBean.ChildrenBean> childrenList = new ArrayList<>();
                TradeListBean.ListBean.ChildrenBean childrenBean = new TradeListBean.ListBean.ChildrenBean();
                childrenBean.setId("");
                childrenBean.setName("全部");
                childrenList.add(childrenBean);
                listBean.setChildren(childrenList);

                listBeanList.add(0,listBean);
                showIndustryDialog(listBeanList);
            }
        });

        // The raw region JSON is cached under "address_data" by getAddressData. The network fetch
        // and its observer are used only when that cache is empty.
        String address_data = MMKV.defaultMMKV().decodeString("address_data");
        if (TextUtils.isEmpty(address_data)) {
            viewModel.getAddressData();
            viewModel.addressData.observe(this, new Observer<AddressSelectBean>() {
                @Override
                public void onChanged(AddressSelectBean bean) {
                    addressSelectBean = bean;
                }
            });
        } else {
            addressSelectBean = AddressSelectBean.objectFromData(address_data);
        }
    }

    private void bindViews() {
        fHead = root.findViewById(R.id.f_head);
        // The top padding equals the status bar height, so the header is laid out below the status
        // bar.
        fHead.setPadding(0, getStatusBarHeight(), 0, 0);

        ivSearch = root.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(v->{
            startActivity(new Intent(getContext(),SearchActivity.class));
        });

        lIndustry = root.findViewById(R.id.l_industry);
        tvIndustry = root.findViewById(R.id.tv_industry);
        lAddress = root.findViewById(R.id.l_address);
        tvAddress = root.findViewById(R.id.tv_address);

        refreshLayout = root.findViewById(R.id.refreshLayout);
        coordinator = root.findViewById(R.id.coordinator);
        recycleList = root.findViewById(R.id.recycle_list);
        ivAdd = root.findViewById(R.id.iv_add);

        // The refresh layout's own load-more is turned off; paging is driven by the adapter's
        // load-more module instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh clears both filters and their labels, then reloads page 1 with
                // empty ids.
                tvIndustry.setText("选择行业");
                tvAddress.setText("选择地区");
                area_id="";
                trade_id="";
                page=1;
                viewModel.getInterFlowList(page,area_id,trade_id);
            }
        });

        lIndustry.setOnClickListener(v->{
            // The first click only fetches the industry tree, and the tradeList observer opens the
            // dialog. Later clicks reuse the dialog without fetching again.
            if (industryDialog == null) {
                //获取全部的行业信息
                viewModel.getTradeList();
            } else {
                industryDialog.show();
            }
        });

        lAddress.setOnClickListener(v->{
            if (addressSelectBean != null) {
                showAddress();
            }
        });

        ivAdd.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), ReleaseExchangeActivity.class));
        });
        adapter = new ExchangeAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, and showError undoes the
                // increment if the request fails.
                page++;
                viewModel.getInterFlowList(page, area_id, trade_id);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads the row through the fragment's own adapter field, because the callback
                // parameter is wildcard-typed.
                ExchangeBean.DataBean dataBean = ExchangeFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), ExchangeDetailedActivity.class);
                intent.putExtra("exchange_id", dataBean.getId());
                startActivity(intent);
            }
        });
    }

    private void showIndustryDialog(List<TradeListBean.ListBean> listBeanList) {
        // The confirm listener is attached only once, when the dialog is created; the data is
        // passed to it on every call.
        if (industryDialog == null) {
            industryDialog = new IndustryDialog(getContext());
            industryDialog.setConfirmListener(new IndustryDialog.ConfirmListener() {
                @Override
                public void onConfirm(TradeListBean.ListBean listBean, TradeListBean.ListBean.ChildrenBean childrenBean) {
                    // The child id becomes the filter. The label shows "parent/child" unless the
                    // parent is the "全部" entry, in which case the placeholder text is restored.
                    trade_id = childrenBean.getId();
                    if ("全部".equals(listBean.getName())) {
                        tvIndustry.setText("选择行业");
                    } else {
                        tvIndustry.setText(listBean.getName() + "/" + childrenBean.getName());
                    }
                    // A filter change restarts at page 1 and keeps the current area_id.
                    page=1;
                    viewModel.getInterFlowList(page,area_id,trade_id);
                }
            });
        }
        industryDialog.setData(listBeanList);
        industryDialog.show();
    }

    private void showAddress() {
        // Builds a "全部" province, city and area chain, each with an empty id, and inserts it at
        // index 0 of the in-memory tree. This runs only when the dialog is first created, so the
        // chain is added once.
        if (addressDialog == null) {
            addressDialog = new AddressDialog(getContext());
            //添加一个全部的节点
            List<AddressSelectBean.AreaChildrenBean> areaChildrenBeanList = new ArrayList<>();
            AddressSelectBean.AreaChildrenBean areaChildrenBean = new AddressSelectBean.AreaChildrenBean();
            areaChildrenBean.setId("");
            areaChildrenBean.setName("全部");
            areaChildrenBeanList.add(areaChildrenBean);

            List<AddressSelectBean.CityChildrenBean> cityChildrenBeanList = new ArrayList<>();
            AddressSelectBean.CityChildrenBean cityChildrenBean = new AddressSelectBean.CityChildrenBean();
            cityChildrenBean.setId("");
            cityChildrenBean.setName("全部");
            cityChildrenBean.setChildren(areaChildrenBeanList);
            cityChildrenBeanList.add(cityChildrenBean);

            AddressSelectBean.ProvinceChildrenBean provinceChildrenBean = new AddressSelectBean.ProvinceChildrenBean();
            provinceChildrenBean.setId("");
            provinceChildrenBean.setName("全部");
            provinceChildrenBean.setChildren(cityChildrenBeanList);

            addressSelectBean.getList().add(0,provinceChildrenBean);
            addressDialog.setData(addressSelectBean);
            addressDialog.setConfirmListener(new AddressDialog.ConfirmListener() {
                @Override
                public void onConfirm(AddressSelectBean.ProvinceChildrenBean provinceChildrenBean, AddressSelectBean.CityChildrenBean cityChildrenBean, AddressSelectBean.AreaChildrenBean areaChildrenBean) {
                    // Only the area id is used as the filter. The label depends on the city name,
                    // so the "全部" chain restores the placeholder.
                    area_id = areaChildrenBean.getId();
                    if ("全部".equals(cityChildrenBean.getName())) {
                        tvAddress.setText("选择地区");
                    } else {
                        tvAddress.setText(cityChildrenBean.getName() + "/" + areaChildrenBean.getName());
                    }
                    page=1;
                    viewModel.getInterFlowList(page,area_id,trade_id);
                }
            });

        }
        addressDialog.show();
    }

    @Override
    protected void showError(Object o) {
        // The page was not loaded: the pull-down closes, and a failed load-more shows its retry
        // footer and steps the page back, so the retry asks for the same page again.
        refreshLayout.finishRefresh(false);
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
