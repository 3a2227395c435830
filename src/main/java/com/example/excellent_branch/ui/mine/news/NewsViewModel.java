/*
 * Loads the private message list for the news screen and publishes it on priNewsList, with the
 * loading dialog shown while the request runs.
 */
package com.example.excellent_branch.ui.mine.news;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.news.bean.NewsBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class NewsViewModel extends BaseViewModel {

    public MutableLiveData<NewsBean> priNewsList = new MutableLiveData<>();

    /**
     * 私信列表（消息列表）
     * User/prinewslist
     */
    public void getPriNewsList(){
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/User/prinewslist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showDialog.setValue(false);
                    BaseStatusBean statusBean = analysis(result);
                    // Only a success status publishes a value. A non-success reply or a network
                    // failure just closes the dialog and leaves both priNewsList and error
                    // untouched.
                    if (statusBean.isSuccess()) {
                        NewsBean newsBean = NewsBean.objectFromData(statusBean.getData());
                        priNewsList.setValue(newsBean);
                    }
                }, throwable -> showDialog.setValue(false)));
    }

}
