package com.example.excellent_branch.ui.mine;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

import rxhttp.RxHttp;

public class MineViewModel extends BaseViewModel {
    public MutableLiveData<Integer> newsNum = new MutableLiveData<>();
    public MutableLiveData<UserBean> userInfo = new MutableLiveData<>();

    //获取消息数量
    public void getNewsNum() {
        // The response data must hold an int "newsnum". If it is missing, the parse throws and
        // ends in the empty error handler, so no value is emitted and the badge keeps its old
        // number.
        addDisposable(RxHttp.get("/User/newsnum")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(baseStatusBean.getData());
                        int newsnum = jsonObject.getInt("newsnum");
                        newsNum.setValue(newsnum);
                    }
                }, throwable -> {

                }));
    }

    //更新用户信息
    public void getUserInfo(boolean refreshNewsNum) {
        addDisposable(RxHttp.get("/User/info")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Runs before parsing, so the news count, whose observer closes the
                    // pull-to-refresh spinner, is requested even when this response is not a
                    // success.
                    if (refreshNewsNum) {
                        getNewsNum();
                    }
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        UserBean userBean = UserBean.objectFromData(baseStatusBean.getData());
                        userInfo.setValue(userBean);
                    }
                }, throwable -> {

                }));
    }
}
