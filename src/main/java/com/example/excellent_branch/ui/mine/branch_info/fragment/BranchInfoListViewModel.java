/*
 * Makes two paged GET requests, one for category articles and one for exchange posts, each
 * publishing to its own LiveData. Each response string goes through the base class's analysis into
 * a status bean, and only a successful one is parsed into its list bean. Failures of either kind
 * are posted to the shared error LiveData, which the fragments handle in showError. Results are
 * switched to the main thread because setValue may only be called there.
 */
package com.example.excellent_branch.ui.mine.branch_info.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.branch_info.bean.BranchInfoBean;
import com.example.excellent_branch.ui.mine.branch_info.bean.NewBranchInfoBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class BranchInfoListViewModel extends BaseViewModel {
    //支部信息 按分类的列表（前三个tab）
    public MutableLiveData<BranchInfoBean> branchBartList = new MutableLiveData<>();
    //支部信息 交流信息列表（第四个tab）
    public MutableLiveData<NewBranchInfoBean> branchBinfList = new MutableLiveData<>();

    /**
     * Sends page and cate_id as query parameters; callers keep the page number, and this class
     * stores none.
     */
    public void getBranchBartList(int page,String cate_id) {
        addListRequest(RxHttp.get("/Branch/bartlist")
                .add("page", page)
                .add("cate_id", cate_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only successful responses reach the LiveData. Other statuses and errors
                    // leave the last value in place and go to error.
                    BaseStatusBean baseStatusBean = analysis(result);
                    if (baseStatusBean.isSuccess()) {
                        // Parses only the data part of the response; the status and message were
                        // already read by analysis.
                        BranchInfoBean branchInfoBean = BranchInfoBean.objectFromData(baseStatusBean.getData());
                        branchBartList.setValue(branchInfoBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    // Network and parse errors post the Throwable itself, while server refusals
                    // post a message, so showError receives either as an Object.
                    error.setValue(throwable);
                }));
    }
    /**
     * Same flow as the category request, without a category and into branchBinfList.
     */
    public void getBranchBinfList(int page) {
        addListRequest(RxHttp.get("/Branch/binflist")
                .add("page", page)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    BaseStatusBean baseStatusBean = analysis(result);
                    if (baseStatusBean.isSuccess()) {
                        NewBranchInfoBean branchInfoBean = NewBranchInfoBean.objectFromData(baseStatusBean.getData());
                        branchBinfList.setValue(branchInfoBean);
                    } else {
                        // A non-success status leaves branchBinfList unchanged, so observers see
                        // no new list.
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }
}
