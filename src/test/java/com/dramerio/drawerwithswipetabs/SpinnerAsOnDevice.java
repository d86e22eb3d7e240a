package com.dramerio.drawerwithswipetabs;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Robolectric's setSelection calls the item-selected listener even when the position does not
 * change; a device does not. Screens that keep two spinners in step (FundTransfer, RazorPay) would
 * otherwise recurse without end. Registered for all tests in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class SpinnerAsOnDevice extends ShadowAbsSpinner {
    @RealObject
    AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        if (position != spinner.getSelectedItemPosition()) {
            super.setSelection(position);
        }
    }
}
