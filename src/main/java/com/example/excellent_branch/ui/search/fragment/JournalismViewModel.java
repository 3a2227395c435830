/*
 * Fetches one page of articles for a category and keyword and publishes the parsed ArticleBean on
 * articleList; failures are reported through the inherited error LiveData.
 */
package com.example.excellent_branch.ui.search.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.home.bean.ArticleBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class JournalismViewModel extends BaseViewModel{


    /**
     * Holds the whole ArticleBean, whose data list is the page of rows the fragment appends.
     */
    public MutableLiveData<ArticleBean> articleList = new MutableLiveData();


    /*获取文章列表*/
    public void getArticleList(String cate_id,String keyword,int page) {
        // Only a successful status posts to articleList; a failed status or a network error goes to
        // error.
        addListRequest(RxHttp.get("/Article/list")
                .add("cate_id",cate_id)
                .add("keyword",keyword)
                .add("page",page)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    BaseStatusBean baseStatusBean = analysis(data);
                    if (baseStatusBean.isSuccess()) {
                        // Replies are observed on the main thread, which setValue here requires.
                        ArticleBean articleBean = ArticleBean.objectFromData(baseStatusBean.getData());
                        articleList.setValue(articleBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }


}
