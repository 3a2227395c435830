/*
 * Sends the account log-off request and reports the outcome. A success reaches
 * CancellationActivity through deleteLogOff, while failures are shown as toasts right here.
 */
package com.example.excellent_branch.ui.mine.cancellation;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class CancellationViewModel extends BaseViewModel {
    /**
     * Carries a fixed marker string; observers only care that a value arrived.
     */
    public MutableLiveData<String> deleteLogOff = new MutableLiveData<>();

    public void deleteLogOff() {
        // Uses DELETE with a form body, and the reply is taken as a raw string and parsed by
        // analysis. Results are observed on the main thread because setValue and Toast must run
        // there.
        Disposable disposable = RxHttp.deleteForm("/User/logoff")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            // Only a success status posts a value. A failed status shows the
                            // server's message, and a network error a toast of its own.
                            BaseStatusBean baseStatusBean = analysis(s);
                            if (baseStatusBean.isSuccess()) {
                                deleteLogOff.setValue("Log_Off");
                            } else {
                                Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        , throwable -> {
                            Toast.makeText(mActivity, "注销失败", Toast.LENGTH_SHORT).show();
                        });
        // The subscription is handed to the base class rather than kept in this method.
        addDisposable(disposable);
    }
}
