/*
 * Loads a member profile and sends follow or unfollow requests with RxHttp, handing the results to
 * the screen through two LiveData fields. Each call raises showDialog before its request and
 * lowers it on any response or network error. It switches back to the main thread before setting
 * LiveData and registers its subscription with addDisposable.
 */
package com.example.excellent_branch.ui.mail_list;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mail_list.bean.PersonalDetailsBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class PersonalDetailsViewModel extends BaseViewModel {
    public MutableLiveData<PersonalDetailsBean> personalDetails = new MutableLiveData<>();
    public MutableLiveData<Boolean> userFollow = new MutableLiveData<>();

    /**
     * 联系人详情
     */
    public void getContactsInfo(String user_id) {
        showDialog.setValue(true);
        addDisposable(
                RxHttp.get("/Contacts/info")
                        .add("user_id", user_id)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean statusBean = analysis(s);
                            // A response whose status is not success posts nothing, so the screen
                            // keeps whatever it already shows.
                            if (statusBean.isSuccess()) {
                                PersonalDetailsBean personalDetailsBean = PersonalDetailsBean.objectFromData(statusBean.getData());
                                personalDetails.setValue(personalDetailsBean);
                            }
                        }, throwable -> showDialog.setValue(false)));
    }

    /**
     * 用户加关注
     *
     * @param user_id 用户id
     * @param type    关注类型
     */
    public void putUserFollow(String user_id, int type) {
        showDialog.setValue(true);
        addDisposable(
                RxHttp.postForm("/User/follow")
                        .add("user_id", user_id)
                        .add("type", type)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean statusBean = analysis(s);
                            // Every server answer posts true or false and shows its message as a
                            // toast; a network error only hides the dialog and posts nothing, so
                            // the screen's follow state stays unchanged.
                            if (statusBean.isSuccess()) {
                                userFollow.setValue(true);
                            } else {
                                userFollow.setValue(false);
                            }
                            Toast.makeText(mActivity, statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }, throwable -> showDialog.setValue(false)));
    }
}
