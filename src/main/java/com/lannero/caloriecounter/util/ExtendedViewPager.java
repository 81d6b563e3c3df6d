package com.lannero.caloriecounter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom ViewPager to be able to disable paging through the code.
 */
public final class ExtendedViewPager extends ViewPager {

    // Custom boolean to enable or disable swiping left/right in ViewPager
    public boolean pagingEnabled = true;

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets whether paging should be enabled.
     *
     * @param enabled true by default.
     */
    public final void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * While paging is disabled, touches are not consumed, so swipes cannot change pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * Returning false here stops the pager from taking gestures away from its child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }
}
