/*
 * Edits a user profile: avatar, up to four gallery photos, name, gender, phone with a
 * public/private flag, bio, region, branch and industry. The launch mode decides the starting
 * data: mode 1 starts blank with a token from the Intent, mode 2 loads the profile stored in MMKV,
 * and mode 3 parses JSON passed in the Intent. Avatar and gallery uploads share one
 * viewModel.uploadFile observer, and the pic_type and upload_type flags tell it which flow it is
 * serving. Submitting validates the form, then walks image_list one item at a time, gathering URLs
 * into a comma-joined string before calling putUserProfile.
 */
package com.example.excellent_branch.ui.personal_data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.bean.BranchListBean;
import com.example.excellent_branch.bean.PictureSetAddBean;
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.bean.UploadFileBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.AddressDialog;
import com.example.excellent_branch.dialog.BranchDialog;
import com.example.excellent_branch.dialog.IndustryDialog;
import com.example.excellent_branch.dialog.SelectPicDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.utils.GlideEngine;
import com.example.excellent_branch.utils.GlideUtils;
import com.example.excellent_branch.view.NoScrollGridView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends BaseActivity<PersonalDataViewModel> implements View.OnClickListener {
    private RelativeLayout rHead;
    private ImageView ivHead;
    private ImageView ivCamera;
    private NoScrollGridView addImages;
    private EditText edName;
    private LinearLayout lMale;
    private ImageView ivMale;
    private LinearLayout lFemale;
    private ImageView ivFemale;
    private EditText edPhone;
    private LinearLayout lOpen;
    private ImageView ivOpen;
    private LinearLayout lPrivate;
    private ImageView ivPrivate;
    private EditText edBrief;
    private LinearLayout lAddress;
    private TextView tvAddress;
    private LinearLayout lBranch;
    private TextView tvBranch;
    private LinearLayout lIndustry;
    private TextView tvIndustry;
    private TextView tvSubmit;
    /**
     * Gallery entries in display order; items loaded from the server carry only an http URI, and
     * items picked on the device carry a local uri and path.
     */
    private List<PictureSetAddBean> image_list = new ArrayList<>();
    private PictureSetAddAdapter addAdapter;
    private int pic_type = 1;//1头像2留影手记
    private SelectPicDialog selectPicDialog;
    private AddressDialog addressDialog;
    private BranchDialog branchDialog;
    private IndustryDialog industryDialog;
    /**
     * Launch mode from the "type" extra, 1 when absent; it is read in initView before bindViews so
     * bindViews can branch on it.
     */
    private int type;
    /**
     * Passed to putUserProfile in every mode except 2; it comes from the Intent in mode 1 and from
     * the parsed user data in mode 3.
     */
    private String token;
    /**
     * Current avatar URL sent with the profile; it is replaced only after a new avatar upload
     * returns its URL.
     */
    private String head = "";
    /**
     * Index of the next image_list item to resolve during submission, and also the count already
     * resolved.
     */
    private int brief_num = 0;
    /**
     * Comma-joined gallery URLs built during submission; putData resets it to empty first so a
     * second submit does not append to the first one's list.
     */
    private String bio_images = "";
    private int upload_type = 1;//1上传头像2上传留影手记
    /**
     * Local uri of the newly picked avatar, shown once its upload succeeds.
     */
    private Uri uri_head;
    private AddressSelectBean addressSelectBean;
    /**
     * Region ids stay empty until chosen in the address dialog or, in mode 2, loaded from the
     * stored area info; putData requires all three.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private String branch_id;
    private String industry_id;
    private MMKV kv;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initView() {
        kv = MMKV.defaultMMKV();
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        Intent intent = getIntent();
        // The default of 1 also applies when the extra is missing, so a bare launch behaves as the
        // token-based blank form with a null token.
        type = intent.getIntExtra("type", 1);
        if(type==1) {
            token = intent.getStringExtra("token");
        }
        bindViews();
        if(type!=1){
            tvSubmit.setText("提交");
        }

    }

    private void bindViews() {
        rHead = (RelativeLayout) findViewById(R.id.r_head);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        addImages = (NoScrollGridView) findViewById(R.id.add_images);
        edName = (EditText) findViewById(R.id.ed_name);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        lOpen = (LinearLayout) findViewById(R.id.l_open);
        ivOpen = (ImageView) findViewById(R.id.iv_open);
        lPrivate = (LinearLayout) findViewById(R.id.l_private);
        ivPrivate = (ImageView) findViewById(R.id.iv_private);
        edBrief = (EditText) findViewById(R.id.ed_brief);
        lAddress = (LinearLayout) findViewById(R.id.l_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        lBranch = (LinearLayout) findViewById(R.id.l_branch);
        tvBranch = (TextView) findViewById(R.id.tv_branch);
        lMale = (LinearLayout) findViewById(R.id.l_male);
        ivMale = (ImageView) findViewById(R.id.iv_male);
        lFemale = (LinearLayout) findViewById(R.id.l_female);
        ivFemale = (ImageView) findViewById(R.id.iv_female);
        lIndustry = (LinearLayout) findViewById(R.id.l_industry);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        // Male is preselected, so the gender check in putData passes unless the user never touches
        // it. Neither visibility option is preselected for a blank form, so the open/private check
        // can fail.
        ivMale.setSelected(true);

        rHead.setOnClickListener(this);
        lOpen.setOnClickListener(this);
        lPrivate.setOnClickListener(this);
        lAddress.setOnClickListener(this);
        lBranch.setOnClickListener(this);
        lMale.setOnClickListener(this);
        lFemale.setOnClickListener(this);
        lIndustry.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        addImages.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is built with 4, matching the 4 - size photo count requested when the add
        // cell is tapped.
        addAdapter = new PictureSetAddAdapter(mContext, 4);
        addImages.setAdapter(addAdapter);
        addAdapter.setList(image_list);

        addAdapter.setOnItemDeleteListener(new PictureSetAddAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removes the entry from the list the adapter also shows, then redraws; uploads
                // resolved earlier are not affected because submission rebuilds bio_images from
                // scratch.
                image_list.remove(position);
                addAdapter.notifyDataSetChanged();
            }
        });

        addImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a position at or past the end of image_list opens the picker, which treats
                // the extra trailing cell as the add button. With two photos, a tap at position 2
                // asks for at most 2 more.
                if(image_list.size() <=position) {
                    pic_type = 2;
                    showDialogPic(4-image_list.size());
                }
            }
        });

        if(type==1){
            GlideUtils.displayAvatar(mContext,R.mipmap.icon_avatar,ivHead);
        }else if(type==2){
            // Mode 2 reads the stored profile JSON from MMKV under "user_info"; region and branch
            // are filled only here, because onClick ignores the address and branch rows in this
            // mode.
            String user_info=kv.decodeString("user_info");
            UserBean userBean=UserBean.objectFromData(user_info);
            UserBean.UserinfoBean userInfo = userBean.getUserinfo();
            setUserData(userInfo);
            if(userInfo.getArea_info()!=null){
                UserBean.UserinfoBean.AreaInfoBean area_info = userInfo.getArea_info();
                if(area_info.getProvince()!=null){
                    province_id=area_info.getProvince().getId();
                }
                if(area_info.getCity()!=null){
                    city_id=area_info.getCity().getId();
                }
                if(area_info.getArea()!=null){
                    area_id=area_info.getArea().getId();
                }
                tvAddress.setText(area_info.getFullname());
            }

            branch_id=userInfo.getBranch_id();
            tvBranch.setText(userInfo.getBranch_name());

        }else if(type==3){
            // Mode 3 fills the form only when JSON was passed, and the token comes from that JSON
            // rather than from a separate extra.
            String json_data=getIntent().getStringExtra("json_user_data");
            if(!TextUtils.isEmpty(json_data)){
                UserBean userBean=UserBean.objectFromData(json_data);
                UserBean.UserinfoBean userInfo = userBean.getUserinfo();
                token=userInfo.getToken();
                setUserData(userInfo);
            }
        }

    }

    /**
     * Copies a parsed profile into the form. Each server gallery image becomes an entry with only
     * http_uri set, so uploadImage later reuses its URL instead of uploading it again. A telepri
     * of 0 selects public, and a gender of 0 selects female. These are the same codes
     * putUserProfile is sent.
     */
    private void setUserData(UserBean.UserinfoBean userInfo) {
        GlideUtils.displayAvatar(mContext, userInfo.getAvatar(), ivHead);
        head=userInfo.getAvatar();
        List<UserBean.UserinfoBean.BioImagesBean> bio_images = userInfo.getBio_images();
        for(UserBean.UserinfoBean.BioImagesBean bean:bio_images){
            PictureSetAddBean pictureSetAddBean=new PictureSetAddBean();
            pictureSetAddBean.setHttp_uri(bean.getUrl());
            image_list.add(pictureSetAddBean);
        }
        addAdapter.notifyDataSetChanged();
        edName.setText(userInfo.getNickname());
        edPhone.setText(userInfo.getTelephone());
        if(userInfo.getTelepri()==0){
            ivOpen.setSelected(true);
            ivPrivate.setSelected(false);
        }else{
            ivOpen.setSelected(false);
            ivPrivate.setSelected(true);
        }
        edBrief.setText(userInfo.getBio());
        if(userInfo.getGender()==0){
            ivFemale.setSelected(true);
            ivMale.setSelected(false);
        }else{
            ivFemale.setSelected(false);
            ivMale.setSelected(true);
        }

        industry_id=userInfo.getTrade_id();
        tvIndustry.setText(userInfo.getTrade_name());

    }

    @Override
    protected void initData() {
        // Region data is cached in MMKV as JSON. Without the cache it is fetched, and until the
        // observer receives it addressSelectBean stays null and the address row does nothing.
        String address_data=kv.decodeString("address_data");
        if(TextUtils.isEmpty(address_data)){
            viewModel.getAddressData();
            viewModel.addressData.observe(this, new Observer<AddressSelectBean>() {
                @Override
                public void onChanged(AddressSelectBean bean) {
                    addressSelectBean=bean;
                }
            });
        }else{
            addressSelectBean = AddressSelectBean.objectFromData(address_data);
        }

        viewModel.uploadFile.observe(this, new Observer<UploadFileBean>() {
            @Override
            public void onChanged(UploadFileBean bean) {
                // upload_type decides the reply's meaning. In mode 1 the URL is the new avatar, so
                // loading ends and head is replaced. Otherwise it is the URL for the image_list
                // item at brief_num, and the submission chain continues.
                if(upload_type==1){
                    viewModel.closeLoading();
                    head=bean.getUrl();
                    GlideUtils.displayAvatar(mContext,uri_head,ivHead);
                }else{
                    bio_images=bio_images+bean.getUrl()+",";
                    brief_num++;
                    // The chain is complete once brief_num reaches the list size; the trailing
                    // comma added after each URL is then dropped before sending.
                    if(brief_num>=image_list.size()){
                        if(bio_images.endsWith(",")){
                            bio_images=bio_images.substring(0,bio_images.length()-1);
                        }
                        if(type==2) {
                            // Gender is sent as "1" for male and "0" for female, and visibility as
                            // "0" for public and "1" for private. Mode 2 omits the token argument.
                            viewModel.putUserProfile(head, bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                                    edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                        }else{
                            viewModel.putUserProfile(token,head,bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                                    edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                        }
                        return;
                    }
                    // More items remain, so resolve the next one; it may append at once or start
                    // another upload.
                    uploadImage();
                }
            }
        });

        viewModel.branchList.observe(this, new Observer<BranchListBean>() {
            @Override
            public void onChanged(BranchListBean bean) {
                // An empty or null branch list shows a toast and opens no dialog.
                if(bean.getList()==null||bean.getList().size()<1){
                    Toast.makeText(mContext, "该地区没有支部", Toast.LENGTH_SHORT).show();
                    return;
                }
                showBranchDialog(bean.getList());
            }
        });

        viewModel.tradeList.observe(this, new Observer<TradeListBean>() {
            @Override
            public void onChanged(TradeListBean bean) {
                // Reached only on the first industry tap, because later taps reopen the existing
                // dialog without fetching again.
                showIndustryDialog(bean.getList());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.l_open:
                ivOpen.setSelected(true);
                ivPrivate.setSelected(false);
                break;
            case R.id.l_private:
                ivOpen.setSelected(false);
                ivPrivate.setSelected(true);
                break;
            case R.id.l_male:
                ivMale.setSelected(true);
                ivFemale.setSelected(false);
                break;
            case R.id.l_female:
                ivMale.setSelected(false);
                ivFemale.setSelected(true);
                break;
            // pic_type must be set before the picker opens, because onActivityResult uses it to
            // route the shared request code 102.
            case R.id.r_head:
                pic_type=1;
                showDialogPic(1);
                break;
            case R.id.l_address:
                // In mode 2 the region and branch are fixed to the stored profile and cannot be
                // changed here.
                if(type==2) {
                    return;
                }
                if(addressSelectBean==null){
                    return;
                }
                showAddress();
                break;
            case R.id.l_branch:
                if(type==2) {
                    return;
                }
                // Branches are listed per area, so an area must be chosen first; the list arrives
                // through the branchList observer.
                if(TextUtils.isEmpty(area_id)){
                    Toast.makeText(mContext, "请先选择所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.getBranchList(area_id);
                break;
            case R.id.l_industry:
                if(industryDialog != null){
                    industryDialog.show();
                }else {
                    viewModel.getTradeList();
                }
                break;
            case R.id.tv_submit:
                putData();
                break;

        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. It then either
     * starts the gallery upload chain or, with no photos, sends the profile at once with an empty
     * bio_images.
     */
    private void putData() {
        if(TextUtils.isEmpty(edName.getText().toString().trim())){
            Toast.makeText(mContext, "请输入你的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(edPhone.getText().toString().trim())){
            Toast.makeText(mContext, "请输入你的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!ivOpen.isSelected()&&!ivPrivate.isSelected()){
            Toast.makeText(mContext, "请选择公开还是隐藏您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(province_id)||TextUtils.isEmpty(city_id)||TextUtils.isEmpty(area_id)){
            Toast.makeText(mContext, "请选择所在地区", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(branch_id)){
            Toast.makeText(mContext, "请选择所属支部", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!ivMale.isSelected()&&!ivFemale.isSelected()){
            Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(industry_id)){
            Toast.makeText(mContext, "请选择所在行业", Toast.LENGTH_SHORT).show();
            return;
        }

            viewModel.showLoading();
            bio_images="";
            // Setting upload_type to 2 here makes the shared upload observer treat replies as
            // gallery uploads; it stays 2 until the next avatar pick sets it to 1.
            if(image_list!=null&&image_list.size()>0){
                brief_num=0;
                upload_type=2;
                uploadImage();
            }else{
                if(type==2) {
                    viewModel.putUserProfile(head, bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                            edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                }else{
                    viewModel.putUserProfile(token,head,bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                            edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                }

            }

    }

    /**
     * Resolves the image_list entry at brief_num. Entries with an http URI are appended at once
     * and the method recurses to the next one; a local entry starts compressFile, and the chain
     * resumes when the uploadFile observer receives its URL. Example with [remote A, local B,
     * remote C]: A gives "A,". B waits for upload URL U, giving "A,U,". C gives "A,U,C,", then
     * brief_num hits 3, the comma is trimmed, and "A,U,C" is sent.
     */
    private void uploadImage() {
        PictureSetAddBean bean=image_list.get(brief_num);
        if(!TextUtils.isEmpty(bean.getHttp_uri())){
            bio_images=bio_images+bean.getHttp_uri()+",";
            brief_num++;
            if(brief_num>=image_list.size()){
                if(bio_images.endsWith(",")){
                    bio_images=bio_images.substring(0,bio_images.length()-1);
                }
                if(type==2) {
                    viewModel.putUserProfile(head, bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                            edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                }else{
                    viewModel.putUserProfile(token,head,bio_images, edName.getText().toString().trim(), ivMale.isSelected() ? "1" : "0",
                            edPhone.getText().toString().trim(), ivOpen.isSelected() ? "0" : "1", edBrief.getText().toString().trim(), branch_id, industry_id);
                }


            }else{
                uploadImage();
            }
        }else{
            // Assumes every entry without an http URI has a local path, as entries added in
            // onActivityResult do.
            viewModel.compressFile(new File(bean.getPath()));
        }
    }

    /**
     * Both buttons are rebound on every call so the album button uses the current count; the
     * dialog itself is created once and reused.
     */
    private void showDialogPic(int count) {
        if (selectPicDialog == null) {
            selectPicDialog = new SelectPicDialog(this);
        }
        selectPicDialog.setPatPic(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path ignores count and returns through request code 102, like the
                // album.
                EasyPhotos.createCamera(PersonalDataActivity.this,false)
                        .setFileProviderAuthority("com.example.excellent_branch").start(102);
                selectPicDialog.dismiss();
            }
        });

        selectPicDialog.setPhoto(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyPhotos.createAlbum(PersonalDataActivity.this, false, false, GlideEngine.getInstance())
                        .setPuzzleMenu(false).setCleanMenu(false)
                        .setCount(count)
                        .start(102);
                selectPicDialog.dismiss();
            }
        });
        selectPicDialog.show();
    }

    /**
     * The dialog receives addressSelectBean only when it is first created, so later changes to
     * that field do not reach an existing dialog.
     */
    private void showAddress() {
        if(addressDialog==null){
            addressDialog=new AddressDialog(mContext);
            addressDialog.setData(addressSelectBean);
            addressDialog.setConfirmListener(new AddressDialog.ConfirmListener() {
                @Override
                public void onConfirm(AddressSelectBean.ProvinceChildrenBean provinceChildrenBean, AddressSelectBean.CityChildrenBean cityChildrenBean, AddressSelectBean.AreaChildrenBean areaChildrenBean) {
                    province_id=provinceChildrenBean.getId();
                    city_id=cityChildrenBean.getId();
                    area_id=areaChildrenBean.getId();
                    tvAddress.setText(provinceChildrenBean.getName()+"/"+cityChildrenBean.getName()+"/"+areaChildrenBean.getName());
                    // A branch belongs to an area, so changing the region clears the chosen branch
                    // and puts the prompt back; putData then insists on a new branch choice.
                    branch_id="";
                    tvBranch.setText("请选择所属支部");
                }
            });
        }
        addressDialog.show();
    }

    private void showBranchDialog(List<BranchListBean.ListBean> list) {
        if (branchDialog == null) {
            branchDialog = new BranchDialog(mContext);
            branchDialog.setConfirmListener(new BranchDialog.ConfirmListener() {
                @Override
                public void onConfirm(BranchListBean.ListBean bean) {
                    tvBranch.setText(bean.getName());
                    branch_id=bean.getId();
                }
            });
        }
        // Unlike the address dialog, the branch dialog gets fresh data each time because the list
        // depends on the current area.
        branchDialog.setData(list);
        branchDialog.show();
    }

    private void showIndustryDialog(List<TradeListBean.ListBean> list){
        if(industryDialog == null){
            industryDialog = new IndustryDialog(mContext);
            industryDialog.setConfirmListener(new IndustryDialog.ConfirmListener() {
                @Override
                public void onConfirm(TradeListBean.ListBean item, TradeListBean.ListBean.ChildrenBean itemChildren) {
                    // Only the child item's id is stored as the industry; the label shows parent
                    // and child names separated by a slash.
                    industry_id = itemChildren.getId();
                    tvIndustry.setText(item.getName() + "/" + itemChildren.getName());
                }
            });
        }

        industryDialog.setData(list);
        industryDialog.show();
    }

    @Override
    protected void showError(Object errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return without changing anything.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 102:
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                // In avatar mode only the first returned photo is used, since the picker was
                // opened with a count of 1.
                if(pic_type==1){
                    Photo photo = resultPhotos.get(0);
                    uri_head=photo.uri;
                    // The old avatar URL stays in head until the new upload returns its URL, so a
                    // failed upload leaves the avatar as it was.
                    viewModel.showLoading();
                    upload_type=1;
                    viewModel.compressFile(new File(photo.path));
                }else{
                    // Gallery picks are added to the end of image_list as local entries. They are
                    // uploaded only when the form is submitted.
                    for(Photo photo:resultPhotos){
                        PictureSetAddBean bean=new PictureSetAddBean();
                        bean.setUri(photo.uri);
                        bean.setPath(photo.path);
                        image_list.add(bean);
                        addAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }
}
