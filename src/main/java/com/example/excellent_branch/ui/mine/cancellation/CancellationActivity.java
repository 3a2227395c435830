/*
 * Lets the user delete their account. Tapping tv_login opens a LogOffDialog, and its confirm
 * button shows a wait dialog and asks CancellationViewModel to send the log-off request. When the
 * view model posts to deleteLogOff, the stored user info is blanked and the login screen starts as
 * a fresh task.
 */
package com.example.excellent_branch.ui.mine.cancellation;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.dialog.LogOffDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.tencent.mmkv.MMKV;

/*** 注销账号 */
public class CancellationActivity extends BaseActivity<CancellationViewModel> {
    private TextView tvContent, tvLogin;
    private LogOffDialog logOffDialog;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initData() {
        // Fires only after a successful log-off; the posted value itself is never read.
        viewModel.deleteLogOff.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                MMKV.defaultMMKV().encode("user_info", "");
                Intent intent = new Intent(mContext, LogInActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back cannot
                // return to screens of the deleted account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    private void bindViews() {
        tvContent = findViewById(R.id.tv_content);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(view -> {
            // A new dialog is built on each tap, so the confirm listener is attached to the
            // instance that is actually shown.
            logOffDialog = new LogOffDialog(CancellationActivity.this);
            logOffDialog.setTvDefine(view1 -> {
                showDialog("请耐心等待。");
                viewModel.deleteLogOff();
                logOffDialog.dismiss();
            });
            logOffDialog.show();
        });
    }

    @Override
    protected void showError(Object o) {

    }
}
