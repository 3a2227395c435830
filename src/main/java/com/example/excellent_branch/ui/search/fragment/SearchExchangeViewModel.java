package com.example.excellent_branch.ui.search.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class SearchExchangeViewModel extends BaseViewModel {

    public MutableLiveData<ExchangeBean> interFlowList = new MutableLiveData<>();

    private Disposable listRequest;

    /**
     * Fetches one page for the keyword. Only successful responses are posted; a failed request goes
     * to error.
     */
    public void getInterFlowList(int page , String keyword) {
        // A request still in flight is dropped, so the page that arrives is always the one the
        // fragment's page counter names.
        if (listRequest != null) listRequest.dispose();
        addDisposable(listRequest = RxHttp.get("/Interflow/list")
                .add("page",page)
                .add("keyword",keyword)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean bean = analysis(s);
                    if (bean.isSuccess()) {
                        ExchangeBean exchangeBean = ExchangeBean.objectFromData(bean.getData()) ;
                        interFlowList.setValue(exchangeBean);
                    } else {
                        error.setValue(bean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }
}
