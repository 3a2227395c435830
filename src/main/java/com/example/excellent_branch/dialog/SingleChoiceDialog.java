/*
 * Shows a bottom-anchored, full-width dialog with a string WheelView for picking one item. setData
 * fills the wheel. The confirm button reports the current choice to up to two optional callbacks,
 * the item text first and then its position, before dismissing; cancel only dismisses.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;
import com.example.excellent_branch.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends Dialog {
    private TextView tvDefine, tvCancel;
    private WheelView<String> wheelSelect;
    /**
     * Empty until setData is called; getList returns this same reference, not a copy.
     */
    private List<String> list = new ArrayList<>();
    private ConfirmListener listener;
    private DefinePositionListener positionListener;

    public SingleChoiceDialog(@NonNull Context context) {
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_single_choice);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.PopUpBottomAnimation;//添加动画
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        wheelSelect = findViewById(R.id.wheel_select);
        // The wheel listener only writes scroll state and position changes to the log; the
        // selection is read from the wheel when confirm is pressed, not tracked here.
        wheelSelect.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                Log.i("XXX","state--"+state);
            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                Log.i("XXX","oldPosition--"+oldPosition);
                Log.i("XXX","newPosition--"+newPosition);
            }

            @Override
            public void onWheelSelected(int position) {
                Log.i("XXX","position--"+position);
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        // Either callback may be unset; both run before dismiss, so they see the wheel's selection
        // at the moment of the tap.
        tvDefine.setOnClickListener(v -> {
            if (null != listener) {
                listener.onConfirm(wheelSelect.getSelectedItemData());
            }
            if (null != positionListener) {
                positionListener.onPosition(wheelSelect.getSelectedItemPosition());
            }
            dismiss();
        });
    }

    public List<String> getList() {
        return list;
    }

    /**
     * 设置数据
     *
     * @param list 数据
     */
    public void setData(List<String> list) {
        // The caller's list is stored as is and passed to the wheel, so getList returns that same
        // object.
        this.list = list;
        wheelSelect.setData(list);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setDefinePositionListener(DefinePositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * Receives the selected item's text when confirm is pressed.
     */
    public interface ConfirmListener {
        void onConfirm(String name);
    }

    /**
     * Receives the selected item's index when confirm is pressed, after any ConfirmListener has
     * run.
     */
    public interface DefinePositionListener {
        void onPosition(int position);
    }
}
