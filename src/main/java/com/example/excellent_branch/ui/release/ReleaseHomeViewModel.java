/*
 * Compresses a picked image, uploads it to the server, and submits or edits an article, all on
 * behalf of ReleaseHomeActivity. compressFile hands its result to uploadFile, which publishes the
 * returned URL through the uploadFile LiveData; the activity observes it and decides what the URL
 * is for. putArticleAdd and putArticleEdit post the form fields, close the loading dialog, and on
 * success post edit_complete and finish the activity.
 */
package com.example.excellent_branch.ui.release;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.UploadFileBean;
import com.example.excellent_branch.lifecycle.BaseViewModel;
import com.example.excellent_branch.parent_class.BaseStatusBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;

import rxhttp.RxHttp;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * description ：发布界面逻辑
 */
public class ReleaseHomeViewModel extends BaseViewModel {

    /**
     * Emits one value per successful upload, which the activity's observer reads on the main
     * thread.
     */
    public MutableLiveData<UploadFileBean> uploadFile = new MutableLiveData<>();

    /**
     * 压缩文件
     *
     * @param file 待压缩文件
     */
    public void compressFile(File file) {
        // Compressed copies go to the app's external Pictures directory.
        String path = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();//压缩路径

        Luban.with(mActivity)
                .load(file)
                .ignoreBy(100)//过滤尺寸
                .setTargetDir(path) //设置压缩后文件存储位置
                .setFocusAlpha(false)//是否保留alpha
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // GIFs and empty paths are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));//gif跳过压缩
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Passes the compressed file straight on to upload.
                        uploadFile(Uri.fromFile(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression closes the loading dialog and uploads nothing, so
                        // no value reaches the observer and a release chain stops here.
                        showDialog.setValue(false);
                        Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * 文件上传
     */
    public void uploadFile(Uri uri) {
        // Multipart POST with the file under the part name "file". The upload is observed on the
        // main thread, which lets the handlers call setValue and show toasts.
        addDisposable(RxHttp.postForm("/Common/upload")
                .addPart(mActivity, "file", uri)
                .upload(AndroidSchedulers.mainThread(), progress -> {
                })
                .asString()
                .subscribe(response -> {
                    BaseStatusBean baseStatusBean = analysis(response);
                    // Only a successful status publishes the URL. A failed or errored upload
                    // closes the dialog with a toast and emits nothing to the observer.
                    if (baseStatusBean.isSuccess()) {
                        UploadFileBean uploadFileBean = UploadFileBean.objectFromData(baseStatusBean.getData());

                        uploadFile.setValue(uploadFileBean);
                    } else {
                        showDialog.setValue(false);
                        Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                    Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                })
        );
    }

    /**
     * 发布文章
     */
    public void putArticleAdd(String cate_id, String title, String coverimage, String con, String is_open, String images) {
        // Sends every form field as a form parameter; images is the comma-joined URL list and may
        // be empty.
        addDisposable(RxHttp.postForm("/Article/add")
                .add("cate_id", cate_id)
                .add("title", title)
                .add("coverimage", coverimage)
                .add("con", con)
                .add("is_open", is_open)
                .add("images", images)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The dialog is closed and the server message shown whether or not the request
                    // succeeds.
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(response);

                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        // On success the edit_complete event is posted for any listeners, and then
                        // the activity closes.
                        LiveEventBus.get("edit_complete").post("edit_complete");
                        mActivity.finish();
                    }
                }, throwable -> {
                    // Request errors only close the dialog; no message is shown.
                    showDialog.setValue(false);
                }));
    }

    /**
     * 编辑文章
     */
    public void putArticleEdit(String article_id, String cate_id, String title, String coverimage, String con, String is_open, String images) {
        // Works like putArticleAdd but posts to the edit endpoint, with article_id identifying the
        // article.
        addDisposable(RxHttp.postForm("/Article/edit")
                .add("article_id", article_id)
                .add("cate_id", cate_id)
                .add("title", title)
                .add("coverimage", coverimage)
                .add("con", con)
                .add("is_open", is_open)
                .add("images", images)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showDialog.setValue(false);
                    BaseStatusBean baseStatusBean = analysis(response);

                    Toast.makeText(mActivity, baseStatusBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseStatusBean.isSuccess()) {
                        LiveEventBus.get("edit_complete").post("edit_complete");
                        mActivity.finish();
                    }
                }, throwable -> {
                    showDialog.setValue(false);
                }));
    }
}
