/*
 * Fetches one page of the followed-users list. It publishes the parsed result on userFollowList
 * for FollowActivity, or the failure on the shared error LiveData.
 */
package com.example.excellent_branch.ui.mine.follow;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.follow.bean.FollowBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class FollowViewModel extends BaseViewModel {
    public MutableLiveData<FollowBean> userFollowList = new MutableLiveData<>();

    public void getUserFollowList(int page) {
        // Sends a GET with the page number as the page query parameter. The reply is a raw string
        // parsed by analysis, and it is observed on the main thread because setValue must run
        // there.
        Disposable disposable = RxHttp.get("/User/followlist")
                .add("page", page)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    // Only a success status reaches userFollowList. Failures and request errors
                    // go to error.
                    if (baseStatusBean.isSuccess()) {
                        FollowBean followBean = FollowBean.objectFromData(baseStatusBean.getData());
                        userFollowList.setValue(followBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    // error receives a Throwable here but a message String above, which is why
                    // showError takes an Object.
                    error.setValue(throwable);
                });
        addListRequest(disposable);
    }
}
