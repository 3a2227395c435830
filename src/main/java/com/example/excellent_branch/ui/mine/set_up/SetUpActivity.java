/*
 * Settings screen. initView reads the stored user and basic-info JSON from MMKV, then binds the
 * rows and fills in a masked phone number, the app version and the current cache size. A single
 * click handler routes each row. Two rows open other activities, and four open WebViewActivity
 * with a title and a URL from the basic info. The cache row clears the cache and measures it
 * again, and the logout text shows a reusable CurrencyDialog. bindViews and onClick depend on the
 * fields that initView has already loaded.
 */
package com.example.excellent_branch.ui.mine.set_up;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.CurrencyDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.cancellation.CancellationActivity;
import com.example.excellent_branch.ui.mine.replace_number.ReplaceNumberActivity;
import com.example.excellent_branch.ui.web.WebViewActivity;
import com.example.excellent_branch.utils.CleanDataUtils;
import com.tencent.mmkv.MMKV;

public class SetUpActivity extends BaseActivity<SetUpViewModel> implements View.OnClickListener {

    /**
     * Logout dialog; it stays null until the first tv_out click.
     */
    private CurrencyDialog dialog;
    private MMKV mmkv;
    /**
     * Parsed from MMKV key user_info; bindViews reads its mobile number for the phone label.
     */
    private UserBean.UserinfoBean userinfo;
    /**
     * Parsed from MMKV key basic_info; it supplies every URL opened by the four web-page rows.
     */
    private BasicInfoBean basicInfoBean;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_set_up;
    }

    @Override
    protected void initView() {
        mmkv = MMKV.defaultMMKV();
        String userInfo = mmkv.decodeString("user_info");
        UserBean userBean = UserBean.objectFromData(userInfo);
        userinfo = userBean.getUserinfo();
        basicInfoBean = BasicInfoBean.objectFromData(mmkv.decodeString("basic_info"));
        setTranslucentStatus(true);
        // Pushes the action bar below the status bar, because the translucent status bar lets
        // content draw underneath it.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        // Runs last, so userinfo is already loaded when the phone text is set.
        bindViews();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showError(Object o) {

    }

    private LinearLayout lReplace;
    private TextView tvPhone;
    private TextView tvVersion;
    private LinearLayout l_cancellation;
    private LinearLayout lCache;
    private TextView tvCache;
    private LinearLayout lService;
    private LinearLayout lPrivacy;
    private LinearLayout lAbout;
    private TextView tvOut;
    private void bindViews(){
        lReplace = (LinearLayout)this.findViewById(R.id.l_replace);
        tvPhone = (TextView)this.findViewById(R.id.tv_phone);
        tvVersion = (TextView)this.findViewById(R.id.tv_version);
        l_cancellation = (LinearLayout)this.findViewById(R.id.l_cancellation);
        lCache = (LinearLayout)this.findViewById(R.id.l_cache);
        tvCache = (TextView)this.findViewById(R.id.tv_cache);
        lService = (LinearLayout)this.findViewById(R.id.l_service);
        lPrivacy = (LinearLayout)this.findViewById(R.id.l_privacy);
        lAbout = (LinearLayout)this.findViewById(R.id.l_about);
        tvOut = (TextView)this.findViewById(R.id.tv_out);
        // Kept only as a local; onClick still recognises it by R.id.l_lx.
        LinearLayout l_lx = (LinearLayout) this.findViewById(R.id.l_lx);
        tvPhone.setText(hidePhone(userinfo.getMobile()));
        tvVersion.setText("V"+getAppVersionName());
        // If measuring fails, tvCache keeps whatever text the layout gave it.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(SetUpActivity.this);
            tvCache.setText(totalCacheSize);
        }catch (Exception e){

        }
        lReplace.setOnClickListener(this);
        l_cancellation.setOnClickListener(this);
        lCache.setOnClickListener(this);
        lService.setOnClickListener(this);
        lPrivacy.setOnClickListener(this);
        lAbout.setOnClickListener(this);
        tvOut.setOnClickListener(this);
        l_lx.setOnClickListener(this);
    }

    /**
     * 获取当前应用版本Name
     */
    public String getAppVersionName() {
        // Stays empty if the package lookup fails, so the label then reads just "V".
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * 隐藏手机中间4位
     */
    public String hidePhone(String phone){
        // Null, empty or any length other than 11 gets a toast, and the input is returned
        // unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() != 11){
            Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }else {
            // Keeps the first 3 and last 4 characters, so 13812345678 becomes 138****5678.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case matches one view registered in bindViews; any other id falls through and does
        // nothing.
        switch(v.getId()){
            case R.id.l_replace:
                intent = new Intent(mContext,ReplaceNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.l_cancellation:
                intent = new Intent(mContext, CancellationActivity.class);
                startActivity(intent);
                break;
            case R.id.l_cache://清除缓存
                try {
                    CleanDataUtils.clearAllCache(mContext);
                    // Measures again after clearing, so the label shows what actually remains.
                    String totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
                    tvCache.setText(totalCacheSize);
                    Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.l_service:
                // The first string is the page title passed to WebViewActivity; the URL is read
                // from basicInfoBean at click time.
                WebViewActivity.startActivity(mContext,"用户协议",basicInfoBean.getService_agreement());
                break;
            case R.id.l_privacy:
                WebViewActivity.startActivity(mContext,"隐私政策",basicInfoBean.getPrivacy_agreement());
                break;
            case R.id.l_about:
                WebViewActivity.startActivity(mContext,"关于我们",basicInfoBean.getAboutus_agreement());
                break;
            case R.id.l_lx:
                WebViewActivity.startActivity(mContext,"联系我们",basicInfoBean.getContact_us());
                break;
            case R.id.tv_out:
                // Created on the first click and reused, so repeated logout taps show the same
                // dialog instance.
                if (dialog == null){
                    dialog = new CurrencyDialog(this);
                }
                dialog.show();
                break;
        }
    }

}
