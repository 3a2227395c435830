/*
 * Network side of the login screen. getCode asks /Sms/send for a code with the event mobilelogin
 * and posts true to sendCode on success. mobileLogin posts the phone number and captcha to
 * /User/mobilelogin, toggles showDialog around the request, and handles the response according to
 * its code. Responses are observed on the main thread, so setValue and the Toasts run there.
 */
package com.example.excellent_branch.ui.log_in;

import android.content.Intent;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.BaseBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class LogInViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> sendCode = new MutableLiveData<>();
    public MutableLiveData<UserBean> userInfo = new MutableLiveData<>();

    public void getCode(String phone) {
        addDisposable(RxHttp.postForm("/Sms/send")
                .add("mobile", phone)
                .add("event", "mobilelogin")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);

                    // A failed status shows the server's message and posts nothing, so no
                    // countdown starts.
                    if (baseStatusBean.isSuccess()) {
                        Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
                        sendCode.setValue(true);
                    } else {
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show()));
    }

    public void mobileLogin(String mobile, String captcha) {
        // showDialog is set back to false at the start of both the success and the error callback.
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/User/mobilelogin")
                .add("mobile", mobile)
                .add("captcha", captcha)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    // Parsed with BaseBean, not analysis, so the numeric code and the typed
                    // UserBean data are both available to the branches below.
                    BaseBean baseBean = BaseBean.objectFromData(s);

                    // Code 1 posts the user to userInfo for the activity to route. Code 2001 shows
                    // the message and opens PersonalDataActivity with type 3 and the user data as
                    // JSON under json_user_data, without finishing the login screen. Any other
                    // code only shows the message.
                    if (baseBean.getCode() == 1) {
                        UserBean userBean = baseBean.getData();
                        userInfo.setValue(userBean);
                    } else if (baseBean.getCode() == 2001) {
                        Toast.makeText(mActivity, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mActivity, PersonalDataActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("json_user_data", new Gson().toJson(baseBean.getData()));
                        mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                }));
    }
}
