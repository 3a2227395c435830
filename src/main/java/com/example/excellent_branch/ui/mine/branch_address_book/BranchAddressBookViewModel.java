package com.example.excellent_branch.ui.mine.branch_address_book;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.branch_address_book.bean.BranchAddressBookBean;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

/**
 * Every request shows the loading dialog first and hides it on both success and error. Keep that
 * pair when adding a call.
 */
public class BranchAddressBookViewModel extends BaseViewModel {
    public MutableLiveData<BranchAddressBookBean> contactsBranch = new MutableLiveData<>();
    public MutableLiveData<Integer> administrators = new MutableLiveData<>();
    public MutableLiveData<Integer> branchExamine = new MutableLiveData<>();


    /**
     * Replaces the whole list, and its observer also closes the pull-to-refresh spinner. A failure
     * goes to error.
     */
    public void getContactsBranch() {
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Contacts/branch")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        BranchAddressBookBean branchAddressBookBean = BranchAddressBookBean.objectFromData(baseStatusBean.getData());
                        contactsBranch.setValue(branchAddressBookBean);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    error.setValue(throwable);
                }));
    }

    //设置成员身份
    public void putBranchSetIdent(String user_id,int ident){
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/Branch/setident")
                .add("user_id",user_id)
                .add("ident",ident)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    // The server's message is toasted whether or not the call succeeded.
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()){
                        // After ident 1, the current user's own role is cleared in the cached
                        // "user_info". "refresh_user" then makes the Mine tab hide its examine
                        // entry, and the list is fetched again.
                        if (ident == 1){
                            MMKV mmkv = MMKV.defaultMMKV();
                            String userInfo = mmkv.decodeString("user_info");
                            UserBean userBean = UserBean.objectFromData(userInfo);
                            userBean.getUserinfo().setBranch_ident(0);
                            mmkv.encode("user_info",new Gson().toJson(userBean));
                            LiveEventBus.get("refresh_user").post("refresh_user");
                            getContactsBranch();
                        }else {
                            // 1 tells the activity to mark the clicked row as ident 2.
                            administrators.setValue(1);
                        }

                    }
                },throwable -> {
                    showDialog.setValue(false);
                }));
    }

    //取消设置管理员
    public void putBranchCancelManager(String user_id){
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/Branch/cancelmanager")
                .add("user_id",user_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()){
                        // 2 tells the activity to return the clicked row to ident 0.
                        administrators.setValue(2);
                    }
                },throwable -> {
                    showDialog.setValue(false);
                }));
    }

    //审核
    public void putBranchExamine(String user_id,int is_pass) {
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/Branch/examine")
                .add("user_id", user_id)
                .add("is_pass", is_pass)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()){
                        // Echoes is_pass: 1 keeps the row as a member and 2 removes it.
                        branchExamine.setValue(is_pass);
                    }
                },throwable -> {
                    showDialog.setValue(false);
                }));
    }
}
