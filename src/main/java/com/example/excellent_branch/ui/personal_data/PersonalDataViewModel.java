/*
 * Loads the reference data a personal-profile screen needs, uploads pictures and submits the
 * profile. The three GET calls fetch the city list, the branches of an area and the trades; each
 * parses its reply through analysis and publishes the result into one of the LiveData fields. The
 * city list is also cached in MMKV under "address_data". A picture goes through compressFile,
 * whose Luban success callback hands the compressed file to uploadFile; that posts it as a
 * multipart form and publishes the reply in uploadFile. Both putUserProfile overloads post the
 * same form fields but end differently on success.
 */
package com.example.excellent_branch.ui.personal_data;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.BranchListBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.bean.UploadFileBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.example.excellent_branch.ui.MainActivity;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;

import rxhttp.RxHttp;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalDataViewModel extends BaseViewModel {

    /**
     * Holds the parsed city list. It is set only after a successful /Index/citylist reply, so
     * observers receive nothing on a failed or rejected request.
     */
    public MutableLiveData<AddressSelectBean> addressData = new MutableLiveData<>();
    /**
     * Branches for the area id last requested; each successful call replaces the previous value.
     */
    public MutableLiveData<BranchListBean> branchList = new MutableLiveData<>();
    public MutableLiveData<TradeListBean> tradeList = new MutableLiveData<>();
    /**
     * Server description of the last upload that succeeded. A failed upload closes the dialog
     * instead of setting this.
     */
    public MutableLiveData<UploadFileBean> uploadFile = new MutableLiveData<>();


    /**
     * Fetches the city list with the dialog open. The raw data string is written to MMKV before
     * parsing, so later screens can read it from "address_data" without a request. Success and
     * error both close the dialog, while a non-success status leaves addressData unchanged.
     */
    public void getAddressData() {
        showDialog.setValue(true);
        addDisposable(RxHttp.get("/Index/citylist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        MMKV.defaultMMKV().encode("address_data", baseStatusBean.getData());
                        AddressSelectBean addressSelectBean = AddressSelectBean.objectFromData(baseStatusBean.getData());
                        addressData.setValue(addressSelectBean);
                    }
                }, throwable -> showDialog.setValue(false)));
    }


    /**
     * Requests the branches of one area, with area_id sent as a query parameter. The dialog shows
     * a loading text, and the list is published only when analysis reports success.
     */
    public void getBranchList(String area_id) {
        showDialog.setValue(true, "加载中...");
        addDisposable(RxHttp.get("/Index/branchlist")
                .add("area_id", area_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        BranchListBean branchListBean = BranchListBean.objectFromData(baseStatusBean.getData());
                        branchList.setValue(branchListBean);
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * Follows the same pattern as getBranchList for the trade list, with no parameters.
     */
    public void getTradeList() {
        showDialog.setValue(true, "加载中...");
        addDisposable(RxHttp.get("/Index/tradelist")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        TradeListBean tradeListBean = TradeListBean.objectFromData(baseStatusBean.getData());
                        tradeList.setValue(tradeListBean);
                        Log.i("XXX","TradeListBean------------------");
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * showLoading and closeLoading let the caller keep the "上传中" dialog open across compression
     * and upload. A failed compression or a failed or rejected upload closes it with a toast; a
     * successful upload leaves the dialog as it is.
     */
    public void showLoading() {
        showDialog.setValue(true, "上传中");
    }

    public void closeLoading() {
        showDialog.setValue(false);
    }

    /**
     * Compresses one picture into the app's external Pictures directory and then uploads it. It
     * relies on mActivity for the target directory, the Luban context and the toasts. launch runs
     * the work asynchronously, so the result arrives later through the listener. ignoreBy(100)
     * sets Luban's size threshold in kilobytes, below which a file is not compressed.
     */
    public void compressFile(File file) {
        String path = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        Luban.with(mActivity)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(path)
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Example: "IMG.GIF" lowercases to "img.gif" and returns false, so it is
                        // kept out of compression, while "a.jpg" returns true.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Uri uri = Uri.fromFile(file);
                        uploadFile(uri);
                    }

                    // A failed compression ends here: nothing is uploaded and the dialog closes.
                    @Override
                    public void onError(Throwable e) {
                        closeLoading();
                        Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }


    /**
     * Posts the image as the multipart part named "file", read through mActivity. The progress
     * callback does nothing, so only the final reply is handled. A rejected reply shows the
     * server's own message, whereas a network error shows a fixed text.
     */
    public void uploadFile(Uri uri) {
        addDisposable(RxHttp.postForm("/Common/upload")
                .addPart(mActivity, "file", uri)
                .upload(AndroidSchedulers.mainThread(), progress -> {

                })
                .asString()
                .subscribe(s -> {
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        UploadFileBean uploadFileBean = UploadFileBean.objectFromData(baseStatusBean.getData());
                        uploadFile.setValue(uploadFileBean);
                    } else {
                        closeLoading();
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    closeLoading();
                    Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                }));

    }

    /**
     * Saves the profile without an explicit token header, sending all nine values as form fields.
     * The server message is toasted for every reply that parses. On success the returned user is
     * serialized again with Gson into MMKV "user_info", and a "refresh_user" event tells listening
     * screens to reload. MainActivity is then started before this activity finishes.
     */
    public void putUserProfile(String avatar, String bio_images, String nickname, String gender, String telephone, String telepri, String bio, String branch_id, String trade_id) {
        addDisposable(RxHttp.postForm("/User/profile")
                .add("avatar", avatar)
                .add("bio_images", bio_images)
                .add("nickname", nickname)
                .add("gender", gender)
                .add("telephone", telephone)
                .add("telepri", telepri)
                .add("bio", bio)
                .add("branch_id", branch_id)
                .add("trade_id", trade_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        UserBean userBean = UserBean.objectFromData(baseStatusBean.getData());
                        MMKV.defaultMMKV().encode("user_info", new Gson().toJson(userBean));
                        LiveEventBus.get("refresh_user").post("refresh_user");
                        showDialog.setValue(false);
                        mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                        mActivity.finish();
                    }
                }, throwable -> showDialog.setValue(false)));
    }

    /**
     * Sends the same form as the other overload, plus the token in the "YZB-Token" header. Success
     * shows a fixed message and only finishes the activity: unlike the overload above, nothing is
     * cached or broadcast and no screen is started.
     */
    public void putUserProfile(String token, String avatar, String bio_images, String nickname, String gender, String telephone, String telepri, String bio, String branch_id, String trade_id) {
        addDisposable(RxHttp.postForm("/User/profile")
                .addHeader("YZB-Token", token)
                .add("avatar", avatar)
                .add("bio_images", bio_images)
                .add("nickname", nickname)
                .add("gender", gender)
                .add("telephone", telephone)
                .add("telepri", telepri)
                .add("bio", bio)
                .add("branch_id", branch_id)
                .add("trade_id", trade_id)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(s);
                    if (baseStatusBean.isSuccess()) {
                        Toast.makeText(mActivity, "您已完成注册，请等待审核", Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    } else {
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> showDialog.setValue(false)));
    }

}
