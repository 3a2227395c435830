/*
 * Shows a full-width dialog that slides in at the bottom of the screen with three text buttons.
 * The close button dismisses it, and the other two only run the listeners the caller passes to
 * setPatPic and setPhoto.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;

public class SelectPicDialog extends Dialog {
    private TextView tv_close;
    private TextView photo_select;
    private TextView pat_pic;

    public SelectPicDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_pic_gain);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //设置弹窗位置
        //获取窗口的一些属性，然后进行自定义的设置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.PopUpBottomAnimation;//添加动画
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置弹窗的宽度
        window.setAttributes(lp);
        tv_close = findViewById(R.id.tv_close);
        photo_select = findViewById(R.id.photo_select);
        pat_pic = findViewById(R.id.pat_pic);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener on this button; the dialog is not dismissed by itself, so the
     * listener must do that if needed.
     */
    public void setPatPic(View.OnClickListener listener) {
        pat_pic.setOnClickListener(listener);
    }

    /**
     * Works like setPatPic, but for the other option's button.
     */
    public void setPhoto(View.OnClickListener listener) {
        photo_select.setOnClickListener(listener);
    }
}
