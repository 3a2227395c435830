/*
 * Fetches the app's basic settings from /Index/basicinfo and posts them to basicInfoBean on the
 * main thread for LaunchActivity to observe.
 */
package com.example.excellent_branch.ui.launch;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class LaunchViewModel extends BaseViewModel {
    public MutableLiveData<BasicInfoBean> basicInfoBean = new MutableLiveData<>();

    public void getBasicInfo() {
        addDisposable(RxHttp.get("/Index/basicinfo")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    // An unsuccessful status posts nothing, so the launch screen just waits. An
                    // error from the request instead finishes the activity.
                    if (baseStatusBean.isSuccess()) {
                        basicInfoBean.setValue(BasicInfoBean.objectFromData(baseStatusBean.getData()));
                    }
                }, throwable -> mActivity.finish()));
    }
}
