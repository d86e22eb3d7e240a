/*
 * Passes both constructors straight to ViewPager; the two-argument one is the one layout inflation
 * calls when the pager is declared in XML, so it must stay.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab pager of tab_layout (TabFragment, RakUtilTab); it behaves as a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
