package com.example.excellent_branch.ui.study;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.study.bean.StudyClassifyBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class StudyViewModel extends BaseViewModel {

    public MutableLiveData<StudyClassifyBean> studyClassify = new MutableLiveData<>();

    /**
     * Loads the category list. Only a successful status posts to studyClassify. This happens on
     * the main thread because setValue requires it. On failure nothing is posted and no tabs are
     * built; a failed request says so in a toast.
     */
    public void getStudyCate() {
        addDisposable(RxHttp.get("/Study/cate")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean bean = analysis(s);
                    if (bean.isSuccess()) {
                        StudyClassifyBean studyClassifyBean = StudyClassifyBean.objectFromData(bean.getData()) ;
                        studyClassify.setValue(studyClassifyBean);
                    }
                }, throwable -> {
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }));
    }

}
