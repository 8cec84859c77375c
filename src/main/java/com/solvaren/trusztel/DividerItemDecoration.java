/*
 * Item decoration that leaves a gap after each RecyclerView child and paints the theme's list
 * divider into it: below children in vertical mode, to their right in horizontal mode.
 * setOrientation checks the orientation, and that value picks both the gap in getItemOffsets and
 * the drawing path in onDrawOver.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers between RecyclerView items using the theme's
 * {@link android.R.attr#listDivider} drawable.
 */


public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single attribute, so obtainStyledAttributes resolves only listDivider from the context's
     * theme; index 0 in the constructor refers to it.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray has to be recycled after reading; the drawable already taken from it
        // stays in use.
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws, so mOrientation only
        // ever holds one of them.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Runs after the children are drawn, so the dividers paint over item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The divider spans the parent's width inside its padding and starts just past each child's
     * bottom margin; for example, child bottom 100, bottom margin 4 and intrinsic height 2 give
     * bounds from top 104 to bottom 106.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * The horizontal mirror: the divider spans the parent's height inside its padding and starts
     * at the child's right edge plus its right margin, as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int topPadding = parent.getPaddingTop();
        final int bottomPadding = parent.getHeight() - parent.getPaddingBottom();

        final int eachChildCount = parent.getChildCount();
        for (int index = 0; index < eachChildCount; index++) {
            final View child = parent.getChildAt(index);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int leftPadding = child.getRight() + params.rightMargin;
            final int rightPadding = leftPadding + mDivider.getIntrinsicWidth();
            mDivider.setBounds(leftPadding, topPadding, rightPadding, bottomPadding);
            mDivider.draw(canvas);
        }
    }

    /**
     * Reserves the divider's intrinsic height below, or intrinsic width to the right of, every
     * item, so the painted band falls into space the layout left empty.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
