/*
 * Paints a rectangle at the bottom edge of every child on screen, spanning the list's width inside
 * its padding.
 */
package com.dramerio.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel grey line below each row of a RecyclerView.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;

    public SimpleDividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(Color.LTGRAY);
    }

    /**
     * onDrawOver runs after the children are drawn, so the line lies on top of them; no offset is
     * reserved, so it covers the first pixel row under each child.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int bottom = child.getBottom();
            c.drawRect(left, bottom, right, bottom + 1, paint);
        }
    }
}
