/*
 * Registration screen using a phone number and an SMS code. initView loads the cached basic_info
 * and binds the views. onClick validates the input and hands the code and register requests to
 * RegisterViewModel, whose sendCode signal starts a 60-second countdown on the code button. The kf
 * view opens the dialer with the service telephone from basic_info, and onDestroy cancels the
 * countdown.
 */
package com.example.excellent_branch.ui.log_in;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.utils.PhoneUtil;
import com.tencent.mmkv.MMKV;

public class RegisterActivity extends BaseActivity<RegisterViewModel> implements View.OnClickListener {

    private TextView tvCode;
    private TextView tvLogin;
    private LinearLayout tvService;
    private EditText edPhone;
    private EditText edCode;
    private CountDownTimer countDownTimer;

    private BasicInfoBean basicInfoBean;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        basicInfoBean = BasicInfoBean.objectFromData(MMKV.defaultMMKV().decodeString("basic_info"));

        setTranslucentStatus(true);
        // With a translucent status bar the content starts underneath it, so padding the action
        // bar by the status bar height keeps its contents below the bar.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);

        bindViews();
    }

    private void bindViews() {
        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        tvCode = findViewById(R.id.tv_code);
        tvLogin = findViewById(R.id.tv_login);
        tvService = findViewById(R.id.tv_service);

        tvCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvService.setOnClickListener(this);

        findViewById(R.id.tv_kf).setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in. It places no call and
            // needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + basicInfoBean.getService_telephone()));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        viewModel.sendCode.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                startTiming();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the views bound above, dispatched by view id. Both cases run the
        // same phone checks, and registering also requires a non-empty code.
        switch (v.getId()) {
            case R.id.tv_code:
                if (TextUtils.isEmpty(edPhone.getText())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!PhoneUtil.isMobile(edPhone.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                viewModel.getCode(edPhone.getText().toString().trim());
                // The return statements end validation early. The break keeps the code case from
                // falling through into registration.
                break;
            case R.id.tv_login:
                if (TextUtils.isEmpty(edPhone.getText())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!PhoneUtil.isMobile(edPhone.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(edCode.getText())) {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                viewModel.register(edPhone.getText().toString().trim(), edCode.getText().toString().trim());
                break;
        }
    }

    /**
     * Works like the login screen's countdown: the button stays disabled for 60 seconds, shows the
     * whole seconds left, then offers to resend.
     */
    private void startTiming() {
        tvCode.setEnabled(false);
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvCode.setText("重新获取验证码");
                tvCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks after destroy. countDownTimer is null when no code was sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void showError(Object errorMsg) {

    }
}
