/*
 * A ViewPager whose swiping can be switched off. While the flag is false, both touch methods
 * return false, so the pager never takes a gesture. setCurrentPager still changes pages from code.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvovel.cdsz.b10.ywcb.base.Logdog;

/**
 * 类说明:无触摸滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager swipes like a plain ViewPager until
     * setPageScrollEnabled(false) is called.
     */
    private boolean isPageScrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPageScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        // If the superclass throws either exception, it is logged and ret stays false, so the
        // event is not intercepted.
        try {
            ret = isPageScrollEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logdog.e("NoScrollViewPager-IllegalArgumentException", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logdog.e("NoScrollViewPager-ArrayIndexOutOfBoundsException", e);
        }
        return ret;
    }

    public NoScrollViewPager setPageScrollEnabled(boolean isPageScrollEnabled) {
        this.isPageScrollEnabled = isPageScrollEnabled;
        return this;
    }

    public static void setCurrentPager(NoScrollViewPager pager, int position) {
        setCurrentPager(pager, position, false);
    }

    public static void setCurrentPager(NoScrollViewPager pager, int position, boolean smooth) {
        if (pager != null) {
            int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
            // Any position outside 0..count-1 falls back to 0. For example, position 5 with 3
            // pages selects page 0. A null adapter gives a count of 0, so every position becomes
            // 0.
            position = (position < 0 || position >= count) ? 0 : position;
            pager.setCurrentItem(position, smooth);
        }
    }
}
