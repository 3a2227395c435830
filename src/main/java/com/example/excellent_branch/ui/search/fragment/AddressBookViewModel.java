/*
 * Makes the two network calls for the contacts page and publishes their outcomes as LiveData.
 * getContactsList fetches one page for a keyword, turns the data field into a MailListBean list
 * and posts it to contactsList. putUserFollow posts a follow form and shows the loading dialog
 * meanwhile. It then reports success or failure on userFollow and toasts the server message.
 * Replies are observed on the main thread, so setValue can be used.
 */
package com.example.excellent_branch.ui.search.fragment;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rxhttp.RxHttp;

public class AddressBookViewModel extends BaseViewModel{


    public MutableLiveData<List<MailListBean>> contactsList = new MutableLiveData();
    public MutableLiveData<Boolean> userFollow = new MutableLiveData();


    /*获取通讯录列表*/
    public void getContactsList(int page,String keyword) {
        // Only a successful status posts to contactsList; a failed status or a network error goes to
        // error.
        addListRequest(RxHttp.get("/Contacts/list")
                .add("page",page)
                .add("keyword",keyword)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    BaseStatusBean baseStatusBean = analysis(data);
                    if (baseStatusBean.isSuccess()) {
                        Gson gson=new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build MailListBean objects instead of untyped maps.
                        Type listType = new TypeToken<ArrayList<MailListBean>>(){}.getType();
                        List<MailListBean> mailListBeans = gson.fromJson(baseStatusBean.getData(), listType);
                        contactsList.setValue(mailListBeans);
                    } else {
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    error.setValue(throwable);
                }));
    }

    /*关注用户*/
    public void putUserFollow(String user_id) {
        // Both the reply path and the error path hide the dialog again.
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/User/follow")
                .add("user_id",user_id)
                .add("type","1")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(data);
                    if (baseStatusBean.isSuccess()) {
                        userFollow.setValue(true);
                    }else {
                        // A failed status posts false and a network error posts nothing, so the
                        // fragment changes no row in either case.
                        userFollow.setValue(false);
                    }
                    // Shown for successful and failed statuses alike.
                    Toast.makeText(mActivity,baseStatusBean.getMessage(),Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                }));
    }



}
