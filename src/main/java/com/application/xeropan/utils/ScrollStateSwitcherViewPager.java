/*
 * When swiping is off, both touch hooks return false without calling the pager, so it neither
 * takes drags from its pages nor moves itself.
 */
package com.application.xeropan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off; tabs still change the page.
 */
public class ScrollStateSwitcherViewPager extends ViewPager {

    private boolean swipeAble = true;

    public ScrollStateSwitcherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, the super call never runs while swipeAble is false, so the
        // child views get the whole gesture.
        return swipeAble && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAble && super.onTouchEvent(event);
    }
}
