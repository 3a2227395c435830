/*
 * Network side of the register screen. getCode requests /Sms/send with the event register and
 * posts true to sendCode on success. register posts the mobile number and code to /User/register.
 * On success it opens PersonalDataActivity with type 1 and the new user's token, then finishes the
 * register screen.
 */
package com.example.excellent_branch.ui.log_in;

import android.content.Intent;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class RegisterViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> sendCode = new MutableLiveData<>();

    public void getCode(String phone) {
        addDisposable(RxHttp.postForm("/Sms/send")
                .add("mobile", phone)
                .add("event", "register")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);

                    if (baseStatusBean.isSuccess()) {
                        Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
                        sendCode.setValue(true);
                    } else {
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show()));
    }

    public void register(String mobile, String code) {
        // The progress dialog flag is cleared at the start of both callbacks.
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/User/register")
                .add("mobile", mobile)
                .add("code", code)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);

                    // The server message is shown whether or not the status is a success.
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        // Data is parsed into a UserBean only on success, and only its token is
                        // passed on; user_info is not written to MMKV here.
                        UserBean userBean = UserBean.objectFromData(baseStatusBean.getData());
                        String token = userBean.getUserinfo().getToken();
                        Intent intent = new Intent(mActivity, PersonalDataActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("token", token);
                        mActivity.startActivity(intent);
                        // Finishing removes the register screen, so going back from profile
                        // completion does not return to it.
                        mActivity.finish();
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
                }));
    }
}
