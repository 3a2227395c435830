/*
 * Two-wheel bottom-sheet picker over a two-level tree. The left wheel lists top-level names, and
 * each change there rebuilds the right wheel from that entry's children. On confirm the left
 * position picks the entry and the right position picks its child. setData must run before
 * confirm, because the list starts empty.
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
import com.example.excellent_branch.bean.TradeListBean;
import com.example.excellent_branch.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部行业选择：左边一级行业，右边它的二级行业，确定时回调两级选中项并关闭
 */
public class IndustryDialog extends Dialog {
    private TextView tvCancel, tvDefine;
    private WheelView<String> wheelParent, wheelChild;
    /**
     * Only the top-level list is kept; the child list is read again from it on confirm instead of
     * being cached.
     */
    private List<TradeListBean.ListBean> list = new ArrayList<>();
    private ConfirmListener listener;

    public IndustryDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_industry);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.PopUpBottomAnimation;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        wheelParent = findViewById(R.id.wheel_parent);
        wheelChild = findViewById(R.id.wheel_child);

        // A left-wheel change hands its new position to showChildren.
        wheelParent.setOnWheelChangedListener(this::showChildren);
        tvCancel.setOnClickListener(v -> dismiss());
        tvDefine.setOnClickListener(v -> {
            if (listener != null) {
                TradeListBean.ListBean item = list.get(wheelParent.getSelectedItemPosition());
                // Reads the children of the selected entry again; this matches the right wheel
                // because showChildren built it from the same entry.
                listener.onConfirm(item, item.getChildren().get(wheelChild.getSelectedItemPosition()));
            }
            // Closes after confirm, with or without a listener.
            dismiss();
        });
    }

    /**
     * 换一组行业，选中回到第一项
     */
    public void setData(List<TradeListBean.ListBean> list) {
        this.list = list;
        List<String> names = new ArrayList<>();
        for (TradeListBean.ListBean bean : list) {
            names.add(bean.getName());
        }
        wheelParent.setData(names);
        // Shows the first entry's children; for example, [Manufacturing{A, B}, Services{C}] puts A
        // and B in the right wheel.
        showChildren(0);
    }

    private void showChildren(int parentPosition) {
        List<String> names = new ArrayList<>();
        // A null children list throws NullPointerException here.
        for (TradeListBean.ListBean.ChildrenBean bean : list.get(parentPosition).getChildren()) {
            names.add(bean.getName());
        }
        wheelChild.setData(names);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(TradeListBean.ListBean item, TradeListBean.ListBean.ChildrenBean itemChildren);
    }
}
