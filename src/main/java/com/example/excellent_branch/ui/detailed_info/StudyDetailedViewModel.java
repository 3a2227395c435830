/*
 * Fetches one study item and sends like changes over HTTP with RxHttp for StudyDetailedActivity.
 * Both methods raise showDialog, switch results to the main thread, clear showDialog on every path
 * and parse the response with analysis into a BaseStatusBean. detailedInfo gets a
 * StudyDetailedBean only on success, while studyPraise gets true or false for each parsed
 * response. Subscriptions are registered with addDisposable.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.detailed_info.bean.StudyDetailedBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class StudyDetailedViewModel extends BaseViewModel {
    /**
     * Set only by getStudyInfo when the response reports success.
     */
    public MutableLiveData<StudyDetailedBean> detailedInfo = new MutableLiveData<>();
    /**
     * True on success and false otherwise; the activity acts only on true.
     */
    public MutableLiveData<Boolean> studyPraise = new MutableLiveData<>();

    /**
     * Sends GET /Study/info with study_id and turns the data part into a StudyDetailedBean through
     * objectFromData.
     */
    public void getStudyInfo(String study_id) {
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.get("/Study/info")
                        .add("study_id", study_id)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            // Failure shows the server message and posts nothing. A network error
                            // below closes the dialog and says so in a toast.
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            if (bean.isSuccess()){
                                StudyDetailedBean infoBean = StudyDetailedBean.objectFromData(bean.getData());
                                detailedInfo.setValue(infoBean);
                            } else {
                                Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            showDialog.setValue(false);
                            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                        });
        addDisposable(disposable);
    }


    /**
     * Posts to /Study/praise with study_id. type 1 praises and 0 withdraws.
     */
    public void putStudyPraise(String study_id, int type){
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.postForm("/Study/praise")
                        .add("study_id", study_id)
                        .add("type", type)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            if (bean.isSuccess()) {
                                studyPraise.setValue(true);
                            } else {
                                studyPraise.setValue(false);
                            }
                            // The server message is toasted whether the request succeeded or not.
                            Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();

                        }, throwable -> {
                            showDialog.setValue(false);
                        });
        addDisposable(disposable);
    }
}
