package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

final class zaj extends Drawable.ConstantState {
    int a;
    int b;

    /**
     * A null argument leaves a and b at zero.
     */
    zaj(@Nullable zaj other) {
        if (other != null) {
            a = other.a;
            b = other.b;
        }
    }

    @Override
    public final Drawable newDrawable() {
        return new zaf(this);
    }

    @Override
    public final int getChangingConfigurations() {
        // Field a holds the changing configurations reported for drawables built from this state.
        return a;
    }
}
