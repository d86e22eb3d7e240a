/*
 * A Drawable whose draw, alpha and colour-filter calls do nothing, and which reports itself as
 * transparent. Its only task is to hand back the zaj it was built with.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The drawable that zaj.newDrawable builds. Its state carries only configuration masks, no
 * content, so it draws nothing and is transparent.
 */
final class zaf extends Drawable {
    private final zaj state;

    zaf(zaj state) {
        this.state = state;
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final ConstantState getConstantState() {
        // Returning the shared zaj lets the framework build more zaf instances over the same state
        // through newDrawable.
        return state;
    }
}
