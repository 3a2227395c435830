/*
 * Fetches one page of the study list for a category. A parsed result goes to studyList; a failure
 * message or throwable goes to the inherited error LiveData. Results are observed on the main
 * thread, so setValue runs there. The subscription is handed to addListRequest in the base class.
 */
package com.example.excellent_branch.ui.study.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.study.bean.StudyBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class StudyListViewModel extends BaseViewModel {

    /**
     * Each successful reply replaces the value. The observer cannot tell pages apart from it and
     * relies on its own page counter.
     */
    public MutableLiveData<StudyBean> studyList = new MutableLiveData<>();

    /*获取学习列表（按分类）*/
    public void getStudyList(int page, String cate_id) {
        addListRequest(RxHttp.get("/Study/list")
                .add("page", page)
                .add("cate_id", cate_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // analysis, from the base class, turns the raw string into a BaseStatusBean.
                    // On success its data string is parsed; otherwise its message is posted to
                    // error.
                    BaseStatusBean baseStatusBean = analysis(result);
                    if (baseStatusBean.isSuccess()) {
                        StudyBean studyBean = StudyBean.objectFromData(baseStatusBean.getData());
                        studyList.setValue(studyBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    // Request failures arrive here, and the Throwable itself is posted rather than
                    // a message string.
                    error.setValue(throwable);
                }));
    }
}
