/*
 * Two-button confirmation that runs the caller's callback on confirm and closes on either button.
 * It keeps the style's default window size and position.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;

/**
 * 清空搜索历史的确认框：取消只关闭，确定回调后关闭
 */
public class EmptyDialog extends Dialog {
    /**
     * Optional; with none set, confirm only closes the dialog.
     */
    private OnDetermineClickListener listener;

    public EmptyDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_empty);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvDefine = findViewById(R.id.tv_define);
        tvCancel.setOnClickListener(v -> dismiss());
        tvDefine.setOnClickListener(v -> {
            if (listener != null) {
                // Runs before dismiss, so the callback sees the dialog still showing.
                listener.onClick();
            }
            dismiss();
        });
    }

    public void setOnDetermineClickListener(OnDetermineClickListener listener) {
        this.listener = listener;
    }

    public interface OnDetermineClickListener {
        void onClick();
    }
}
