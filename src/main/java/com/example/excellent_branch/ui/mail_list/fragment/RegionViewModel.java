/*
 * Fetches the province, city and area tree over RxHttp, caches the raw data string in MMKV under
 * address_data for RegionFragment's next start, and publishes the parsed tree through addressData.
 * A non-success status leaves addressData unset and shows no message, while a network error shows
 * a short failure toast; both paths close the loading dialog.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import android.annotation.SuppressLint;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class RegionViewModel extends BaseViewModel {

    public MutableLiveData<AddressSelectBean> addressData = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public void getAddressData() {
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Index/citylist")
        .asString()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(s -> {
            showDialog.setValue(false);
            BaseStatusBean bean = analysis(s);
            if (bean.isSuccess()) {
                // The raw string is cached before parsing, so the cache holds exactly what
                // objectFromData reads back on a later start.
                MMKV.defaultMMKV().encode("address_data", bean.getData());
                AddressSelectBean addressSelectBean = AddressSelectBean.objectFromData(bean.getData());
                addressData.setValue(addressSelectBean);
            }
        }, throwable -> {
            showDialog.setValue(false);
            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
        }));
    }

}
