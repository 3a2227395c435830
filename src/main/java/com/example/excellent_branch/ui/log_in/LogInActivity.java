/*
 * Login screen using a phone number and an SMS code. initView reads the cached basic_info, builds
 * the agreement text with two tappable links, and wires the code, login, register and checkbox
 * clicks, while LogInViewModel performs the requests. A successful code request fires sendCode,
 * which initData turns into a 60-second countdown on the code button. A successful login fires
 * userInfo, which routes to profile completion or to the main screen. onDestroy cancels any
 * running countdown.
 */
package com.example.excellent_branch.ui.log_in;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.example.excellent_branch.ui.web.WebViewActivity;
import com.example.excellent_branch.utils.PhoneUtil;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class LogInActivity extends BaseActivity<LogInViewModel> {

    private ImageView iv_select;

    private TextView tvAgreement;
    private TextView tvCode;
    private TextView tvLogin;
    private EditText edPhone;
    private EditText edCode;
    private CountDownTimer countDownTimer;
    private BasicInfoBean basicInfoBean;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_log_in;
    }

    @Override
    protected void initView() {
        // basic_info is written by LaunchActivity, and its agreement URLs feed the link spans
        // below.
        basicInfoBean = BasicInfoBean.objectFromData(MMKV.defaultMMKV().decodeString("basic_info"));

        setTranslucentStatus(true);
        hideTitleBlock();

        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        tvCode = findViewById(R.id.tv_code);
        tvLogin = findViewById(R.id.tv_login);
        iv_select = findViewById(R.id.iv_select);
        tvAgreement = findViewById(R.id.tv_agreement);

        String textAgreement = "登录即代表同意" + "《用户协议》" + "与" + "《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(textAgreement);
        // Span 7..13 covers 《用户协议》. The prefix 登录即代表同意 is 7 characters, and the 6-character
        // bracketed title ends at exclusive index 13. Changing the text means recomputing these
        // offsets.
        builder.setSpan(new ClickableSpan() {
            // Setting a transparent highlight color stops the TextView from tinting the tapped
            // link.
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(
                        LogInActivity.this.getResources().
                                getColor(android.R.color.transparent));
                WebViewActivity.startActivity(mContext, "用户协议", basicInfoBean.getService_agreement());
            }

            // Paints the link red and removes the underline in place of the default link style.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F43838"));
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Span 14..20 covers 《隐私政策》, which starts after the single character 与 at index 13.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(
                        LogInActivity.this.getResources().
                                getColor(android.R.color.transparent));
                WebViewActivity.startActivity(mContext, "隐私政策", basicInfoBean.getPrivacy_agreement());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F43838"));
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the links
        // cannot be clicked.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(builder);

        // Checks the number before requesting a code: first that it is non-empty, then
        // PhoneUtil.isMobile on the trimmed text. The login handler repeats the same checks.
        tvCode.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edPhone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PhoneUtil.isMobile(edPhone.getText().toString().trim())) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            viewModel.getCode(edPhone.getText().toString().trim());
        });

        tvLogin.setOnClickListener(view -> {
            // The checkbox image's selected state stands for agreement. Login is refused until the
            // listener at the bottom toggles it on.
            if (!iv_select.isSelected()) {
                Toast.makeText(mContext, "请填勾选《用户协议》《隐私政策》", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(edPhone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PhoneUtil.isMobile(edPhone.getText().toString().trim())) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The code only has to be non-empty here, and its format is left to the server.
            if (TextUtils.isEmpty(edCode.getText())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            viewModel.mobileLogin(edPhone.getText().toString().trim(), edCode.getText().toString().trim());
        });

        viewModel.userInfo.observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                // An incomplete profile opens PersonalDataActivity with the token, keeps this
                // screen open and does not save user_info. A complete profile is saved as JSON
                // under user_info, which LaunchActivity reads on the next start, and then this
                // screen finishes.
                if (userBean.getUserinfo().getIs_perfect() == 0) {
                    Intent intent = new Intent(mContext, PersonalDataActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("token", userBean.getUserinfo().getToken());
                    startActivity(intent);
                } else {
                    MMKV.defaultMMKV().encode("user_info", new Gson().toJson(userBean));
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(view -> {
            startActivity(new Intent(mContext, RegisterActivity.class));
        });

        iv_select.setOnClickListener(view -> {
            iv_select.setSelected(!iv_select.isSelected());
        });
    }

    @Override
    protected void initData() {
        // Any sendCode value starts the countdown, whatever its content; the view model posts true
        // only after a successful send.
        viewModel.sendCode.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                startTiming();
            }
        });
    }

    /**
     * Disabling the button blocks another code request until onFinish re-enables it, so one timer
     * at most runs from this button.
     */
    private void startTiming() {
        tvCode.setEnabled(false);
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59s.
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
        // Cancelling stops pending ticks from updating a destroyed view. The null check covers the
        // case where no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void showError(Object errorMsg) {

    }
}
