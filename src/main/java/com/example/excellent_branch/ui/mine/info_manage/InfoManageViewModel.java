/*
 * Requests paged lists of the user's paired articles and exchanges, and deletes single items,
 * turning each reply into a LiveData update for the observing screen. Every call builds an RxHttp
 * GET, moves the reply to the Android main thread, parses it with analysis and checks isSuccess
 * before publishing anything. The list calls are tracked through addListRequest and report
 * problems on the inherited error LiveData. The delete calls are tracked through addDisposable,
 * raise the inherited showDialog around the request, and toast the server's message.
 */
package com.example.excellent_branch.ui.mine.info_manage;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoManageBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class InfoManageViewModel extends BaseViewModel {

    /**
     * Each successful fetch replaces the whole value with the newly parsed page rather than adding
     * to earlier pages.
     */
    public MutableLiveData<InfoManageBean> branchUartList = new MutableLiveData<>();
    public MutableLiveData<InterflowManageBean> interFlowUList = new MutableLiveData<>();
    /**
     * This class sets articleDel and interFlowDel only to true, once per successful delete. They
     * carry no id, so an observer must already know which item it asked to remove.
     */
    public MutableLiveData<Boolean> articleDel = new MutableLiveData<>();
    public MutableLiveData<Boolean> interFlowDel = new MutableLiveData<>();

    /**
     * Branch/uartlist
     * 结对文章列表接口
     */
    public void getBranchUartList(int page,String cate_id,int status) {
        // Fetches one page of the user's paired articles. Results reach branchUartList only on
        // success. A failed request or a non-success status goes to error, and observers keep
        // their previous list.
        addListRequest(RxHttp.get("/Branch/uartlist")
                .add("page", page)
                .add("cate_id", cate_id)
                .add("status", status)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    BaseStatusBean statusBean = analysis(result);
                    if (statusBean.isSuccess()) {
                        InfoManageBean infoManageBean = InfoManageBean.objectFromData(statusBean.getData());
                        branchUartList.setValue(infoManageBean);
                    } else {
                        error.setValue(statusBean.getMessage());
                    }
                }, throwable -> {
                    // A network failure passes the Throwable itself, while the status branch
                    // passes a message string, so error observers receive either type.
                    error.setValue(throwable);
                }));
    }

    /**
     * Interflow/ulist
     * 我的交流展示列表
     */
    public void getInterFlowUList(int page,int status) {
        // Same pattern as the article list, without a category filter.
        addListRequest(RxHttp.get("/Interflow/ulist")
                .add("page", page)
                .add("status", status)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    BaseStatusBean statusBean = analysis(result);
                    if (statusBean.isSuccess()) {
                        InterflowManageBean interflowManageBean = InterflowManageBean.objectFromData(statusBean.getData());
                        interFlowUList.setValue(interflowManageBean);
                    } else {
                        error.setValue(statusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }

    /**
     * /Article/del
     * 删除文章
     * @param article_id
     */
    public void delArticleDel(String article_id) {
        // The dialog is raised before the request, and both subscribe branches lower it, so it
        // closes after a reply or a network failure alike.
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Article/del")
                .add("article_id", article_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showDialog.setValue(false);
                    BaseStatusBean statusBean = analysis(result);
                    // The server message is toasted whatever the status, so a refused delete still
                    // gives feedback; mActivity comes from BaseViewModel.
                    Toast.makeText(mActivity,statusBean.getMessage(),Toast.LENGTH_SHORT).show();
                    if (statusBean.isSuccess()) {
                        articleDel.setValue(true);
                    }
                }, throwable -> {
                    // A network failure only closes the dialog: there is no toast, no error value,
                    // and articleDel keeps its value.
                    showDialog.setValue(false);
                }));
    }

    /**
     * /Interflow/del
     * 我的交流删除
     * @param interflow_id
     */
    public void delInterFlowDel(String interflow_id) {
        // Mirrors delArticleDel for an exchange id and reports success on interFlowDel.
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Interflow/del")
                .add("interflow_id", interflow_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showDialog.setValue(false);
                    BaseStatusBean statusBean = analysis(result);
                    Toast.makeText(mActivity,statusBean.getMessage(),Toast.LENGTH_SHORT).show();
                    if (statusBean.isSuccess()) {
                        interFlowDel.setValue(true);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                }));
    }

}
