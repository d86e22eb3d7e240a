/*
 * Holds the shared state behind a drawable: a changing-configurations mask and one more int. These
 * are copied from another instance or left at zero. Each newDrawable call builds a new zaf from
 * this state.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

final class zaj extends Drawable.ConstantState {
    int changingConfigurations;
    int b;

    /**
     * A null argument leaves changingConfigurations and b at zero.
     */
    zaj(@Nullable zaj other) {
        if (other != null) {
            changingConfigurations = other.changingConfigurations;
            b = other.b;
        }
    }

    @Override
    public final Drawable newDrawable() {
        return new zaf(this);
    }

    @Override
    public final int getChangingConfigurations() {
        return changingConfigurations;
    }
}
