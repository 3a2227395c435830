/*
 * Fetches one page of system messages by number and publishes the parsed bean through sysNewsList,
 * with showDialog raised for the duration of the request.
 */
package com.example.excellent_branch.ui.mine.news;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.news.bean.SystemMessageBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class SystemMessageViewModel extends BaseViewModel {

    public MutableLiveData<SystemMessageBean> sysNewsList = new MutableLiveData<>();

    public void getSysNewsList(int page) {
        showDialog.setValue(true);
        // This subscription goes to addListRequest, not addDisposable as in the other view models
        // here; the page number is sent as the page query parameter.
        addListRequest(RxHttp.get("/User/sysnewslist")
                .add("page", page)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The dialog is cleared first. A failed or non-success reply leaves
                    // sysNewsList unchanged and goes to error instead.
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        SystemMessageBean systemMessageBean = SystemMessageBean.objectFromData(baseStatusBean.getData());
                        sysNewsList.setValue(systemMessageBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    // A transport failure passes the Throwable to error, while a refused reply
                    // passes only its message string.
                    error.setValue(throwable);
                }));
    }
}
