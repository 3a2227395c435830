/*
 * Sends three GET requests with RxHttp and parses each response string with analysis. Successful
 * results are published through LiveData fields that the fragment observes. Every request sets
 * showDialog to true before it is sent and back to false when a result or an error arrives. Only
 * the list request reports failures through error. A failed trade or city request just hides the
 * dialog. The city list's raw data string is also stored in MMKV under "address_data", and the
 * fragment reads it from there later instead of fetching it again.
 */
package com.example.excellent_branch.ui.exchange_select;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class ExchangeViewModel extends BaseViewModel {

    /**
     * Holds the latest parsed page. The fragment decides whether to replace or append from its own
     * page field.
     */
    public MutableLiveData<ExchangeBean> interFlowList = new MutableLiveData<>();
    /**
     * 行业信息
     */
    public MutableLiveData<TradeListBean> tradeList = new MutableLiveData<>();

    public MutableLiveData<AddressSelectBean> addressData = new MutableLiveData<>();

    public void getInterFlowList(int page, String area_id, String trade_id) {
        showDialog.setValue(true);
        // The page and both filter ids are added exactly as received, null or empty included.
        Disposable disposable = RxHttp.get("/Interflow/list")
                .add("page", page)
                .add("area_id", area_id)
                .add("trade_id", trade_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    // A failed status or a thrown error leaves the list as it is and goes to
                    // error, so the fragment ends its loading state.
                    if (baseStatusBean.isSuccess()) {
                        // Only the data part of the parsed status bean is turned into an
                        // ExchangeBean.
                        ExchangeBean exchangeBean = ExchangeBean.objectFromData(baseStatusBean.getData());
                        interFlowList.setValue(exchangeBean);
                    } else {
                        // A failed status passes its message string, while the throwable branch
                        // passes the Throwable itself, so error carries either type.
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    error.setValue(throwable);
                });
        addListRequest(disposable);
    }

    /**
     * 获取行业信息
     */
    public void getTradeList() {
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Index/tradelist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        // Published as received; the fragment then inserts its own "全部" entry.
                        TradeListBean listBean = TradeListBean.objectFromData(baseStatusBean.getData());
                        tradeList.setValue(listBean);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }

    /**
     * 获取省市区选择数据
     */
    public void getAddressData(){
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Index/citylist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        // The raw data string is cached before it is parsed, so the next initData
                        // can rebuild the tree without a request.
                        MMKV.defaultMMKV().encode("address_data", baseStatusBean.getData());
                        AddressSelectBean selectBean = AddressSelectBean.objectFromData(baseStatusBean.getData());
                        addressData.setValue(selectBean);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }
}
