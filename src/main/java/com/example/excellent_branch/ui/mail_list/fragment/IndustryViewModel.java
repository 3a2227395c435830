/*
 * Fetches the trade list from /Index/tradelist and publishes the parsed TradeListBean through
 * tradeList for IndustryFragment. Unlike the branch request, it shows no loading dialog.
 */
package com.example.excellent_branch.ui.mail_list.fragment;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.RxHttp;

public class IndustryViewModel extends BaseViewModel {
    //行业列表
    public MutableLiveData<TradeListBean> tradeList = new MutableLiveData<>();

    public void getTradeList() {
        addDisposable(
                RxHttp.get("/Index/tradelist")
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            BaseStatusBean bean = analysis(s);
                            // A non-success status publishes nothing, and the empty error handler
                            // drops network failures, so observers keep whatever value they last
                            // received.
                            if (bean.isSuccess()) {
                                TradeListBean dataBean = TradeListBean.objectFromData(bean.getData());
                                tradeList.setValue(dataBean);
                            }
                        }, throwable -> {
                        })
        );
    }
}
