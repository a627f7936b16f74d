/*
 * Sizes itself to fit the dots plus padding and draws them centred. setPageCount asks for a new
 * layout because the width depends on the count, while setCurrentPage only redraws. Radius and gap
 * are given in dp and turned into pixels once, at construction.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot in the selected color. A VLPagerView
 * keeps it up to date (VLPagerView.setPagerIndicator).
 */
public class VLPagerIndicator extends View {

    private int mPageCount;
    private int mCurrentPage;
    private int mSelectedColor = 0xFFFFFFFF;
    private int mUnselectedColor = 0x80FFFFFF;
    private float mRadius;
    private float mGap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VLPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    public VLPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the radius is 6 px and the gap 16 px.
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setPageCount(int count) {
        mPageCount = count;
        // Keeps the selection in range: with page 4 selected and a new count of 3, page 0 becomes
        // selected.
        if (mCurrentPage >= count) {
            mCurrentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        invalidate();
    }

    private int dotsWidth() {
        // With 3 pages, radius 6 and gap 16: 3*12 + 2*16 = 68 px; adding 0.5 rounds to the nearest
        // pixel.
        return (mPageCount <= 0 ? 0 : (int) (mPageCount * 2 * mRadius + (mPageCount - 1) * mGap + 0.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dotsWidth() + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn, and onMeasure gives a width of the padding alone.
        if (mPageCount <= 0) {
            return;
        }
        // centred in the view
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        for (int i = 0; i < mPageCount; ++i) {
            mPaint.setColor(i == mCurrentPage ? mSelectedColor : mUnselectedColor);
            // Centres lie one diameter plus one gap apart: with radius 6 and gap 16 they are at
            // left+6, left+34 and left+62.
            canvas.drawCircle(left + mRadius + i * (2 * mRadius + mGap), cy, mRadius, mPaint);
        }
    }
}
