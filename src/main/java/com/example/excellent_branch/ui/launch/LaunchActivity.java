/*
 * Decides the first screen after launch. initView requests the basic settings from the view model
 * and, once they arrive, caches them as JSON under basic_info in MMKV, where the login and
 * register screens read them back. A first run shows the privacy dialog and goes to the welcome
 * pages once the user agrees. Later runs route by the cached user_info: with no user the app goes
 * to login, with an incomplete profile to personal data, and otherwise to the main screen.
 */
package com.example.excellent_branch.ui.launch;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.PrivacyDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.example.excellent_branch.ui.welcome_page.WelcomePageActivity;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class LaunchActivity extends BaseActivity<LaunchViewModel> {

    private MMKV kv;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        hideTitleBlock();
        // The order relative to the observe call below does not matter, because LiveData hands an
        // already set value to an observer when it starts observing.
        viewModel.getBasicInfo();
        viewModel.basicInfoBean.observe(this, new Observer<BasicInfoBean>() {
            @Override
            public void onChanged(BasicInfoBean basicInfoBean) {
                kv = MMKV.defaultMMKV();
                kv.encode("basic_info", new Gson().toJson(basicInfoBean));

                // MMKV returns false for a missing key, so a fresh install takes this branch.
                // is_first is set true only inside the agree click, so every launch shows the
                // dialog again until the user agrees.
                if (!kv.decodeBool("is_first")) {
                    PrivacyDialog privacyDialog = new PrivacyDialog(LaunchActivity.this, basicInfoBean);
                    privacyDialog.setAgreeClick(view -> {
                        kv.encode("is_first", true);
                        Intent intent = new Intent(mContext, WelcomePageActivity.class);
                        startActivity(intent);
                        finish();
                    });
                    privacyDialog.show();
                } else {
                    String userJson = kv.decodeString("user_info");
                    if (TextUtils.isEmpty(userJson)) {
                        Intent intent = new Intent(mContext, LogInActivity.class);
                        startActivity(intent);
                    } else {
                        UserBean userBean = UserBean.objectFromData(userJson);
                        // A stored user whose is_perfect is 0 is sent to PersonalDataActivity with
                        // type 1 and its token, the same extras the login and register screens
                        // pass.
                        if (userBean.getUserinfo().getIs_perfect() == 0) {
                            Intent intent = new Intent(mContext, PersonalDataActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("token", userBean.getUserinfo().getToken());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Only this branch finishes at once. The first-run branch finishes in the
                    // agree click, so this activity stays behind the dialog.
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void showError(Object errorMsg) {

    }
}
