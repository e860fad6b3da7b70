package com.xtremelabs.utilities.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Slides a view by animating its bottom margin between a start and an end value.
// The view's layout params must be MarginLayoutParams.
public class SlideAnimation extends Animation {

	private int mMarginStart;
	private int mMarginEnd;
	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private boolean mShowView;
	private boolean mWasEndedAlready = false;
	
    public SlideAnimation(View view, int duration, int startMargin, int endMargin) {

    	setDuration(duration);
    	mAnimatedView = view;
    	// The cast throws ClassCastException if the view's params are not MarginLayoutParams. The
    	// params are captured once and changed in place on every frame.
    	mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    	mMarginStart = startMargin;
    	mMarginEnd = endMargin;

        view.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	super.applyTransformation(interpolatedTime, t);
    	
    	// The direction is picked from the current margin. Matching the start slides toward the
    	// end, and matching the end slides back. Otherwise the last direction is kept, which is
    	// end to start before any frame.
    	if (mViewLayoutParams.bottomMargin == mMarginStart) {
    		mShowView = true;
    	}
    	
    	if (mViewLayoutParams.bottomMargin == mMarginEnd) {
    		mShowView = false;
    	}
    	
    	if (mShowView) {
	    	transformView(interpolatedTime, mMarginStart, mMarginEnd);
    	} else {
    		transformView(interpolatedTime, mMarginEnd, mMarginStart);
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
    		// The cast truncates toward zero. For example, start 0, end -300 at time 0.5 gives
    		// -150.
    		mViewLayoutParams.bottomMargin = startValue + (int)((endValue - startValue) * interpolatedTime);
    		mAnimatedView.requestLayout();
    	} else if (!mWasEndedAlready) {
    		mViewLayoutParams.bottomMargin = endValue;
    		mAnimatedView.requestLayout();
    		mWasEndedAlready = true;
    	}
    }
}
