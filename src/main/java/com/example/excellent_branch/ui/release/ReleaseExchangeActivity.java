/*
 * Lets the user publish a new exchange post, or edit one passed in as JSON, by choosing an
 * industry and an area from dialogs and typing a title and content. trade_id and area_id hold the
 * chosen ids. They are filled from the JSON when editing and from the dialogs' confirm callbacks
 * otherwise. The trade list is fetched the first time the industry picker is opened, and the area
 * tree comes from the MMKV "address_data" cache or, when that is empty, from the server.
 * Submitting checks the inputs and then calls putInterFlowAdd or putInterFlowEdit, depending on
 * whether a post was passed in.
 */
package com.example.excellent_branch.ui.release;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.dialog.AddressDialog;
import com.example.excellent_branch.dialog.IndustryDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class ReleaseExchangeActivity extends BaseActivity<ReleaseExchangeViewModel> implements View.OnClickListener {
    private FrameLayout fHead;
    private TextView tvCancel;
    private TextView tvRelease;
    /**
     * Created on first use and then reused, so it keeps the area tree that was loaded at that
     * moment.
     */
    private AddressDialog addressDialog;
    private LinearLayout lIndustry;
    private TextView tvIndustry;
    private LinearLayout lAddress;
    private TextView tvAddress;
    private EditText edTitle;
    private EditText edContent;
    private IndustryDialog industryDialog;
    private AddressSelectBean addressSelectBean;
    /**
     * Ids chosen by the user or preloaded from the edited post; they stay null until then and are
     * checked before submitting.
     */
    private String area_id;
    private String trade_id;
    /**
     * Non-null only when editing. It selects the edit request and supplies the post id.
     */
    private InterflowManageBean.DataBean dataBean;

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        hideTitleBlock();
        bindViews();
        // A missing or empty "json_data" extra means a new post, so every field stays blank.
        String json = getIntent().getStringExtra("json_data");
        if (!TextUtils.isEmpty(json)) {
            Log.i("XXX", "json-" + json);
            // The JSON must carry trade_info and area_info, because their full names are read
            // without a null check. The names are shown, while the plain ids are kept for the
            // request.
            dataBean = InterflowManageBean.DataBean.objectFromData(json);
            trade_id = dataBean.getTrade_id();
            tvIndustry.setText(dataBean.getTrade_info().getFullname());
            area_id = dataBean.getArea_id();
            tvAddress.setText(dataBean.getArea_info().getFullname());
            edTitle.setText(dataBean.getTitle());
            edContent.setText(dataBean.getCon());
        }
    }

    private void bindViews() {
        fHead = findViewById(R.id.f_head);
        // Top padding equal to the status bar height keeps the header below the status bar, which
        // the translucent status mode lets content draw under.
        fHead.setPadding(0, getStatusBarHeight(), 0, 0);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> {
            finish();
        });
        fHead = findViewById(R.id.f_head);
        tvCancel = findViewById(R.id.tv_cancel);
        tvRelease = findViewById(R.id.tv_release);
        lIndustry = findViewById(R.id.l_industry);
        tvIndustry = findViewById(R.id.tv_industry);
        lAddress = findViewById(R.id.l_address);
        tvAddress = findViewById(R.id.tv_address);
        edTitle = findViewById(R.id.ed_title);
        edContent = findViewById(R.id.ed_content);
        tvRelease.setOnClickListener(this);
        lIndustry.setOnClickListener(this);
        lAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each delivery of the trade list opens the picker. The list is requested only while
        // industryDialog is null, so this normally runs once.
        viewModel.tradeList.observe(this, new Observer<TradeListBean>() {
            @Override
            public void onChanged(TradeListBean tradeListBean) {
                showIndustryDialog(tradeListBean.getList());
            }
        });
        // Reuses the city list cached by an earlier getAddressData call and asks the server only
        // when the cache is empty. Until that reply arrives, addressSelectBean stays null.
        String data = MMKV.defaultMMKV().decodeString("address_data");
        if (TextUtils.isEmpty(data)) {
            viewModel.getAddressData();
            viewModel.addressData.observe(this, new Observer<AddressSelectBean>() {
                @Override
                public void onChanged(AddressSelectBean addBean) {
                    addressSelectBean = addBean;
                }
            });
        } else {
            addressSelectBean = AddressSelectBean.objectFromData(data);
        }
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_release_exchange;
    }

    @Override
    protected void showError(Object errorObj) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_release:
                // Checks run in order: industry, area, title, content. The first missing one shows
                // a toast and stops. Emptiness is tested on the trimmed text that is sent, so
                // input of only spaces counts as missing.
                if (TextUtils.isEmpty(trade_id)) {
                    Toast.makeText(mContext, "请选择所属行业", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(area_id)) {
                    Toast.makeText(mContext, "请选择所属地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edContent.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dataBean == null) {
                    viewModel.putInterFlowAdd(area_id, trade_id, edTitle.getText().toString().trim(), edContent.getText().toString().trim());

                } else {
                    viewModel.putInterFlowEdit(dataBean.getId(), area_id, trade_id, edTitle.getText().toString().trim(), edContent.getText().toString().trim());
                }

                break;
            case R.id.l_address:
                // A tap is ignored while the area tree has not loaded yet.
                if (addressSelectBean != null) {
                    showAddress();
                }
                break;
            case R.id.l_industry:
                // The first tap only requests the list; the dialog opens when tradeList delivers
                // it to the observer set up in initData.
                if (industryDialog == null) {
                    viewModel.getTradeList();
                } else {
                    industryDialog.show();
                }
                break;
        }
    }

    private void showIndustryDialog(List<TradeListBean.ListBean> list) {
        if (industryDialog == null) {
            industryDialog = new IndustryDialog(mContext);
            industryDialog.setConfirmListener(new IndustryDialog.ConfirmListener() {
                @Override
                public void onConfirm(TradeListBean.ListBean listBean, TradeListBean.ListBean.ChildrenBean childrenBean) {
                    // Only the second-level id is kept. The label joins the parent and child names
                    // with "/".
                    trade_id = childrenBean.getId();
                    tvIndustry.setText(listBean.getName() + "/" + childrenBean.getName());
                }
            });
        }
        // The data is set again on every call, so a repeated delivery refreshes the dialog's
        // contents.
        industryDialog.setData(list);
        industryDialog.show();
    }


    private void showAddress() {
        // setData runs only when the dialog is created, so the tree captured then stays for the
        // life of the activity.
        if (addressDialog == null) {
            addressDialog = new AddressDialog(mContext);
            addressDialog.setData(addressSelectBean);
            addressDialog.setConfirmListener(new AddressDialog.ConfirmListener() {
                @Override
                public void onConfirm(AddressSelectBean.ProvinceChildrenBean provinceChildrenBean, AddressSelectBean.CityChildrenBean cityChildrenBean, AddressSelectBean.AreaChildrenBean areaChildrenBean) {
                    // Only the area-level id is sent. The label joins the three names, for example
                    // "A/B/C" for province A, city B and area C.
                    area_id = areaChildrenBean.getId();
                    tvAddress.setText(provinceChildrenBean.getName() + "/" + cityChildrenBean.getName() + "/" + areaChildrenBean.getName());
                }
            });
        }
        addressDialog.show();
    }
}
