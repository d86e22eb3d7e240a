/*
 * Contract for a card pager exposing each page's CardView, base elevation and count.
 */
package com.dramerio.CustAdapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
