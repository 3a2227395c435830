package com.example.excellent_branch.ui.home;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.HomeBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class HomeViewModel extends BaseViewModel {

    public MutableLiveData<HomeBean> homeData = new MutableLiveData<>();

    /**
     * Loads banner and category data into homeData. Results are switched to the main thread for
     * setValue. Errors and unsuccessful statuses leave homeData unchanged; a failed request says
     * so in a toast.
     */
    public void getHomeData(){
        String url = "/Index/homepage";
        Disposable subscribe = RxHttp.get(url)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    BaseStatusBean baseStatusBean = analysis(msg);
                    if (baseStatusBean.isSuccess()){
                        HomeBean homeBean = HomeBean.objectFromData(baseStatusBean.getData());
                        homeData.setValue(homeBean);
                    }
                }, throwable -> {
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                });
        addDisposable(subscribe);
    }

}
