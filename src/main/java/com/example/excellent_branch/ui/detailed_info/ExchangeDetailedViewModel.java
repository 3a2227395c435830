/*
 * Loads one exchange item with GET /Interflow/info and posts it to interFlowInfo for
 * ExchangeDetailedActivity. showDialog is raised before the request and cleared on both the
 * success and the error path. The subscription is registered with addDisposable.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.detailed_info.bean.ExchangeDetailedBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class ExchangeDetailedViewModel extends BaseViewModel {
    public MutableLiveData<ExchangeDetailedBean> interFlowInfo = new MutableLiveData<>();

    /**
     * The query parameter is named interflow_id; the activity fills it from its exchange_id extra.
     */
    public void getInterFlowInfo(String interflow_id) {
        showDialog.setValue(true);
        Disposable disposable =
                RxHttp.get("/Interflow/info")
                        .add("interflow_id", interflow_id)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            // The dialog is cleared before parsing, so it closes whatever the
                            // server answered. Delivery on the main thread through observeOn is
                            // what allows the setValue calls here.
                            showDialog.setValue(false);
                            BaseStatusBean bean = analysis(s);
                            // Only a success posts a bean. A failure shows the server message. A
                            // network error closes the dialog, says so in a toast and posts nothing.
                            if (bean.isSuccess()){
                                ExchangeDetailedBean infoBean = ExchangeDetailedBean.objectFromData(bean.getData());
                                interFlowInfo.setValue(infoBean);
                            } else {
                                Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            showDialog.setValue(false);
                            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                        });
        // The subscription is registered with addDisposable.
        addDisposable(disposable);
    }
}
