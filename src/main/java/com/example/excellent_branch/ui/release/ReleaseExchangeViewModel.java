/*
 * Serves the exchange-post screen by fetching the trade and city lists for its pickers and
 * submitting a new or edited post. Each request opens the shared dialog, handles its reply on the
 * main thread and closes the dialog on both success and error. Its subscription is registered
 * through addDisposable. Replies are parsed by analysis; the lists are published only on success,
 * and the city list is also cached in MMKV under "address_data".
 */
package com.example.excellent_branch.ui.release;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class ReleaseExchangeViewModel extends BaseViewModel {
    /**
     * Observed by the activity, which opens its industry picker on each value.
     */
    public MutableLiveData<TradeListBean> tradeList = new MutableLiveData<>();
    public MutableLiveData<AddressSelectBean> addressData = new MutableLiveData<>();


    /**
     * Same request as the profile screen's trade loader, but the dialog opens without a loading
     * text.
     */
    public void getTradeList() {
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Index/tradelist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        TradeListBean tradeListBean = TradeListBean.objectFromData(baseStatusBean.getData());
                        tradeList.setValue(tradeListBean);
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * Uses the same endpoint and MMKV key as the profile screen's loader, so a list cached by
     * either one serves the other.
     */
    public void getAddressData() {
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Index/citylist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        MMKV.defaultMMKV().encode("address_data", baseStatusBean.getData());
                        AddressSelectBean addressSelectBean = AddressSelectBean.objectFromData(baseStatusBean.getData());
                        addressData.setValue(addressSelectBean);
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * Creates a post from the four values. The server message is toasted whether or not the
     * request succeeded. On success, an "edit_complete" event lets listening screens refresh and
     * the activity finishes. A network error only closes the dialog, with no message.
     */
    public void putInterFlowAdd(String area_id, String trade_id, String title, String con) {
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/Interflow/add")
                .add("area_id",area_id)
                .add("trade_id",trade_id)
                .add("title",title)
                .add("con",con)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()){
                        LiveEventBus.get("edit_complete").post("edit_complete");
                        mActivity.finish();
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * Works like putInterFlowAdd but posts to the edit endpoint and adds interflow_id to name the
     * post being changed.
     */
    public void putInterFlowEdit(String interflow_id, String area_id, String trade_id, String title, String con) {
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/Interflow/edit")
                .add("interflow_id",interflow_id)
                .add("area_id",area_id)
                .add("trade_id",trade_id)
                .add("title",title)
                .add("con",con)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()){
                        LiveEventBus.get("edit_complete").post("edit_complete");
                        mActivity.finish();
                    }
                }, throwable -> showDialog.setValue(false)));
    }
}
