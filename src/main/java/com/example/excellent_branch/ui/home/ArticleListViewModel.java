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

    private Disposable listRequest;

    /**
     * Fetches one page of a category and publishes it on articleList.
     */
    public void getArticleList(String cate_id,int page){
        String url = "/Article/list";
        // A request still in flight is dropped, so the page that arrives is always the one the
        // fragment's page counter names.
        if (listRequest != null) listRequest.dispose();
        Disposable subscribe = listRequest = RxHttp.get(url)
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
                        articleList.setValue(articleBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                });
        addDisposable(subscribe);
    }

}
