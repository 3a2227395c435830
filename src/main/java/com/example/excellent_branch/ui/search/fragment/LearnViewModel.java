/*
 * Fetches one page of study items for a keyword and publishes the parsed StudyBean on studyList;
 * failures go to the inherited error LiveData.
 */
package com.example.excellent_branch.ui.search.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.study.bean.StudyBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class LearnViewModel extends BaseViewModel{


    /**
     * Carries the whole StudyBean; the fragment reads its data list as the rows of the current
     * page.
     */
    public MutableLiveData<StudyBean> studyList = new MutableLiveData();


    /*获取学习列表*/
    public void getStudyList(int page,String keyword) {
        // Only a successful status posts to studyList; a failed status or a network error goes to
        // error.
        addListRequest(RxHttp.get("/Study/list")
                .add("page",page)
                .add("keyword",keyword)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    BaseStatusBean baseStatusBean = analysis(data);
                    if (baseStatusBean.isSuccess()) {
                        // The reply is observed on the main thread, so setValue can publish it
                        // directly.
                        StudyBean studyBean = StudyBean.objectFromData(baseStatusBean.getData());
                        studyList.setValue(studyBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }

}
