/*
 * Shows a three-column province, city and area picker built from an address tree. The tree is
 * either read from the MMKV cache under address_data or fetched through RegionViewModel, which
 * writes that cache. setData prepends an all entry with an empty id and selects the first entries;
 * tapping a province or city resets the selection in the columns below it to their first entries.
 * Tapping an area posts a RegionDataBean with that area's name and id on the region_data event,
 * which MailDataFragment observes to reload its list.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.adapter.AreaAdapter;
import com.example.excellent_branch.ui.mail_list.adapter.CityAdapter;
import com.example.excellent_branch.ui.mail_list.adapter.ProvinceAdapter;
import com.example.excellent_branch.ui.mail_list.bean.RegionDataBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class RegionFragment extends BaseFragment<RegionViewModel> {

    private RecyclerView recycleProvince;
    private RecyclerView recycleCity;
    private RecyclerView recycleArea;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;
    /**
     * Address tree shown in the columns; setData changes it in place by inserting the all entry.
     */
    private AddressSelectBean addressSelectBean;

    private MMKV kv;

    private int province_position;
    private int city_position;
    private int area_position;

    @Override
    protected void initView() {
        bindViews();
        kv = MMKV.defaultMMKV();
        // A cached tree skips the network; an empty or missing string triggers a fetch, and a
        // successful fetch also fills this cache.
        String tempData = kv.decodeString("address_data");
        if (TextUtils.isEmpty(tempData)) {
            viewModel.getAddressData();
            viewModel.addressData.observe(this, new Observer<AddressSelectBean>() {
                @Override
                public void onChanged(AddressSelectBean addressSelectBean) {
                    RegionFragment.this.addressSelectBean = addressSelectBean;
                    setData();
                }
            });
        } else {
            addressSelectBean = AddressSelectBean.objectFromData(tempData);
            setData();
        }
    }

    private void setData() {
        // Prepend an "all" entry on each level, then select the first province and city
        List<AddressSelectBean.AreaChildrenBean> qglist = new ArrayList<>();
        AddressSelectBean.AreaChildrenBean qgbean = new AddressSelectBean.AreaChildrenBean();
        // The empty id marks the all choice; tapping its area posts an empty region id.
        qgbean.setId("");
        qgbean.setName("全部");
        qglist.add(qgbean);

        List<AddressSelectBean.CityChildrenBean> cglist = new ArrayList<>();
        AddressSelectBean.CityChildrenBean cgbean = new AddressSelectBean.CityChildrenBean();
        cgbean.setId("");
        cgbean.setName("全部");
        cgbean.setChildren(qglist);
        cglist.add(cgbean);

        AddressSelectBean.ProvinceChildrenBean pgbean = new AddressSelectBean.ProvinceChildrenBean();
        pgbean.setId("");
        pgbean.setName("全部");
        pgbean.setChildren(cglist);

        List<AddressSelectBean.ProvinceChildrenBean> province_list = addressSelectBean.getList();
        // Inserted at index 0 of the bean's own list, so it becomes province_first, and its single
        // all city and single all area become the initial columns.
        province_list.add(0, pgbean);
        AddressSelectBean.ProvinceChildrenBean province_first = province_list.get(0);
        province_first.setSelect(true);
        provinceAdapter.setList(province_list);

        List<AddressSelectBean.CityChildrenBean> city_list = province_first.getChildren();
        // get(0) needs the first province to have at least one city; the all entry built above
        // always has one.
        AddressSelectBean.CityChildrenBean city_first = city_list.get(0);
        city_first.setSelect(true);
        cityAdapter.setList(city_list);

        List<AddressSelectBean.AreaChildrenBean> area_list = city_first.getChildren();
        areaAdapter.setList(area_list);
    }

    private void bindViews() {
        recycleProvince = root.findViewById(R.id.recycle_province);
        recycleCity = root.findViewById(R.id.recycle_city);
        recycleArea = root.findViewById(R.id.recycle_area);

        recycleProvince.setLayoutManager(new LinearLayoutManager(getContext()));
        provinceAdapter = new ProvinceAdapter();
        recycleProvince.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                province_position = i;
                // Clears every province flag so only the tapped one is marked, then redraws the
                // whole column.
                for (AddressSelectBean.ProvinceChildrenBean bean : provinceAdapter.getData()) {
                    bean.setSelect(false);
                }
                AddressSelectBean.ProvinceChildrenBean pbean = provinceAdapter.getItem(i);
                pbean.setSelect(true);
                provinceAdapter.notifyDataSetChanged();

                List<AddressSelectBean.CityChildrenBean> city_list = pbean.getChildren();
                // The city column resets to the tapped province's first city and the area column
                // to that city's first area; both get(0) calls need non-empty child lists.
                for (AddressSelectBean.CityChildrenBean bean : city_list) bean.setSelect(false);
                city_list.get(0).setSelect(true);
                // The flags are set on the tree beans before the adapters receive the lists, so
                // the first city and first area draw as selected.
                cityAdapter.setNewInstance(city_list);

                List<AddressSelectBean.AreaChildrenBean> area_list = pbean.getChildren().get(0).getChildren();
                for (AddressSelectBean.AreaChildrenBean bean : area_list) bean.setSelect(false);
                area_list.get(0).setSelect(true);
                areaAdapter.setNewInstance(pbean.getChildren().get(0).getChildren());
            }
        });

        recycleCity.setLayoutManager(new LinearLayoutManager(getContext()));
        cityAdapter = new CityAdapter();
        recycleCity.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                city_position = i;
                // Same steps as the province handler one level down: only the area column is
                // reset, to its first entry.
                for (AddressSelectBean.CityChildrenBean bean : cityAdapter.getData()) {
                    bean.setSelect(false);
                }
                AddressSelectBean.CityChildrenBean cbean = cityAdapter.getItem(i);
                cbean.setSelect(true);
                cityAdapter.notifyDataSetChanged();

                List<AddressSelectBean.AreaChildrenBean> area_list = cbean.getChildren();
                for (AddressSelectBean.AreaChildrenBean bean : area_list) bean.setSelect(false);
                area_list.get(0).setSelect(true);
                areaAdapter.setNewInstance(cbean.getChildren());
            }
        });

        recycleArea.setLayoutManager(new LinearLayoutManager(getContext()));
        areaAdapter = new AreaAdapter();
        recycleArea.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                area_position = i;
                for (AddressSelectBean.AreaChildrenBean bean : areaAdapter.getData()) {
                    bean.setSelect(false);
                }
                AddressSelectBean.AreaChildrenBean abean = areaAdapter.getItem(i);
                abean.setSelect(true);
                areaAdapter.notifyDataSetChanged();

                // Title is the area name and region_id is its id; for the all entry the id is
                // empty.
                RegionDataBean bean = new RegionDataBean();
                bean.setTitle(abean.getName());
                bean.setRegion_id(abean.getId());

                // Posted every time an area is tapped, including a second tap on the selected one;
                // each post makes MailDataFragment clear its rows and reload page 1.
                LiveEventBus.get("region_data").post(bean);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_region;
    }

    @Override
    protected void showError(Object errMsg) {

    }
}
