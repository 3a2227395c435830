/*
 * Draws 27 index letters, A to Z and then #, down a vertical strip, each in an equal slice of the
 * view's height. A touch's Y is mapped to a slice; that letter is highlighted, shown in the
 * optional overlay TextView and passed to the listener, but only when the slice changes. Lifting
 * or cancelling clears the highlight and hides the overlay. mItemHeight is set in onSizeChanged
 * and read by both onDraw and onTouchEvent, so touches need a laid-out view.
 */
package com.example.excellent_branch.view.address_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.excellent_branch.R;

/**
 * 通讯录右侧的字母索引条：按下或滑动到某个字母时回调它，并在浮层里显示这个字母，抬起时浮层隐藏
 */
public class SideIndexBar extends View {
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mTextTouchedColor;
    private float mItemHeight;
    /**
     * -1 means no letter is highlighted; otherwise it is an index into INDEX_ITEMS.
     */
    private int mCurrentIndex = -1;

    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mOnIndexChangedListener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = ContextCompat.getColor(context, R.color.text_grey);
        mTextTouchedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each letter gets an equal share of the height: h = 1350 gives 50px per slice.
        mItemHeight = (float) h / INDEX_ITEMS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            mPaint.setColor(i == mCurrentIndex ? mTextTouchedColor : mTextColor);
            // The baseline is the slice's centre minus half of (ascent + descent); ascent is
            // negative, so this moves the text down and centres the glyph in its slice.
            float y = mItemHeight * i + mItemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(INDEX_ITEMS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 50px slices, a touch at y = 260 gives slice 5, the letter F.
                int index = (int) (event.getY() / mItemHeight);
                // Dragging past the ends is clamped: y = 1400 gives 28, which becomes 26 (#), and
                // a negative y becomes 0.
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // The overlay, listener and redraw run only when the slice changes, so moving
                // within one letter does not call the listener again.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        mOverlayTextView.setText(INDEX_ITEMS[index]);
                    }
                    if (mOnIndexChangedListener != null) {
                        mOnIndexChangedListener.onIndexChanged(INDEX_ITEMS[index], index);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the gesture here, so the following MOVE, UP and
        // CANCEL events arrive.
        return true;
    }

    /**
     * Returns this so the listener can be set in the same chained call.
     */
    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.mOverlayTextView = overlay;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.mOnIndexChangedListener = listener;
    }

    /**
     * Receives the letter, or #, and its index from 0 to 26.
     */
    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }
}
