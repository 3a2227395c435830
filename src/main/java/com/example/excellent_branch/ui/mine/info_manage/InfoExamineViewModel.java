/*
 * Fetches two paged lists for review (articles filtered by category and status, and interflow
 * posts filtered by status) and sends pass, reject and delete requests for single items by id.
 * Every request is a GET whose string body goes through analysis into a BaseStatusBean. Callbacks
 * run on the Android main thread, which is why LiveData can be set directly with setValue. List
 * results are parsed into beans and held in branchMartList or interFlowMList, while each action
 * outcome sets one Boolean LiveData to true and shows the server message as a toast. The action
 * methods also drive the inherited showDialog flag, raising it before the request and lowering it
 * in both the success and the error callback.
 */
package com.example.excellent_branch.ui.mine.info_manage;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoExamineBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class InfoExamineViewModel extends BaseViewModel {
    /**
     * Each successful call replaces the held bean rather than merging pages, so any appending is
     * left to whoever observes it.
     */
    public MutableLiveData<InfoExamineBean> branchMartList = new MutableLiveData<>();
    public MutableLiveData<InterflowManageBean> interFlowMList = new MutableLiveData<>();
    /**
     * Each action flag below is only ever set to true, and only after a successful status; a
     * failed call leaves it untouched, so observers never receive false.
     */
    public MutableLiveData<Boolean> articlePass = new MutableLiveData<>();
    public MutableLiveData<Boolean> articleNoPass = new MutableLiveData<>();
    public MutableLiveData<Boolean> interFlowPass = new MutableLiveData<>();
    public MutableLiveData<Boolean> interFlowNoPass = new MutableLiveData<>();
    public MutableLiveData<Boolean> articleDel = new MutableLiveData<>();
    public MutableLiveData<Boolean> interFlowDel = new MutableLiveData<>();

    public void getBranchMartList(int page,String cate_id, int status) {
        // The subscription is registered with addListRequest, while the single-item actions below
        // use addDisposable instead.
        Disposable disposable = RxHttp.get("/Branch/martlist")
                .add("page", page)
                .add("cate_id", cate_id)
                .add("status", status)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    // Only a successful response posts a new list. A failed status or a network
                    // failure goes to error, and observers keep the previous value.
                    if (baseStatusBean.isSuccess()) {
                        InfoExamineBean bean = InfoExamineBean.objectFromData(baseStatusBean.getData());
                        branchMartList.setValue(bean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    // The throwable itself, not a message string, is put into error, so error
                    // receives both String and Throwable values and its observer has to handle
                    // both.
                    error.setValue(throwable);
                });
        addListRequest(disposable);
    }

    /**
     * Same flow as getBranchMartList, without a category filter, posting into interFlowMList.
     */
    public void getInterFlowMList(int page,int status) {
        Disposable disposable = RxHttp.get("/Interflow/mlist")
                .add("page", page)
                .add("status", status)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        InterflowManageBean bean = InterflowManageBean.objectFromData(baseStatusBean.getData());
                        interFlowMList.setValue(bean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                });
        addListRequest(disposable);
    }

    public void putArticlePass(String id) {
        // The loading dialog is raised before the request is built and lowered at the start of
        // both the success and the error callback.
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Article/pass")
                .add("article_id", id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        articlePass.setValue(true);
                    }
                    // The toast shows the server message whether or not the status was successful,
                    // and it comes after articlePass is set, so observers of the flag run first.
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    // A network failure only closes the dialog: no toast appears and nothing is
                    // posted to error or to the flag.
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }

    public void putArticleNoPass(String id) {
        showDialog.setValue(true);
        // Besides the id, a fixed reason parameter is sent with every rejection; callers cannot
        // supply their own.
        Disposable disposable = RxHttp.get("/Article/nopass")
                .add("article_id", id)
                .add("reason","设计图没有")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        articleNoPass.setValue(true);
                    }
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }


    /**
     * Same flow as putArticlePass, against the interflow endpoint and keyed by interflow_id.
     */
    public void putInterFlowPass(String id) {
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Interflow/pass")
                .add("interflow_id", id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        interFlowPass.setValue(true);
                    }
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }

    /**
     * Same flow as putArticleNoPass for an interflow post, also sending the fixed reason.
     */
    public void putInterFlowNoPass(String id) {
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Interflow/nopass")
                .add("interflow_id", id)
                .add("reason","设计图没有")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        interFlowNoPass.setValue(true);
                    }
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }

    public void delArticleDel(String id) {
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Article/del")
                .add("article_id", id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    // Here the toast is shown before articleDel is set, the reverse of the order
                    // in the pass and reject methods.
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        articleDel.setValue(true);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }

    /**
     * Same flow as delArticleDel for an interflow post, setting interFlowDel on success.
     */
    public void delInterFlowDel(String interflow_id) {
        showDialog.setValue(true);
        Disposable disposable = RxHttp.get("/Interflow/del")
                .add("interflow_id", interflow_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        interFlowDel.setValue(true);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                });
        addDisposable(disposable);
    }
}
