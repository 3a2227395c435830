/*
 * Loads the message history with one other user and sends new messages to that user, each through
 * an RxHttp request whose reply is handled on the main thread. Both calls raise showDialog before
 * the request and lower it in both the success and the failure branch. A history reply is parsed
 * with analysis and, on success, published through infoHistory; otherwise the server message or
 * the throwable goes to error. A send reports its outcome through addInfo and shows a toast with
 * mActivity as the context.
 */
package com.example.excellent_branch.ui.mine.news;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.mine.news.bean.PrivateLetterBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class PrivateLetterViewModel extends BaseViewModel {
    public MutableLiveData<PrivateLetterBean> infoHistory = new MutableLiveData<>();
    public MutableLiveData<Boolean> addInfo = new MutableLiveData<>();

    public void getInfoHistory(String other_party_id) {
        showDialog.setValue(true);
        // The other party's id is sent under the user_id key, and the subscription is handed to
        // addDisposable.
        addDisposable(RxHttp.get("/User/oldprinews")
                .add("user_id", other_party_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        PrivateLetterBean privateLetterBean = PrivateLetterBean.objectFromData(baseStatusBean.getData());
                        infoHistory.setValue(privateLetterBean);
                    } else {
                        // Only the message string reaches error here, while the failure branch
                        // below passes the Throwable itself, so error observers receive either
                        // type.
                        error.setValue(baseStatusBean.getMessage());
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    error.setValue(throwable);
                }));
    }

    public void putAddInfo(String other_party_id, String content) {
        showDialog.setValue(true);
        addDisposable(RxHttp.postForm("/User/addprinews")
                .add("user_id", other_party_id)
                .add("message", content)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    // A successful send emits true and a refused one false, so the activity can
                    // give the text back. The server's message is toasted in either case.
                    addInfo.setValue(baseStatusBean.isSuccess());
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    showDialog.setValue(false);
                    // A network failure also emits false, so an observer cannot tell it from a
                    // refusal; the toast text is fixed rather than coming from the server.
                    addInfo.setValue(false);
                    Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show();
                }));
    }
}
