/*
 * Lets the user change the bound phone number: it validates the typed number, asks the view model
 * to send a code, then submits the number and the code together. A successful code request arrives
 * through sendCode and starts a 60-second countdown that disables the code button. The service row
 * dials the number read from the basic_info entry in MMKV at startup. showError is empty, so
 * view-model errors add no display here beyond the view model's own toasts.
 */
package com.example.excellent_branch.ui.mine.replace_number;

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

public class ReplaceNumberActivity extends BaseActivity<ReplaceNumberViewModel> implements View.OnClickListener {

    private EditText edPhone;
    private TextView tvCode;
    private TextView tvLogin;
    private LinearLayout tvService;
    private EditText edCode;
    private CountDownTimer countDownTimer;
    /**
     * Parsed once from MMKV's basic_info string in initView; the dial listener reads it when
     * tapped.
     */
    private BasicInfoBean basicInfoBean;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_replace_number;
    }

    @Override
    protected void showError(Object message) {

    }

    @Override
    protected void initView() {
        basicInfoBean = BasicInfoBean.objectFromData(MMKV.defaultMMKV().decodeString("basic_info"));
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    private void bindViews() {
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edCode = (EditText) findViewById(R.id.ed_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvService = (LinearLayout) findViewById(R.id.tv_service);
        tvCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvService.setOnClickListener(this);

        findViewById(R.id.tv_kf).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call by
            // itself.
            Uri data = Uri.parse("tel:" + basicInfoBean.getService_telephone());
            intent.setData(data);
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        viewModel.sendCode.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // The emitted value is ignored; the view model only ever sets sendCode to true,
                // after a successful send.
                startTiming();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                // The number is first checked for being empty, then trimmed and checked with
                // PhoneUtil.isMobile, so a blank or rejected entry never reaches the view model.
                if (TextUtils.isEmpty(edPhone.getText())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PhoneUtil.isMobile(edPhone.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.getCode(edPhone.getText().toString().trim());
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
                // The code is only checked for being non-empty before both trimmed values are
                // passed on.
                if (TextUtils.isEmpty(edCode.getText())) {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.putChangeMobile(edPhone.getText().toString().trim(),edCode.getText().toString().trim());
                break;
        }
    }

    //发送验证码倒计时
    private void startTiming() {
        tvCode.setEnabled(false);
        // The 60000 ms countdown ticks every 1000 ms, and integer division shows whole seconds:
        // 45300 ms left shows "45s". onFinish restores the text and re-enables the button.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvCode.setText("重新获取验证码");
                tvCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching tvCode after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
