/*
 * Base for view models that share request bookkeeping. Every subscription goes into one
 * CompositeDisposable that is disposed in onCleared, and a new list request also cancels the
 * previous one. analysis turns the code/msg/data envelope into a BaseStatusBean. showDialog and
 * error carry loading-dialog and failure signals to the page.
 */
package com.example.excellent_branch.lifecycle;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.excellent_branch.bean.DialogBean;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 所有 ViewModel 的基类：宿主页面、加载框状态、请求的订阅和返回解析
 */
public class BaseViewModel extends ViewModel {

    public Activity mActivity;

    public DialogLiveData<DialogBean> showDialog = new DialogLiveData<>();

    /**
     * 请求失败（网络错误或失败的状态）时发出，页面在 showError 里收起刷新和加载更多
     */
    public MutableLiveData<Object> error = new MutableLiveData<>();

    /**
     * Once disposed in onCleared, RxJava disposes any later add immediately.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holds only the most recent list request; earlier ones also remain in disposables, and
     * disposing one that is already disposed does nothing.
     */
    private Disposable listRequest;

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 列表请求：同 addDisposable，并作废上一个还没回来的列表请求，回来的一页总是页面当前页码和筛选的那一页
     */
    public void addListRequest(Disposable disposable) {
        if (listRequest != null) {
            // Cancels the older request, so a slow earlier page cannot arrive after a newer one.
            listRequest.dispose();
        }
        listRequest = disposable;
        addDisposable(disposable);
    }

    /**
     * 解析 {"code":1,"msg":"..","data":..}，data 给出原始 JSON 文本（对象或数组）
     */
    public BaseStatusBean analysis(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement code = object.get("code");
        JsonElement msg = object.get("msg");
        JsonElement data = object.get("data");
        // Success only when "code" is present and equals 1; {"code":0,"msg":"fail"} gives false,
        // "fail" and "". Data keeps its JSON text, so a string "abc" comes back as "\"abc\"".
        // Input that is not a JSON object throws from getAsJsonObject.
        return new BaseStatusBean(code != null && code.getAsInt() == 1,
                msg == null || msg.isJsonNull() ? "" : msg.getAsString(),
                data == null || data.isJsonNull() ? "" : data.toString());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels every outstanding request when the view model's owner finishes.
        disposables.dispose();
    }
}
