/*
 * A welcome screen without a title bar and with one start button. Tapping the button opens the
 * login screen and finishes this activity, so pressing back from login does not come back here.
 */
package com.example.excellent_branch.ui.welcome_page;

import android.content.Intent;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseNoModelActivity;
import com.example.excellent_branch.ui.log_in.LogInActivity;

/**
 * 首次同意隐私政策后的欢迎页，按钮进入登录
 */
public class WelcomePageActivity extends BaseNoModelActivity {

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_welcome_page;
    }

    @Override
    protected void initView() {
        hideTitleBlock();
        findViewById(R.id.tv_start).setOnClickListener(v -> {
            startActivity(new Intent(mContext, LogInActivity.class));
            finish();
        });
    }

    /**
     * Nothing to load; the screen is static.
     */
    @Override
    protected void initData() {
    }
}
