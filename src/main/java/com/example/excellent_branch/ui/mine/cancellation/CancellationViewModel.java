package com.example.excellent_branch.ui.mine.cancellation;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rxhttp.RxHttp;

public class CancellationViewModel extends BaseViewModel {
    public MutableLiveData<String> deleteLogOff = new MutableLiveData<>();

    public void deleteLogOff() {
        Disposable disposable = RxHttp.deleteForm("/User/logoff")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            // Only a success status posts a value. Failed statuses and network
                            // errors post nothing, so the screen gets no callback.
                            BaseStatusBean baseStatusBean = analysis(s);
                            if (baseStatusBean.isSuccess()) {
                                deleteLogOff.setValue("Log_Off");
                            }
                        }
                        , throwable -> {
                        });
        // Registered so the request is disposed along with the view model.
        addDisposable(disposable);
    }
}
