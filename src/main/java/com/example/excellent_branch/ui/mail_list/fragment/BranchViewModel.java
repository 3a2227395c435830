/*
 * Fetches the branch list for an area from /Index/branchlist and publishes the parsed
 * BranchListBean through branchList for BranchFragment to observe. The loading dialog flag is
 * raised before the request and lowered on both success and failure.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.BranchListBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class BranchViewModel extends BaseViewModel {
    //支部列表
    public MutableLiveData<BranchListBean> branchList = new MutableLiveData<>();
    public void getBranchList(String area_id) {
        showDialog.setValue(true);
        addDisposable(
                RxHttp.get("/Index/branchlist")
                        .add("area_id", area_id)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            // A reply whose status is not success leaves branchList unchanged, so
                            // observers see nothing; network errors only hide the dialog.
                            if (bean.isSuccess()) {
                                BranchListBean dataBean = BranchListBean.objectFromData(bean.getData());
                                branchList.setValue(dataBean);
                            }
                        }, throwable -> showDialog.setValue(false))
        );
    }
}
