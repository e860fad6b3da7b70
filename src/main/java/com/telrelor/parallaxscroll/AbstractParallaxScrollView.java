/*
 * Scrolls two horizontal rows of adapter views, where the background row moves less than the
 * foreground row for each gesture. Touch events go to a GestureDetector, whose listener stores a
 * per-frame drag distance or a fling speed and start time in shared fields. Each onDraw turns
 * those fields into a displacement, passes it to the foreground AdapterDrawer and then passes a
 * reduced share to the background drawer. onDraw keeps calling invalidate() until the motion dies
 * out, and then selects the foreground drawer's snap position once. setAdapters must run before
 * any row is drawn, because both drawers stay null until then.
 */
package com.telrelor.parallaxscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * AbstractParallaxScrollView draws a foreground and a background {@link Adapter} row.
 * When scrolled or flung, the background row moves at a fraction of the foreground's
 * speed (the scroll speed ratio) to create a parallax scrolling effect.
 */
public class AbstractParallaxScrollView<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter>

        extends ViewGroup {

    /**
     * Pixel side margin for both rows when the XML attributes leave it unset or when no attributes
     * are given.
     */
    private static final int DEFAULT_SPACING = 10;

    /**
     * The background displacement is divided by this, so with 4 a 40 px foreground move shifts the
     * background 10 px.
     */
    private static final int DEFAULT_SCROLL_SPEED_RATIO = 4;

    /**
     * Fling speeds within ±1 are ignored, and redrawing stops once both fling and snap
     * displacements fall within ±1 px.
     */
    private static final double MINIMUM_ACCEPTABLE_THREASHOLD = 1;

    private static final double ZERO = 1;

    /**
     * Decay rate in flingFunction: speed is scaled by e^(-0.2·t).
     */
    private static final double FRICTION = 0.2;

    /**
     * Used in place of the measured rate when more than a second has passed since the last draw.
     */
    private static final double PREFERED_FRAMED_RATE = 60;

    /**
     * fling() clamps the signed speed to ±20000.
     */
    private static final double MAX_FLING_SPEED = 20000;

    private int mForegroundSideMargin = DEFAULT_SPACING;

    private int mBackgroundSideMargin = DEFAULT_SPACING;

    /**
     * Read from XML in init and handed to both drawers when setAdapters creates them.
     */
    private SnapPosition mSnapPosition = SnapPosition.onScreen;

    /**
     * Both drawers stay null until setAdapters.
     */
    private AdapterDrawer<BACKGROUND_ADAPTER> mBackgroundAdapterDrawer = null;

    private AdapterDrawer<FOREGROUND_ADAPTER> mForegroundAdapterDrawer = null;

    /**
     * nanoTime of the previous onDraw, used to derive the current frame rate.
     */
    private long mLastDrawAt = System.nanoTime();

    /**
     * nanoTime when the current fling began; resetTouch sets it to 0.
     */
    private long mFlingedAt;

    /**
     * Horizontal distance from the latest onScroll; the next onDraw uses it and sets it back to 0.
     */
    private double mDisplacement = 0;

    private float mScrollSpeedRatio = DEFAULT_SCROLL_SPEED_RATIO;

    private boolean mIsCircularScroll;

    /**
     * Signed, clamped fling speed; 0 means no fling.
     */
    private double mFlingSpeed;

    private boolean mSnapToPosition;

    /**
     * True after onDraw has snapped once since the last onDown, so the snap is not repeated every
     * frame.
     */
    private boolean mSnapped;

    /**
     * True from onDown until ACTION_UP or ACTION_CANCEL; no snap starts while it is set.
     */
    private boolean mTouchDown;

    private OnItemClickListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> mOnItemClickListener;

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Child found under the finger in onDown. It is cleared by a tap, by a long enough scroll, or
     * when the finger lifts.
     */
    private View mPressedView;

    /**
     * This spec and the height spec below are stored by onMeasure and passed to the drawers on
     * every frame.
     */
    private int mWidthMeasureSpec;

    private int mHeightMeasureSpec;

    private boolean mIsSelectedHighlightEnabled = true;

    /**
     * Set on every onScroll: true when that step moved farther in x than in y.
     */
    private boolean mHorizontalScrollDetected;

    /**
     * Latched: once true it stays true until the finger lifts or the gesture is cancelled.
     */
    private boolean mIsLockOnHorizontalAxis;

    protected boolean mUseHorizontalScrollLocking = false;

    protected GestureDetector mGestureDetector;

    /**
     * Turns gestures into the fields that onDraw reads. Most callbacks start with resetTouch, so
     * any new gesture stops a running fling.
     */
    private final class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * Minimum horizontal distance in pixels for a fling, and for a single scroll step that
         * cancels a press.
         */
        private final int SWIPE_MIN_DISTANCE = 25;
        /**
         * Total horizontal drag in pixels after which a press is cancelled.
         */
        private final int MAX_FOCUS_DISPLACEMENT = 300;
        private final int SWIPE_THRESHOLD_VELOCITY = 200;

        private GestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            resetTouch();

            // A fling needs more than 25 px of travel and more than 200 of horizontal velocity.
            // With velocityX 150 it returns false, and since resetTouch has already run, no fling
            // continues.
            if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                fling(velocityX);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            resetTouch();
            // Clearing mSnapped lets a new snap happen after this gesture ends.
            mTouchDown = true;
            mSnapped = false;
            final int pointerCount = event.getPointerCount();

            // press the topmost child under any of the pointers
            for (int i = 0; i < pointerCount; i++) {
                double x = event.getX(i);
                double y = event.getY(i);

                int childSize = getChildCount();
                // Searches from the last child to the first. Bounds come from left/top plus the
                // measured size.
                for (int index = childSize - 1; index >= 0; index--) {
                    View child = getChildAt(index);

                    float left = child.getLeft();
                    float top = child.getTop();

                    float right = left + child.getMeasuredWidth();
                    float bottom = top + child.getMeasuredHeight();

                    boolean xIsWithin = x >= left && x <= right;
                    boolean yIsWithin = y >= top && y <= bottom;

                    if (xIsWithin && yIsWithin) {
                        mPressedView = child;
                        child.setPressed(true);
                        // The first hit ends the search, so the remaining pointers are not
                        // checked.
                        return true;
                    }
                }
            }
            // Returns true even with no hit, so this view keeps receiving the rest of the gesture
            // after ACTION_DOWN.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            resetTouch();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            mHorizontalScrollDetected = Math.abs(distanceX) > Math.abs(distanceY);

            // Unpresses once a single step passes 25 px or the total drag passes 300 px, so a drag
            // does not end as a click.
            if ((Math.abs(distanceX) > SWIPE_MIN_DISTANCE || Math.abs(e1.getX() - e2.getX()) > MAX_FOCUS_DISPLACEMENT) && mPressedView != null) {
                mPressedView.setPressed(false);
                mPressedView = null;
            }

            resetTouch();
            // distanceX is the previous x minus the current x, so it is positive when the finger
            // moves left.
            mDisplacement = distanceX;
            invalidate();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            resetTouch();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            resetTouch();
            if (mPressedView != null) {
                mPressedView.setPressed(false);
                // Reports the click first, then moves the selection if the view belongs to the
                // foreground row.
                onItemClick(mPressedView);
                if (mForegroundAdapterDrawer != null) {
                    int i = mForegroundAdapterDrawer.getIndexOf(mPressedView);
                    if (i != -1) {
                        if (mSnapToPosition) {
                            mForegroundAdapterDrawer.animateTo(AbstractParallaxScrollView.this, i);
                            // Setting the last draw 10 ms back makes the next frame compute about
                            // 100 fps, instead of falling back to 60 after a long idle gap.
                            mLastDrawAt = System.nanoTime() - 10000000;
                        } else {
                            mForegroundAdapterDrawer.setSelected(AbstractParallaxScrollView.this, i);
                        }
                    }
                }
            }

            mPressedView = null;
            return false;
        }
    }


    /**
     * Nothing shown here turns the lock off again.
     */
    public void setUseHorizontalScrollLock() {
        this.mUseHorizontalScrollLocking = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so that mHorizontalScrollDetected is current before the lock
        // reads it.
        boolean result = mGestureDetector.onTouchEvent(event);

        final boolean isUp = event.getAction() == MotionEvent.ACTION_UP;
        final boolean isCancel = event.getAction() == MotionEvent.ACTION_CANCEL;

        // once a horizontal scroll is detected, keep the parent from intercepting until the finger lifts
        if (mUseHorizontalScrollLocking) {
            if (!this.mIsLockOnHorizontalAxis) {
                this.mIsLockOnHorizontalAxis = this.mHorizontalScrollDetected;
            }
            // Clearing both flags here ends the lock, so the next gesture starts unlocked.
            if (isUp || isCancel) {
                this.mIsLockOnHorizontalAxis = false;
                this.mHorizontalScrollDetected = false;
            }

            // Re-sent on every event with the current lock state.
            getParent().requestDisallowInterceptTouchEvent(this.mIsLockOnHorizontalAxis);
        }

        // Releases the pressed child even when no tap fired. The invalidate lets onDraw see
        // mTouchDown as false and start the snap.
        if (isUp || isCancel) {
            this.mTouchDown = false;
            if (mPressedView != null) {
                mPressedView.setPressed(false);
            }
            mPressedView = null;
            invalidate();
        }

        return result;
    }

    /**
     * Zeroing the speed stops any fling on the next frame, and zeroing the displacement drops an
     * unused scroll step.
     */
    private void resetTouch() {
        mFlingSpeed = 0;
        mFlingedAt = 0;
        mDisplacement = 0;
    }

    /**
     * The constructors are package-private, so only code in this package can create the view.
     */
    AbstractParallaxScrollView(Context context) {
        super(context);
        init(context, null);
    }

    AbstractParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    AbstractParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw by default. Without this call the frame loop in onDraw would
        // never run.
        this.setWillNotDraw(false);

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ParallaxScrollView, 0, 0);
            try {
                mIsCircularScroll = a.getBoolean(R.styleable.ParallaxScrollView_circularScroll, false);
                mSnapToPosition = a.getBoolean(R.styleable.ParallaxScrollView_snapToPosition, false);
                // The XML integer is used as an enum ordinal, so the order of the SnapPosition
                // constants must match the attribute values. A value outside the range throws.
                int xmlSnapPositionOrdinal = a.getInteger(R.styleable.ParallaxScrollView_snapPosition, SnapPosition.onScreen.ordinal());
                mIsSelectedHighlightEnabled = a.getBoolean(R.styleable.ParallaxScrollView_isSelectedHighlightEnabled, true);
                mSnapPosition = SnapPosition.values()[xmlSnapPositionOrdinal];
                mScrollSpeedRatio = a.getFloat(R.styleable.ParallaxScrollView_scrollSpeedRatio, DEFAULT_SCROLL_SPEED_RATIO);
                mForegroundSideMargin = a.getDimensionPixelSize(R.styleable.ParallaxScrollView_foregroundSideMargin, DEFAULT_SPACING);
                mBackgroundSideMargin = a.getDimensionPixelSize(R.styleable.ParallaxScrollView_backgroundSideMargin, DEFAULT_SPACING);
            } finally {
                // The TypedArray is recycled even when reading an attribute throws.
                a.recycle();
            }
        }

        mGestureDetector = new GestureDetector(context, new GestureListener());
        // Long press stays enabled so that onLongPress runs resetTouch.
        mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);

            int left = child.getLeft();
            int top = child.getTop();

            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);
        }
    }

    private void fling(double speed) {
        mFlingedAt = System.nanoTime();
        mFlingSpeed = speed;
        if (mFlingSpeed > MAX_FLING_SPEED) {
            mFlingSpeed = MAX_FLING_SPEED;
        } else if (mFlingSpeed < -MAX_FLING_SPEED) {
            mFlingSpeed = -MAX_FLING_SPEED;
        }
        invalidate();
    }

    private static double flingFunction(double initialSpeed, double relativeTime) {
        double factor = -FRICTION * relativeTime;
        return initialSpeed * Math.exp(factor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the first run while this view has not yet been measured, so its own measured
        // width is still 0.
        boolean isFirstRun = getMeasuredWidth() == 0;
        if (isFirstRun) {
            int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int measureSpecSize = MeasureSpec.getSize(widthMeasureSpec);

            int nextWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measureSpecSize, measureSpecMode);

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                // Children after index 0 are placed with their right edge at this view's measured
                // width, keeping their current top.
                if (i > 0) {
                    int left = getMeasuredWidth() - child.getMeasuredWidth();
                    int top = child.getTop();

                    int right = left + child.getMeasuredWidth();
                    int bottom = top + child.getMeasuredHeight();

                    child.layout(left, top, right, bottom);
                }
            }
        }
        // Stored for animateOneFrame, which receives them on every frame.
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void setAdapters(BACKGROUND_ADAPTER backgroundAdapter, FOREGROUND_ADAPTER foregroundAdapter) {
        // The old drawers are unregistered before they are replaced, so they stop observing their
        // adapters.
        unregisterDataSetObservers();

        if (mBackgroundAdapterDrawer != null) {
            mBackgroundAdapterDrawer.clearDrawingCache();
        }
        if (mForegroundAdapterDrawer != null) {
            mForegroundAdapterDrawer.clearDrawingCache();
        }

        // Both drawers share the snap position and the circular flag. The boolean that follows is
        // true only for the background drawer.
        mBackgroundAdapterDrawer = new AdapterDrawer<BACKGROUND_ADAPTER>(backgroundAdapter, mBackgroundSideMargin, mSnapPosition, mIsCircularScroll, true, this);
        mBackgroundAdapterDrawer.setSelectedHighlightEnabled(mIsSelectedHighlightEnabled);
        mForegroundAdapterDrawer = new AdapterDrawer<FOREGROUND_ADAPTER>(foregroundAdapter, mForegroundSideMargin, mSnapPosition, mIsCircularScroll, false, this);
        mForegroundAdapterDrawer.setSelectedHighlightEnabled(mIsSelectedHighlightEnabled);
        registerDataSetObsevers();
        invalidate();
    }

    public boolean isSelectedHighlightEnabled() {
        return mIsSelectedHighlightEnabled;
    }

    public void setSelectedHighlightEnabled(boolean isHighlightEnabled) {
        this.mIsSelectedHighlightEnabled = isHighlightEnabled;
    }

    void measureChildView(View view) {
        // AT_MOST with this view's current size, so a child is measured no larger than the view.
        // Before the first layout that size is 0.
        view.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seconds since the last frame. For example, 16 ms gives 62.5 fps.
        double timeSinceLastDraw = (System.nanoTime() - mLastDrawAt) / 1e9;
        double fps = 1 / timeSinceLastDraw;
        if (fps < 1) fps = PREFERED_FRAMED_RATE;
        double flingDisplacement = 0;
        double snappedToDisplacement = 0;

        mLastDrawAt = System.nanoTime();
        if (mFlingSpeed >= MINIMUM_ACCEPTABLE_THREASHOLD || mFlingSpeed <= -MINIMUM_ACCEPTABLE_THREASHOLD) {
            // Relative time is the elapsed nanoseconds divided by 1e8, that is tenths of a second.
            // Example: speed 1000, 0.5 s later gives 5, so 1000·e^-1 ≈ 368, and at 60 fps that is
            // about 6.1 px this frame. The negation gives the result the same sign convention as
            // onScroll's distanceX.
            flingDisplacement = -AbstractParallaxScrollView.flingFunction(mFlingSpeed, (System.nanoTime() - mFlingedAt) / 100000000);
            flingDisplacement /= fps;
        }

        double totalDisplacement = mDisplacement + flingDisplacement;

        if (mForegroundAdapterDrawer != null) {
            // The drawer returns the extra displacement from its snap animation for this frame.
            snappedToDisplacement = mForegroundAdapterDrawer.animateOneFrame(this, mWidthMeasureSpec, mHeightMeasureSpec, totalDisplacement, fps);
        }

        // the background moves slower than the foreground by the scroll speed ratio
        if (mBackgroundAdapterDrawer != null) {
            // Example: total 20 px, snap 0, ratio 4 gives 5 px for the background.
            mBackgroundAdapterDrawer.animateOneFrame(this, mWidthMeasureSpec, mHeightMeasureSpec, (totalDisplacement + snappedToDisplacement) / mScrollSpeedRatio, fps);
        }
        // The scroll step is used up; a new onScroll must set it again.
        mDisplacement = 0;

        // Keeps redrawing while the fling or the snap still moves more than 1 px. After that, once
        // the finger is up, it snaps a single time.
        if (flingDisplacement > MINIMUM_ACCEPTABLE_THREASHOLD || flingDisplacement < -MINIMUM_ACCEPTABLE_THREASHOLD || snappedToDisplacement > MINIMUM_ACCEPTABLE_THREASHOLD || snappedToDisplacement < -MINIMUM_ACCEPTABLE_THREASHOLD) {
            invalidate();
        } else if (mSnapToPosition && !mTouchDown && !mSnapped) {
            mSnapped = true;
            if (mForegroundAdapterDrawer != null) {
                // setSelected also cancels any leftover fling.
                setSelected(mForegroundAdapterDrawer.getSnapPosition(), true);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Invalidating restarts the frame loop after a visibility change.
        invalidate();
    }

    /**
     * Dereferences both drawers, so setAdapters must have run first. A view found in both rows is
     * reported as a background click.
     */
    private void onItemClick(View v) {
        final int backgroundAdapterIndex = mBackgroundAdapterDrawer.getIndexOf(v);
        final int foregroundAdapterIndex = mForegroundAdapterDrawer.getIndexOf(v);

        final boolean isBackgroundClicked = backgroundAdapterIndex != -1;
        final boolean isForegroundClicked = foregroundAdapterIndex != -1;

        if (mOnItemClickListener != null && v != null) {
            BACKGROUND_ADAPTER backgroundAdapter = getBackgroundAdapter();
            FOREGROUND_ADAPTER foregroundAdapter = getForegroundAdapter();

            if (isBackgroundClicked && backgroundAdapter != null) {
                mOnItemClickListener.onBackgroundItemClick(this, backgroundAdapter, v, backgroundAdapterIndex, backgroundAdapter.getItemId(backgroundAdapterIndex));
            } else if (isForegroundClicked && foregroundAdapter != null) {
                mOnItemClickListener.onForegroundItemClick(this, foregroundAdapter, v, foregroundAdapterIndex, foregroundAdapter.getItemId(foregroundAdapterIndex));
            }
        }
    }

    /**
     * Needs the foreground drawer. It cancels the fling first so the animation or jump is not
     * mixed with leftover fling motion.
     */
    void setSelected(int position, boolean animated) {
        mFlingSpeed = 0;
        mFlingedAt = System.nanoTime();
        if (animated) {
            mForegroundAdapterDrawer.animateTo(this, position);
        } else {
            mForegroundAdapterDrawer.jumpTo(this, position);
        }
    }

    void setOnItemClickListener(OnItemClickListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    void setOnItemSelectedListener(OnItemSelectedListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Null until setAdapters; the same holds for the background adapter below.
     */
    FOREGROUND_ADAPTER getForegroundAdapter() {
        return mForegroundAdapterDrawer != null ? mForegroundAdapterDrawer.getAdapter() : null;
    }

    BACKGROUND_ADAPTER getBackgroundAdapter() {
        return mBackgroundAdapterDrawer != null ? mBackgroundAdapterDrawer.getAdapter() : null;
    }

    /**
     * Returns whatever the foreground drawer's clearDrawingCache returns; only the foreground
     * drawer is affected.
     */
    boolean notifyAdapterModified() {
        return mForegroundAdapterDrawer.clearDrawingCache();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers observers again on attach, because onDetachedFromWindow removes them.
        registerDataSetObsevers();
        super.onAttachedToWindow();
    }

    /**
     * Each drawer is registered only if it exists.
     */
    private void registerDataSetObsevers() {
        if (mBackgroundAdapterDrawer != null) {
            mBackgroundAdapterDrawer.registerDatasSetObserver();
        }
        if (mForegroundAdapterDrawer != null) {
            mForegroundAdapterDrawer.registerDatasSetObserver();
        }
    }

    private void unregisterDataSetObservers() {
        if (mBackgroundAdapterDrawer != null) {
            mBackgroundAdapterDrawer.unregisterDataSerObserver();
        }
        if (mForegroundAdapterDrawer != null) {
            mForegroundAdapterDrawer.unregisterDataSerObserver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterDataSetObservers();
        super.onDetachedFromWindow();
    }

    enum SnapPosition {
        center, floatLeft, floatRight, floatLeftWithMargin, floatRightWithMargin, onScreen
    }

    interface OnItemClickListener<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> {
        void onForegroundItemClick(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter adapter, View view, int position, long id);

        void onBackgroundItemClick(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter adapter, View view, int position, long id);
    }

    public void setOnItemSelectedListener() {
    }

    interface OnItemSelectedListener<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> {
        void onForegroundItemSelected(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter adapter, View view, int position, long id);

        void onBackgroundItemSelected(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter adapter, View view, int position, long id);
    }

    /**
     * Returns -1 until setAdapters has created the drawer; the same holds for the three methods
     * below.
     */
    int getLeftMostForegroundPositionOnScreen() {
        return mForegroundAdapterDrawer == null ? -1 : mForegroundAdapterDrawer.getLeftMostPositionOnScreen(0);
    }

    int getRightMostForegroundPositionOnScreen() {
        return mForegroundAdapterDrawer == null ? -1 : mForegroundAdapterDrawer.getRightMostPositionOnScreen(0);
    }

    int getLeftMostBackgroundPositionOnScreen() {
        return mBackgroundAdapterDrawer == null ? -1 : mBackgroundAdapterDrawer.getLeftMostPositionOnScreen(0);
    }

    int getRightMostBackgroundPositionOnScreen() {
        return mBackgroundAdapterDrawer == null ? -1 : mBackgroundAdapterDrawer.getRightMostPositionOnScreen(0);
    }

    /**
     * Looks up the index in the background drawer; null until setAdapters.
     */
    View getView(int index) {
        return mBackgroundAdapterDrawer == null ? null : mBackgroundAdapterDrawer.getViewAtIndex(index);
    }
}
