/*
 * Sends the SMS code for a number change and submits the new number with its code. getCode shows
 * no loading dialog, reports by toast and sets sendCode to true when the server accepts.
 * putChangeMobile toasts the server message and, on success, clears the stored user_info and
 * restarts at the login screen in a fresh task.
 */
package com.example.excellent_branch.ui.mine.replace_number;

import android.content.Intent;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class ReplaceNumberViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> sendCode = new MutableLiveData<>();

    public void getCode(String phone) {
        addDisposable(RxHttp.postForm("/Sms/send")
                .add("mobile", phone)
                .add("event", "changemobile")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
                        sendCode.setValue(true);
                    } else {
                        // A refused send toasts the server message and leaves sendCode untouched,
                        // so no countdown starts.
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show();
                }));
    }

    public void putChangeMobile(String mobile, String captcha) {
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/User/changemobile")
                .add("mobile", mobile)
                .add("captcha", captcha)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    // The message is shown before the success check, so it appears for both
                    // outcomes.
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if(baseStatusBean.isSuccess()){
                        // user_info is overwritten with an empty string instead of being removed,
                        // so later readers of that key get empty text.
                        MMKV.defaultMMKV().encode("user_info","");
                        Intent intent = new Intent(mActivity, LogInActivity.class);
                        // NEW_TASK with CLEAR_TASK finishes every activity in the task, so Back
                        // cannot return to the earlier screens after the number changes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mActivity.startActivity(intent);
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    Toast.makeText(mActivity, "更换失败", Toast.LENGTH_SHORT).show();
                }));
    }
}
