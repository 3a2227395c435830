/*
 * Fetches one page of exchange posts for a keyword from the Interflow list endpoint and passes it
 * to the fragment through LiveData on the main thread.
 */
package com.example.excellent_branch.ui.search.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class SearchExchangeViewModel extends BaseViewModel {

    public MutableLiveData<ExchangeBean> interFlowList = new MutableLiveData<>();

    /**
     * Fetches one page for the keyword. Only successful responses are posted; a failed request goes
     * to error.
     */
    public void getInterFlowList(int page , String keyword) {
        addListRequest(RxHttp.get("/Interflow/list")
                .add("page",page)
                .add("keyword",keyword)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The raw string is first parsed into a status wrapper, and only its data part
                    // is turned into an ExchangeBean.
                    BaseStatusBean bean = analysis(s);
                    if (bean.isSuccess()) {
                        ExchangeBean exchangeBean = ExchangeBean.objectFromData(bean.getData()) ;
                        interFlowList.setValue(exchangeBean);
                    } else {
                        // A server-side failure posts the message, while a transport or parse
                        // failure below posts the throwable itself, so error may hold either type.
                        error.setValue(bean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }
}
