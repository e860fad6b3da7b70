/*
 * Animates a view's layout-params height between two values, choosing the direction from the
 * height it finds on each frame. At the start height it runs from start to end, at the end height
 * it runs back, and in between it keeps the last direction. transformView writes the interpolated
 * height and requests layout, then writes the exact end value once when time reaches 1.
 */
package com.xtremelabs.utilities.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ChangeHeightAnimation extends Animation {
	private int mStartHeight;
	private int mEndHeight;
	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private boolean mShowView;
	private boolean mWasEndedAlready = false;
	
    public ChangeHeightAnimation(View view, int duration, int startHeight, int endHeight) {
    	setDuration(duration);
    	mAnimatedView = view;
    	// The cast throws ClassCastException unless the view's layout params are
    	// MarginLayoutParams; this same object is edited in place on every frame.
    	mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    	mStartHeight = startHeight;
    	mEndHeight = endHeight;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	super.applyTransformation(interpolatedTime, t);
    	
    	if (mViewLayoutParams.height == mStartHeight) {
    		mShowView = true;
    	}
    	
    	if (mViewLayoutParams.height == mEndHeight) {
    		mShowView = false;
    	}
    	
    	if (mShowView) {
	    	transformView(interpolatedTime, mStartHeight, mEndHeight);
    	} else {
    		transformView(interpolatedTime, mEndHeight, mStartHeight);
    	}
    }
    
    /**
     * Transforms the view based on the intepolated Time
     * @param interpolatedTime Delta for current time to final time
     * @param startValue Initial value
     * @param endValue	Final value
     */
    private void transformView(final float interpolatedTime, final int startValue, final int endValue) {
    	if (interpolatedTime < 1.0f) {
    		mWasEndedAlready = false;
    		// The cast truncates: with start 0, end 200 and time 0.25 this gives 50.
    		mViewLayoutParams.height = startValue + (int)((endValue - startValue) * interpolatedTime);
    		mAnimatedView.requestLayout();
    	} else if (!mWasEndedAlready) {
    		mViewLayoutParams.height = endValue;
    		mAnimatedView.requestLayout();
    		mWasEndedAlready = true;
    	}
    }
}
