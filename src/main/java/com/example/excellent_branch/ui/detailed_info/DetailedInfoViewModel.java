/*
 * Fetches one article and sends follow and like changes over HTTP with RxHttp, posting the
 * outcomes into LiveData that DetailedInfoActivity observes. Each method sets showDialog to true,
 * makes the request, switches to the main thread and clears showDialog. It then passes the raw
 * response string to analysis to get a BaseStatusBean. Every subscription goes to addDisposable.
 * detailedInfo receives a parsed DetailedInfoBean only on success, while userFollow and
 * articlePraise receive true or false for each parsed response.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.detailed_info.bean.DetailedInfoBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class DetailedInfoViewModel extends BaseViewModel {

    /**
     * Set only by getArticleInfo, and only when the response reports success.
     */
    public MutableLiveData<DetailedInfoBean> detailedInfo = new MutableLiveData<>();
    public MutableLiveData<Boolean> userFollow = new MutableLiveData<>();
    public MutableLiveData<Boolean> articlePraise = new MutableLiveData<>();

    /**
     * Sends GET /Article/info with article_id. On success the data part becomes a DetailedInfoBean
     * through objectFromData; on failure the server's message is shown in a toast.
     */
    public void getArticleInfo(String article_id) {
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.get("/Article/info")
                        .add("article_id", article_id)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            // Results arrive on the main thread because of observeOn, which
                            // LiveData's setValue requires.
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            if (bean.isSuccess()){
                                DetailedInfoBean infoBean = DetailedInfoBean.objectFromData(bean.getData());
                                detailedInfo.setValue(infoBean);
                            } else {
                                Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            // Network errors close the dialog and say so in a toast. No value is
                            // posted.
                            showDialog.setValue(false);
                            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                        });
        addDisposable(disposable);
    }

    /**
     * Posts a form to /User/follow with user_id and type; the activity sends 1 when the author is
     * not followed and 0 otherwise. The server message is toasted whether the call succeeded or
     * not. A network error only closes the dialog, with no toast and no value posted.
     */
    public void putUserFollow(String user_id, int type){
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.postForm("/User/follow")
                        .add("user_id", user_id)
                        .add("type", type)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            if (bean.isSuccess()) {
                                userFollow.setValue(true);
                            } else {
                                userFollow.setValue(false);
                            }
                            Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();

                        }, throwable -> {
                            showDialog.setValue(false);
                        });
        addDisposable(disposable);
    }

    /**
     * Posts a form to /Article/praise with article_id and type, reporting through articlePraise by
     * the same rules as putUserFollow. A network error therefore leaves the like label unchanged.
     */
    public void putArticlePraise(String article_id, int type){
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.postForm("/Article/praise")
                        .add("article_id", article_id)
                        .add("type", type)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            if (bean.isSuccess()) {
                                articlePraise.setValue(true);
                            } else {
                                articlePraise.setValue(false);
                            }
                            Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();

                        }, throwable -> {
                            showDialog.setValue(false);
                        });
        addDisposable(disposable);
    }
}
