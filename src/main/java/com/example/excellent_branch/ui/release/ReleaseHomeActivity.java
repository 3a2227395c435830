/*
 * Builds the form for publishing a new article or editing an existing one, and drives the
 * upload-then-submit sequence through ReleaseHomeViewModel. initView fills the form from a
 * json_data extra when editing, or presets the category from the cate_id and cate_name extras.
 * Cover and grid images come back from the photo picker in onActivityResult. The cover is
 * compressed and uploaded at once, while grid images wait in the adapter until release. On
 * release, uploadImage and the uploadFile observer take turns walking the adapter items, sharing
 * images, images_num and images_type, and the last step calls putArticleAdd or putArticleEdit.
 */
package com.example.excellent_branch.ui.release;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.ArticleCateBean;
import com.example.excellent_branch.bean.PictureSetAddBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.ClassificationDialog;
import com.example.excellent_branch.dialog.SelectPicDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoManageBean;
import com.example.excellent_branch.ui.release.adapter.ReleaseHomeAdapter;
import com.example.excellent_branch.utils.GlideEngine;
import com.example.excellent_branch.utils.GlideUtils;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description ：发布前页
 */
public class ReleaseHomeActivity extends BaseActivity<ReleaseHomeViewModel> implements View.OnClickListener {

    private FrameLayout fHead;
    private TextView tvCancel, tvRelease;
    private LinearLayout lClassify;
    private TextView tvClassify;
    private EditText edTitle, edContent;

    private ImageView ivContent;
    private RelativeLayout rCamera;
    private ImageView ivPic;
    private ImageView ivCamera;
    private TextView tvCamera;
    private RecyclerView recycleList;

    private LinearLayout lOpen, lPart;
    private ImageView ivOpen, ivPart;

    private ClassificationDialog classificationDialog;
    private SelectPicDialog selectPicDialog;

    /**
     * Read once in initView from the stored user info; a nonzero value adds a third option to the
     * classification dialog.
     */
    private Integer branch_ident;
    /**
     * Selected category id; release refuses to submit while it is empty.
     */
    private String cate_id;

    /**
     * Non-null only in edit mode; it switches submission from putArticleAdd to putArticleEdit and
     * supplies the article id.
     */
    private InfoManageBean.DataBean dataBean;

    private ReleaseHomeAdapter adapter;

    /**
     * Local URI of the newly picked cover, shown in ivPic only after its upload succeeds.
     */
    private Uri uri_head;
    /**
     * Remote URL of the cover; it is empty while a new cover upload is pending, which blocks
     * release.
     */
    private String coverImage;
    /**
     * What the picker is choosing for: 1 means the cover, 2 means grid images. The click handlers
     * set it before showPic, and the picker and onActivityResult read it.
     */
    private int type = 1;
    /**
     * Tells the uploadFile observer how to treat a finished upload: 1 stores it as the cover, 2
     * appends it to images and advances the grid upload chain.
     */
    private int images_type = 1;
    /**
     * Index of the next adapter item to process during release, which equals the number of items
     * already added to images.
     */
    private int images_num = 0;
    /**
     * Comma-joined remote URLs of the grid images, built item by item during release.
     */
    private String images = "";

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_release_home;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        hideTitleBlock();

        // Expects user_info to be stored in MMKV, because the parsed result is dereferenced
        // directly.
        branch_ident = UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getBranch_ident();

        // Views and the adapter must exist before the edit-mode block below fills them.
        bindViews();

        String json_data = getIntent().getStringExtra("json_data");
        if (!TextUtils.isEmpty(json_data)) {
            dataBean = InfoManageBean.DataBean.objectFromData(json_data);
            cate_id = dataBean.getCate_id();
            tvClassify.setText(dataBean.getCate_name());
            edTitle.setText(dataBean.getTitle());
            edContent.setText(dataBean.getCon());

            // An existing cover counts as already uploaded, so release does not require picking a
            // new one.
            coverImage = dataBean.getCoverimage();
            GlideUtils.displayR(mContext, dataBean.getCoverimage(), ivPic, 3);
            ivCamera.setVisibility(View.GONE);
            tvCamera.setVisibility(View.GONE);

            // is_open 0 maps to the open choice, matching the "0" that is sent when ivOpen is
            // selected.
            if (dataBean.getIs_open() == 0) {
                ivOpen.setSelected(true);
                ivPart.setSelected(false);
            } else {
                ivOpen.setSelected(false);
                ivPart.setSelected(true);
            }

            if (dataBean.getImages() != null && dataBean.getImages().size() > 0) {
                for (InfoManageBean.DataBean.ImagesBean imagesBean : dataBean.getImages()) {
                    PictureSetAddBean pictureSetAddBean = new PictureSetAddBean();
                    // Existing images carry only a remote URL, so uploadImage reuses it instead of
                    // uploading again.
                    pictureSetAddBean.setHttp_uri(imagesBean.getUrl());
                    adapter.addData(pictureSetAddBean);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (getIntent().hasExtra("cate_id")) {
            // Without json_data, a caller may preset the category; the dialog can still change it.
            cate_id = getIntent().getStringExtra("cate_id");
            String cate_name = getIntent().getStringExtra("cate_name");
            tvClassify.setText(cate_name);
        }
    }

    private void bindViews() {
        fHead = (FrameLayout) findViewById(R.id.f_head);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> finish());
        tvRelease = (TextView) findViewById(R.id.tv_release);
        lClassify = (LinearLayout) findViewById(R.id.l_classify);
        tvClassify = (TextView) findViewById(R.id.tv_classify);
        edTitle = (EditText) findViewById(R.id.ed_title);
        edContent = (EditText) findViewById(R.id.ed_content);
        ivContent = (ImageView) findViewById(R.id.iv_content);
        rCamera = (RelativeLayout) findViewById(R.id.r_camera);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        recycleList = (RecyclerView) findViewById(R.id.recycle_list);
        lOpen = (LinearLayout) findViewById(R.id.l_open);
        ivOpen = (ImageView) findViewById(R.id.iv_open);
        lPart = (LinearLayout) findViewById(R.id.l_part);
        ivPart = (ImageView) findViewById(R.id.iv_part);

        // Pushes the header below the status bar, since initView makes the status bar translucent.
        fHead.setPadding(0, getStatusBarHeight(), 0, 0);

        // Open is the default visibility for new articles.
        ivOpen.setSelected(true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each grid cell gets a fifth of the screen width; for example, a 1080 px wide screen
        // gives 216 px.
        int imageWidth = (int) (dm.widthPixels * 0.2);

        adapter = new ReleaseHomeAdapter(imageWidth);
        // Four columns, with vertical scrolling turned off so the grid does not scroll on its own.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycleList.setLayoutManager(manager);
        recycleList.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Any child click on an item deletes that image from the grid. The outer adapter
                // field is named explicitly because the parameter shadows it.
                ReleaseHomeActivity.this.adapter.remove(ReleaseHomeActivity.this.adapter.getItem(position));
                ReleaseHomeActivity.this.adapter.notifyDataSetChanged();
            }
        });

        // All remaining clicks go through onClick below.
        lClassify.setOnClickListener(this);
        rCamera.setOnClickListener(this);
        ivContent.setOnClickListener(this);
        lOpen.setOnClickListener(this);
        lPart.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Receives each successful upload from the ViewModel. Failures never reach here, so the
        // chain simply stops, and the ViewModel closes the dialog.
        viewModel.uploadFile.observe(this, uploadFileBean -> {
            if (images_type == 1) {
                // A cover upload is a single step, so its loading dialog ends here.
                dismissDialog();
                coverImage = uploadFileBean.getUrl();
                GlideUtils.displayR(mContext, uri_head, ivPic, 3);
            } else {
                // Each finished upload adds one URL and advances the index to the next adapter
                // item.
                images += uploadFileBean.getUrl() + ",";
                images_num++;
                // Once the index reaches the item count, every grid image has a URL and the
                // article is submitted; otherwise the next item is processed.
                if (images_num >= adapter.getData().size()) {
                    if (images.endsWith(",")) {
                        // Drops the trailing comma; for example, "a,b," becomes "a,b".
                        images = images.substring(0, images.length() - 1);
                    }
                    if (dataBean == null) {
                        // A selected ivOpen sends "0" and the part option sends "1". The loading
                        // dialog stays up until the ViewModel request ends.
                        viewModel.putArticleAdd(cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                    } else {
                        viewModel.putArticleEdit(dataBean.getId(), cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                    }
                } else {
                    uploadImage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_classify:
                if (classificationDialog == null) {
                    List<ArticleCateBean.ListBean> classificationBeans = new ArrayList<>();
                    // The category list is fixed in code. The dialog is built once and reused, so
                    // it keeps the list from its first opening.
                    classificationBeans.add(new ArticleCateBean.ListBean("3", "支部动态"));
                    classificationBeans.add(new ArticleCateBean.ListBean("4", "建言献策"));
                    if (branch_ident != 0)
                        classificationBeans.add(new ArticleCateBean.ListBean("5", "支部手册"));
                    showClassify(classificationBeans);
                } else {
                    classificationDialog.show();
                }
                break;
            case R.id.r_camera:
                type = 1;
                showPic();
                break;
            case R.id.iv_content:
                type = 2;
                showPic();
                break;
            case R.id.l_open:
                ivOpen.setSelected(true);
                ivPart.setSelected(false);
                break;
            case R.id.l_part:
                ivOpen.setSelected(false);
                ivPart.setSelected(true);
                break;
            case R.id.tv_release:
                // Checks run in order and stop at the first missing field: category, title,
                // content, then cover.
                if (TextUtils.isEmpty(cate_id)) {
                    Toast.makeText(mContext, "请选择所属分类", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edContent.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(coverImage)) {
                    Toast.makeText(mContext, "请上传封面", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog("");
                    // start a fresh image list on every release attempt
                    images = "";
                    // With grid images present, submission waits for the upload chain. images_type
                    // 2 routes each upload to the chain, and images_num restarts at the first
                    // item.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        images_num = 0;
                        images_type = 2;
                        uploadImage();
                    } else {
                        // With no grid images, the article is sent at once with an empty images
                        // string.
                        if (dataBean == null) {
                            viewModel.putArticleAdd(cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                        } else {
                            viewModel.putArticleEdit(dataBean.getId(), cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Processes the adapter item at images_num. A remote item is appended and the method recurses
     * straight to the next item. A local item is compressed and uploaded, and the chain resumes in
     * the uploadFile observer. Expects images_num to be below the item count. For example, items
     * [remote, local] append the remote URL and then start uploading the local file.
     */
    private void uploadImage() {
        PictureSetAddBean pictureSetAddBean = adapter.getItem(images_num);
        if (!TextUtils.isEmpty(pictureSetAddBean.getHttp_uri())) {
            images += pictureSetAddBean.getHttp_uri() + ",";
            images_num++;
            if (images_num >= adapter.getData().size()) {
                if (images.endsWith(",")) {
                    images = images.substring(0, images.length() - 1);
                }
                if (dataBean == null) {
                    viewModel.putArticleAdd(cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                } else {
                    viewModel.putArticleEdit(dataBean.getId(), cate_id, edTitle.getText().toString().trim(), coverImage, edContent.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", images);
                }
            } else {
                uploadImage();
            }
        } else {
            viewModel.compressFile(new File(pictureSetAddBean.getPath()));
        }
    }

    @Override
    protected void showError(Object errorInfo) {

    }

    /**
     * The data and listener are set only when the dialog is first created; later calls just show
     * the same dialog.
     */
    private void showClassify(List<ArticleCateBean.ListBean> cateList) {
        if (classificationDialog == null) {
            classificationDialog = new ClassificationDialog(mContext);
            classificationDialog.setData(cateList);
            classificationDialog.setConfirmListener(new ClassificationDialog.ConfirmListener() {
                @Override
                public void onConfirm(ArticleCateBean.ListBean bean) {
                    cate_id = bean.getId();
                    tvClassify.setText(bean.getName());
                    classificationDialog.dismiss();
                }
            });
        }
        classificationDialog.show();
    }

    /**
     * Both picker options use request code 102, so onActivityResult handles camera and album
     * results alike.
     */
    private void showPic() {
        if (selectPicDialog == null) {
            selectPicDialog = new SelectPicDialog(this);
            selectPicDialog.setPatPic(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EasyPhotos.createCamera(ReleaseHomeActivity.this, false)
                            .setFileProviderAuthority("com.example.excellent_branch")
                            .start(102);
                    selectPicDialog.dismiss();
                }
            });
            selectPicDialog.setPhoto(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumBuilder builder = EasyPhotos.createAlbum(ReleaseHomeActivity.this, false, false, GlideEngine.getInstance())
                            .setPuzzleMenu(false) //不显示拼图菜单
                            .setCleanMenu(false);  //不显示清空选择按钮

                    // The cover allows one photo, and grid images are capped at 10 in total; for
                    // example, 3 already in the grid allows 7 more.
                    if (type == 1) {
                        builder.setCount(1).start(102);
                    } else {
                        builder.setCount(10 - adapter.getData().size()).start(102);
                    }

                    selectPicDialog.dismiss();
                }
            });
        }
        selectPicDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the form unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 102) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (type == 1) {
                showDialog("");
                // Clears the old cover URL so release is refused until the new upload reports
                // back.
                coverImage = "";
                Photo photo = photos.get(0);
                uri_head = photo.uri;
                // Routes the coming upload to the cover branch of the observer, even after an
                // earlier release set the value to 2.
                images_type = 1;
                viewModel.compressFile(new File(photo.path));
                ivCamera.setVisibility(View.GONE);
                tvCamera.setVisibility(View.GONE);
            } else {
                // Picked grid photos keep only their local uri and path; they are uploaded later
                // during release.
                for (Photo photo : photos) {
                    PictureSetAddBean pictureSetAddBean = new PictureSetAddBean();
                    pictureSetAddBean.setUri(photo.uri);
                    pictureSetAddBean.setPath(photo.path);
                    adapter.addData(pictureSetAddBean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
