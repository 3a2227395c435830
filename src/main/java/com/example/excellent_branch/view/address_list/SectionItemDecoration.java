/*
 * Draws a grey strip with its section letter above each row that starts a new section, and makes
 * room for it. getItemOffsets asks isSectionStart for each row and pushes a section's first row
 * down by mSectionHeight. onDraw walks the children on screen, asks the same test with each
 * child's layout position, and paints into that gap. Both methods look positions up in mData, so
 * it has to line up row for row with the adapter's list; setData swaps it.
 */
package com.example.excellent_branch.view.address_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;

import java.util.List;

/**
 * 通讯录的分组标题：每组第一行上方画出它的字母（MailListBean.getSection）
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Indexed by the same positions as the RecyclerView's rows; null is tolerated and then no row
     * gets a strip.
     */
    private List<MailListBean> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * 28dp converted to pixels once; at a density of 3 this is 84px, used both as the reserved gap
     * and as the strip's height.
     */
    private final int mSectionHeight;
    /**
     * 15dp left inset of the letter, measured from the list's left padding.
     */
    private final int mTextOffsetX;

    public SectionItemDecoration(Context context, List<MailListBean> data) {
        this.mData = data;
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.bg_grey));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_grey));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mSectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        mTextOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }

    public void setData(List<MailListBean> data) {
        this.mData = data;
    }

    /**
     * A row starts a section when it is the first row or its section differs from the row above.
     * Positions past the data (the load-more footer) have no section.
     */
    private boolean isSectionStart(int position) {
        // getChildAdapterPosition can report -1 (NO_POSITION) for a row being removed, and the
        // footer sits past the data; both fall here and get no strip.
        if (mData == null || position < 0 || position >= mData.size()) {
            return false;
        }
        // For sections A, A, B the starts are positions 0 and 2, so only those rows get a gap and
        // a strip.
        return position == 0 || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The layout position matches what is laid out on screen this frame, so the strip
            // follows the child even while adapter changes are pending.
            int position = params.getViewLayoutPosition();
            if (isSectionStart(position)) {
                // The strip ends just above the child's top margin, filling exactly the gap
                // reserved in getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                int top = bottom - mSectionHeight;
                c.drawRect(left, top, right, bottom, mBgPaint);
                String section = mData.get(position).getSection();
                mTextPaint.getTextBounds(section, 0, section.length(), mBounds);
                // The baseline sits at top + (height + text height) / 2, which centres the glyph:
                // with an 84px strip and 30px text bounds the baseline is top + 57, so the glyph
                // spans top + 27 to top + 57.
                c.drawText(section, left + mTextOffsetX, top + (mSectionHeight + mBounds.height()) / 2f, mTextPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the top offset is set, so section starts move down by one strip height and every
        // other row gets no extra space.
        if (isSectionStart(parent.getChildAdapterPosition(view))) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
