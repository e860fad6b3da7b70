package com.quasatec.gametimebig.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The hero carousel pager of the home screen and the series hub, declared by name in their layouts.
 */
public class HomepageViewPager extends ViewPager {

    public HomepageViewPager(Context context) {
        super(context);
    }

    public HomepageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
