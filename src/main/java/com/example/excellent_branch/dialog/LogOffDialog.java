/*
 * Centered two-button dialog at 80% of screen width. Cancel closes it, and confirm does nothing
 * until the caller supplies a click handler.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;

/**
 * Confirmation before the account is deleted. Cancel closes it; the confirm action is the caller's
 * (setTvDefine).
 */
public class LogOffDialog extends Dialog {
    private TextView tvCancel, tvDefine;

    public LogOffDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_log_off);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Screen width times 0.8, truncated to an int, the same rule CurrencyDialog uses.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        // Confirm gets no listener here, so until setTvDefine is called, tapping it has no effect.
        tvCancel.setOnClickListener(v -> dismiss());
    }

    public void setTvDefine(View.OnClickListener listener) {
        // Replaces any earlier handler; the handler must dismiss the dialog itself if the dialog
        // should close.
        tvDefine.setOnClickListener(listener);
    }
}
