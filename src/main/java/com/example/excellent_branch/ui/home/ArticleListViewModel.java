/*
 * Requests one page of a category's articles and publishes the parsed result to articleList on the
 * main thread, or a message or throwable to error.
 */
package com.example.excellent_branch.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.home.bean.ArticleBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class ArticleListViewModel extends BaseViewModel {

    public MutableLiveData<ArticleBean> articleList = new MutableLiveData<>();

    public void getArticleList(String cate_id,int page){
        String url = "/Article/list";
        // cate_id and page are sent as query parameters, and the response is taken as a raw string
        // and parsed by analysis.
        Disposable subscribe = RxHttp.get(url)
                .add("cate_id",cate_id)
                .add("page",page)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    BaseStatusBean baseStatusBean = analysis(msg);
                    // An unsuccessful status or a request error goes to error, and observers keep
                    // their last list.
                    if (baseStatusBean.isSuccess()){
                        ArticleBean articleBean = ArticleBean.objectFromData(baseStatusBean.getData());
                        // setValue can be used here because observeOn has already moved the
                        // callback to the main thread.
                        articleList.setValue(articleBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                });
        // Hands the subscription to the base view model through addListRequest.
        addListRequest(subscribe);
    }

}
