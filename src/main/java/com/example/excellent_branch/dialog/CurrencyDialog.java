/*
 * Centered two-button dialog with its confirm action built in. Confirming closes it, empties the
 * cached login JSON and restarts at the login screen.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.tencent.mmkv.MMKV;

/**
 * Logout confirmation. Confirming clears the cached "user_info" and opens LogInActivity on a new
 * task, so no screen of the old session stays behind.
 */
public class CurrencyDialog extends Dialog {
    private TextView tvCancel, tvDefine;

    public CurrencyDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_currency);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A 1080-pixel-wide screen gives 864 pixels; the int cast drops any fraction.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        tvCancel.setOnClickListener(v -> dismiss());
        tvDefine.setOnClickListener(v -> {
            dismiss();
            // Stores an empty string rather than removing the key; App's hook treats empty as
            // logged out and sends no token.
            MMKV.defaultMMKV().encode("user_info", "");
            Intent intent = new Intent(context, LogInActivity.class);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK empties that
            // task first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }
}
