/*
 * Shows a centered consent dialog whose text has two tappable titles. Tapping one opens
 * WebViewActivity with that title and the value from getService_agreement or getPrivacy_agreement,
 * read from the BasicInfoBean at tap time. The decline button dismisses the dialog and finishes
 * the host activity. The accept action comes from the caller through setAgreeClick.
 */
package com.example.excellent_branch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.BasicInfoBean;
import com.example.excellent_branch.ui.web.WebViewActivity;

public class PrivacyDialog extends Dialog {

    private TextView tvContent, tvOutOfUse, tvAgree, tvTitle;
    private Activity mActivity;

    public PrivacyDialog(Activity mActivity, BasicInfoBean basicInfoBean) {
        super(mActivity, R.style.PublicDialog);
        this.mActivity = mActivity;
        setContentView(R.layout.dialog_privacy);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 80% of the screen width, truncated, so a 1080 px wide display gives 864 px.
        int dialogWidth = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.width = dialogWidth;
        window.setAttributes(layoutParams);
        // Back presses and outside touches do not close it, so closing is left to the decline
        // button and to whatever the accept listener does.
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvOutOfUse = findViewById(R.id.tv_out_of_use);
        tvAgree = findViewById(R.id.tv_agree);

        // The lead-in is 18 characters (offsets 0-17), so the first bracketed title covers 18-23.
        // After the one-character joiner at 24, the second title covers 25-30. The setSpan ends 24
        // and 31 are exclusive, and any edit to this text must move them.
        String text = "点击同意并继续即表示您已经阅读并同意" +
                "《用户协议》" + "与" + "《隐私政策》";
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
        spanableInfo.append(text);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F43838"));
                ds.setUnderlineText(false); //设置文本不带下划线
            }

            @Override
            public void onClick(@NonNull View view) {
                ((TextView) view).setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //点击后的背景颜色
                WebViewActivity.startActivity(mActivity, "用户协议", basicInfoBean.getService_agreement());
            }
        }, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F43838"));
                ds.setUnderlineText(false); //设置文本不带下划线
            }

            @Override
            public void onClick(@NonNull View view) {
                ((TextView) view).setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //点击后的背景颜色
                WebViewActivity.startActivity(mActivity, "隐私政策", basicInfoBean.getPrivacy_agreement());
            }
        }, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spanableInfo);
        tvOutOfUse.setOnClickListener(v -> {
            dismiss();
            // Declining also finishes the activity that hosts the dialog.
            mActivity.finish();
        });
    }

    /**
     * 设置同意按钮点击事件
     *
     * @param agreeClick 点击事件
     */
    public void setAgreeClick(View.OnClickListener agreeClick) {
        // tvAgree comes from findViewById in the constructor, so the listener is set only if the
        // layout contains that id.
        if (tvAgree != null) {
            tvAgree.setOnClickListener(agreeClick);
        }
    }
}
