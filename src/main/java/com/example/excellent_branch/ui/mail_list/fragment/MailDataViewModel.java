/*
 * Loads contact pages and sends follow requests over RxHttp, handling each response on the main
 * thread. Results reach the fragment through LiveData: contactsList for a parsed page, userFollow
 * for the follow outcome, and the inherited showDialog and error for the loading dialog and
 * failures. Each response string goes through analysis to get a status bean before its data is
 * used.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import android.annotation.SuppressLint;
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

public class MailDataViewModel extends BaseViewModel {

    /**
     * Holds one page of contacts, not the accumulated list; the fragment merges the pages.
     */
    public MutableLiveData<List<MailListBean>> contactsList = new MutableLiveData<>();
    public MutableLiveData<Boolean> userFollow = new MutableLiveData<>();

    /**
     * contactsList is set only on a successful status; failures go to error.
     */
    @SuppressLint("CheckResult")
    public void getContactsList(int page, String branch_id, String trade_id) {
        // Does not open the dialog itself; the fragment's filter observers call showDialog before
        // requesting, and both outcomes here close it.
        addListRequest(RxHttp.get("/Contacts/list")
                .add("page", page)
                .add("branch_id", branch_id)
                .add("trade_id", trade_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean bean = analysis(s);
                    if (bean.isSuccess()) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<MailListBean>>() {
                        }.getType();
                        // The data field is parsed as a JSON array of contacts.
                        List<MailListBean> list = gson.fromJson(bean.getData(), type);
                        contactsList.setValue(list);
                    } else {
                        error.setValue(bean.getMessage());
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    error.setValue(throwable);
                }));
    }

    @SuppressLint("CheckResult")
    public void putUserFollow(String user_id) {
        // Opens the loading dialog; a success status, a failure status and a network error all
        // close it.
        showDialog.setValue(true);

        addDisposable(RxHttp.postForm("/User/follow")
                .add("user_id", user_id)
                .add("type", "1")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean bean = analysis(s);
                    // A non-success status posts false so observers can tell it apart; on a
                    // network error nothing is posted.
                    if (bean.isSuccess()) {
                        userFollow.setValue(true);
                    } else {
                        userFollow.setValue(false);
                    }
                    // The server's message is shown for both success and failure statuses.
                    Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                }));
    }

}
