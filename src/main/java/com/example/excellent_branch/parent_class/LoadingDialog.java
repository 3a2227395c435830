/*
 * Loading dialog whose layout and style come from resources. The caller sets its message, and an
 * empty message hides the text line.
 */
package com.example.excellent_branch.parent_class;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;

/**
 * 加载中弹框
 */
public class LoadingDialog extends Dialog {

    private final TextView tvLoadingMsg;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_loading);
        // Must follow setContentView, or the lookup finds no view.
        tvLoadingMsg = findViewById(R.id.tv_loading_msg);
    }

    public void setLoadingMsg(String msg) {
        tvLoadingMsg.setText(msg);
        // TextUtils.isEmpty treats null and "" alike, so both hide the line.
        tvLoadingMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
