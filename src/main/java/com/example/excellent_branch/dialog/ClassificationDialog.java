/*
 * Single-wheel bottom-sheet picker: setData stores the list and shows its names, and confirm
 * passes the entry at the wheel's position to the listener. Only cancel closes the dialog here.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.ArticleCateBean;
import com.example.excellent_branch.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部文章分类选择。确定时只回调选中的分类，由调用方关闭弹框
 */
public class ClassificationDialog extends Dialog {
    private TextView tvCancel, tvDefine;
    private WheelView<String> wheelSelect;
    /**
     * Empty until setData replaces it with the caller's list.
     */
    private List<ArticleCateBean.ListBean> list = new ArrayList<>();
    private ConfirmListener listener;

    public ClassificationDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_classification);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.PopUpBottomAnimation;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        wheelSelect = findViewById(R.id.wheel_select);

        tvCancel.setOnClickListener(v -> dismiss());
        // There is no dismiss here, and with no listener set, tapping confirm does nothing.
        tvDefine.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(list.get(wheelSelect.getSelectedItemPosition()));
            }
        });
    }

    /**
     * Names are built in list order, so wheel position N picks list entry N.
     */
    public void setData(List<ArticleCateBean.ListBean> list) {
        this.list = list;
        List<String> names = new ArrayList<>();
        for (ArticleCateBean.ListBean bean : list) {
            names.add(bean.getName());
        }
        wheelSelect.setData(names);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(ArticleCateBean.ListBean bean);
    }
}
