/*
 * A vertical scrolling list of tap-to-select rows: a ScrollView holding one vertical LinearLayout,
 * with one TextView per data item. setData rebuilds the rows and selects position 0. Tapping a row
 * selects it, repaints every row's colors and then notifies the listener. Scrolling passes the
 * vertical offset to the listener but never changes selectedPosition.
 */
package com.example.excellent_branch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.excellent_branch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的选择列表：每项一行文字，点一行即选中它，选中项高亮
 */
public class WheelView<T> extends ScrollView {

    /**
     * The ScrollView's only child; rows are added here, not to the ScrollView itself.
     */
    private final LinearLayout itemLayout;
    /**
     * Held by reference: getSelectedItemData reads the current list, but the rows change only when
     * setData runs again.
     */
    private List<T> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, which happens only for empty data.
     */
    private int selectedPosition = -1;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 换一组数据，选中第一项（没有数据时为 -1）
     */
    public void setData(List<T> data) {
        this.data = data;
        itemLayout.removeAllViews();
        // 10 dp of padding in pixels, for example 30 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            // Each row shows the item's toString, or "null" for a null item.
            item.setText(String.valueOf(data.get(i)));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            // The index is copied into a local so that each click lambda captures its own
            // position.
            int position = i;
            item.setOnClickListener(v -> selectItem(position));
            itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The selection is set directly, so the listener is not told about this initial choice.
        selectedPosition = data.isEmpty() ? -1 : 0;
        refreshItems();
        // Returns to the top so that a new list does not open at the old scroll offset.
        scrollTo(0, 0);
    }

    public T getSelectedItemData() {
        return selectedPosition < 0 ? null : data.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private void selectItem(int position) {
        // Tapping the row that is already selected does nothing and sends no callback.
        if (position == selectedPosition) {
            return;
        }
        // This is at least 0 here, because rows exist only for non-empty data and the selection
        // then starts at 0.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        refreshItems();
        if (listener != null) {
            listener.onWheelItemChanged(oldPosition, position);
            listener.onWheelSelected(position);
        }
    }

    private void refreshItems() {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            TextView item = (TextView) itemLayout.getChildAt(i);
            boolean selected = i == selectedPosition;
            item.setSelected(selected);
            // Every row is repainted, so the previously selected row loses its highlight.
            item.setTextColor(getResources().getColor(selected ? R.color.wheel_text_selected : R.color.wheel_text_normal));
            item.setBackgroundColor(selected ? getResources().getColor(R.color.wheel_item_selected) : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // t is the new vertical scroll offset in pixels.
            listener.onWheelScroll(t);
        }
    }

    /**
     * 选中变化时先回调 onWheelItemChanged，再回调 onWheelSelected
     */
    public interface OnWheelChangedListener {
        /**
         * Default bodies let a listener implement only onWheelSelected.
         */
        default void onWheelScrollStateChanged(int state) {
        }

        default void onWheelScroll(int scrollOffsetY) {
        }

        default void onWheelItemChanged(int oldPosition, int newPosition) {
        }

        void onWheelSelected(int position);
    }
}
