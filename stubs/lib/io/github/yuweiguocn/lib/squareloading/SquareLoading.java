/*
 * Stand-in for the SquareLoading library's io.github.yuweiguocn.lib.squareloading.SquareLoading
 * (not served by any registry): only what the app uses (the layout constructor), written for
 * this project. It shows a plain square instead of the animation.
 */
package io.github.yuweiguocn.lib.squareloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SquareLoading extends View {
    private final Paint paint = new Paint();

    public SquareLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed colour; the library reads its colour and size from the layout's attributes, which
        // are ignored here.
        paint.setColor(Color.rgb(51, 153, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) / 2;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
