/*
 * Lays out adapter items in a horizontal row that scrolls by drag, fling, D-pad and programmatic
 * calls. Each input changes mNextX, the target scroll offset, either directly or through the
 * Scroller, and then requests a layout. onLayout clamps the target, moves off-screen children into
 * a recycle queue, fetches new views on each side and places them shifted by the difference from
 * mCurrentX. Page changes and touch-cancel states reach registered java.util.Observer instances
 * through two Observable subclasses that persist across resets.
 */
package com.xtremelabs.utilities.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.xtremelabs.utilities.ScreenUtil;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

/**
 * Horizontal list with:
 * 		custom scrolling
 * 		centering children
 *      attempts to recycle views as well as possible
 */

public class HorizontalListView extends AdapterView<ListAdapter> implements Observer {

	public class PageChangeObservable extends Observable {
		/**
		 * setChanged must come first, or java.util.Observable notifies no one.
		 */
		public void sendData(Object object) {
			setChanged();
			notifyObservers(object);
		}
	}
	
	public class ScrollingObservable extends Observable {
		public void sendData(Object object) {
			setChanged();
			notifyObservers(object);
		}
	}
	
	/**
	 * OVERRIDE_TOUCH_EVENTS is sent when this view sees ACTION_CANCEL, and KEEP_TOUCH_EVENTS on
	 * the ACTION_UP that follows.
	 */
	public static class TouchEventOverrideNotification {
		public static final int OVERRIDE_TOUCH_EVENTS = 0;
		public static final int KEEP_TOUCH_EVENTS = 1;

		public final int touchEventOverride;
		
		public TouchEventOverrideNotification(int touchEventOverride) {
			this.touchEventOverride = touchEventOverride;
		}
	}
	

	/**
	 * mCurrentX is the offset used by the last layout and mNextX is the offset the next layout
	 * moves to.
	 */
	protected int mCurrentX;
	protected int mNextX;
	/**
	 * Stays Integer.MAX_VALUE until fillListRight adds the last adapter item, so scrolling right
	 * is unbounded before that.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left coordinate of the first child, which is negative when that child is partly scrolled
	 * off.
	 */
	private int mDisplayOffset = 0;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views removed from the layout, handed back to the adapter as convertView.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private OnItemSelectedListener mOnItemSelected;
	private OnItemClickListener mOnItemClicked;
	private OnItemLongClickListener mOnItemLongClicked;
	private boolean mDataChanged = false;
	private boolean actionCancelFlag = false;
	private PageChangeObservable pageChangeObservable;
	private ScrollingObservable scrollingObservable;
	private Handler handler;
    private int screenWidth;
    protected ListAdapter listAdapter;

	
	public int getCurrentScrollX() {
		return scroller.getCurrX();
	}

	/**
	 * This is a 1 ms scroll starting at 0, so the scroller reaches x almost at once. Nothing here
	 * requests a layout.
	 */
	public void setCurrentScrollX(int x) {
		scroller.startScroll(0, scroller.getStartY(), x, scroller.getStartY(), 1);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
        screenWidth = ScreenUtil.getScreenWidth(context);
	}
	
	public String getMemberVariables () {
		StringBuilder sb = new StringBuilder();
		sb.append("listAdapter: " + listAdapter);
		sb.append("\nmLeftViewIndex: " + mLeftViewIndex);
		sb.append("\nmRightViewIndex: " + mRightViewIndex);
		sb.append("\nmCurrentX: " + mCurrentX);
		sb.append("\nmNextX: " + mNextX);
		sb.append("\nmMaxX: " + mMaxX);
		sb.append("\nmDisplayOffset: " + mDisplayOffset);
		sb.append("\nmRemovedViewQueue.size: " + mRemovedViewQueue.size());
		sb.append("\nmDataChanged: " + mDataChanged);
		sb.append("\nactionCancelFlag: " + actionCancelFlag);
		sb.append("\nscreenWidth: " + screenWidth);
		sb.append("\nmScroller: " + scroller);
		sb.append("\nChildCount: " + getChildCount());
		for (int i = 0; i < getChildCount(); i++) {
			sb.append("\nChild: " + getChildAt(i));
		}
		return sb.toString();
	}
	
	/**
	 * Holds a position that scrollToPositionWithoutAnimation could not apply yet because tile
	 * width was 0. A value of 0 means nothing is pending, so a deferred request for position 0 is
	 * dropped.
	 */
	private int requestedScrollPosition;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		scrollToPreviousRequest();
	}

	private void scrollToPreviousRequest() {
		if (requestedScrollPosition > 0 && getTileWidth() > 0) {
			scrollToPositionWithoutAnimation(requestedScrollPosition);
			requestedScrollPosition = 0;
		}
	}

	private Integer tileWidth;
	/**
	 * Returns the measured width of the first child, or of adapter item 0 when there are no
	 * children. The first nonzero value is cached. Callers treat it as the width of every item; it
	 * returns 0 without an adapter or items.
	 */
	private int getTileWidth() {
		int width = 0;
		if (listAdapter != null && (getChildCount() > 0 || listAdapter.getCount() > 0)) {
			if (tileWidth == null || tileWidth == 0) {
				View temp;
				if (getChildCount() > 0) {
					temp = getChildAt(0);
				} else {
					temp = listAdapter.getView(0, null, this);
					measureChildView(temp);
				}
				tileWidth = temp.getMeasuredWidth();
			}
			width = tileWidth;
		}
		return width;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Resets only the scroll and index state. The observables are created once so that registered
	 * observers survive reset.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		if (pageChangeObservable == null) {
			pageChangeObservable = new PageChangeObservable();
		}
		if (scrollingObservable == null) {
			scrollingObservable = new ScrollingObservable();
		}
		actionCancelFlag = false;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	/**
	 * onChanged only sets a flag so that onLayout rebuilds the children while keeping the scroll
	 * offset. onInvalidated returns to the start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return listAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * The adapter must not be null, since the observer is registered on it directly.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (listAdapter != null) {
			listAdapter.unregisterDataSetObserver(mDataObserver);
		}
		listAdapter = adapter;
		listAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		mLeftViewIndex=position;
		invalidate();
	}

    /**
     * mLeftViewIndex is the adapter position just before the first child, which is -1 when item 0
     * is first. mRightViewIndex is the next position to add on the right.
     */
    private int mLeftViewIndex = -1;
    private int mRightViewIndex = 0;

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(listAdapter == null){
			return;
		}

        // Rebuilds all children but keeps the offset. If mCurrentX is 0 while mNextX is not, a
        // jump was requested before any layout, so that target survives. For example,
        // scrollToWithoutAnimation(300) before the first layout still lands at 300.
        if (mDataChanged) {
			int oldCurrentX = mCurrentX;
            if(oldCurrentX == 0 && mNextX != 0){
                oldCurrentX = mNextX;
            }
            initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		// While an animation runs, its current x becomes the target.
		if (scroller.computeScrollOffset()) {
			int scrollx = scroller.getCurrX();
			mNextX = scrollx;
		}

		// Clamps the target to the range 0 to mMaxX and stops any animation at either end.
		if (mNextX <= 0) {
			mNextX = 0;
			scroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			scroller.forceFinished(true);
		}

		// dx is the amount children move. For example, mCurrentX 100 and mNextX 160 give -60, so
		// children shift 60 px left.
		int dx = mCurrentX - mNextX;

		// Removal runs first so that fillList can reuse the freed views, and positionItems then
		// applies dx using the adjusted mDisplayOffset.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		mCurrentX = mNextX;

		// Each frame of a fling or animated scroll schedules the next layout.
		if (!scroller.isFinished()) {
			post(requestLayoutRunnable);
		}
	}

	/**
	 * Edges are taken from the children's current positions; the fill methods add dx to test
	 * visibility after the shift.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void measureChildView(View child) {
		child.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void addChildView(View child, int index) {
		addViewInLayout(child, index, child.getLayoutParams(), true);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// When the last item is added, mMaxX becomes the offset at which its right edge meets the
		// view's right edge. With 120 px items in a 480 px view, items 0 to 3 fill the first
		// layout. The fifth item is added on the first move, when rightEdge is 600 and mCurrentX
		// is still 0, so mMaxX = 120. A row narrower than the view gets 0.
		while (rightEdge + dx < getWidth() && mRightViewIndex < listAdapter.getCount()) {
			View child = listAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			measureChildView(child);
			addChildView(child, -1);
			rightEdge += child.getMeasuredWidth();

			if (mRightViewIndex == listAdapter.getCount()-1) {
				mMaxX = mCurrentX + rightEdge - getWidth();
			}

			if (mMaxX < 0) {
				mMaxX = 0;
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Each prepended view moves mDisplayOffset left by its width, so the existing children
		// keep their place.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = listAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			measureChildView(child);
			addChildView(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex --;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
		// A child fully off the left after the shift advances mDisplayOffset and mLeftViewIndex.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex ++;
            child = getChildAt(0);
		}

        child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			// Stepping back lets fillListRight fetch this position again later.
			mRightViewIndex--;
            child = getChildAt(getChildCount() -1);
		}
	}

	private boolean isCentered = false;
	/**
	 * With centering, the row starts at (screenWidth - first child width) / 2 and ignores the
	 * scroll offset. The screen width is used, not the view width.
	 */
	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			if (isCentered) {
                int childWidth = getChildAt(0).getMeasuredWidth(); // We assume all children are the same width
				left = (screenWidth - childWidth) / 2;
			}
			for (int i=0;i<getChildCount();i++){
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	private synchronized void scrollTo(int x) {
		scroller.startScroll(mNextX, 0, x - mNextX, 0);
		// Page index is x / screenWidth; for example, x 960 on a 480 px screen is page 2.
		notifyPageChangeObservers(x / screenWidth);
		requestLayout();
	}

	/**
	 * Clamps the position so that the last screen is full. With a 480 px screen and 120 px tiles,
	 * 4 items fit, so 10 items give maxPosition 6 and a request for 8 scrolls to 720.
	 */
	public void scrollToPositionWithoutAnimation(int position) {
		if (getTileWidth() > 0) {
			int numOnScreen = screenWidth / getTileWidth();
			int maxPosition = Math.max(0, listAdapter.getCount() - numOnScreen);
			if (position > maxPosition) {
				position = maxPosition;
			}
			scrollToWithoutAnimation(getTileWidth() * position);
		} else {
			requestedScrollPosition = position;
		}
	}
	
	/**
	 * A zero-length scroll stops any animation, and setting mNextX directly makes the next layout
	 * jump.
	 */
	public void scrollToWithoutAnimation(int x) {
		scroller.startScroll(mNextX, 0, x - mNextX, 0, 0);
		mNextX = x;
		notifyPageChangeObservers(x / screenWidth);
		requestLayout();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// If no child has focus, index 0 is used.
		int activeChild = 0;
		for (int i = 0 ; i < getChildCount() ; i++) {
			if (getChildAt(i).isFocused()) {
				activeChild = i;
				break;
			}
		}
		
		final int pageMaxIndex = getChildCount() - 1;

		if (mOnItemClicked != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The adapter position is mLeftViewIndex + 1 + child index, because mLeftViewIndex is
			// one before the first child.
			mOnItemClicked.onItemClick(this, getChildAt(activeChild), mLeftViewIndex + 1 + activeChild,
					 listAdapter.getItemId(mLeftViewIndex + 1 + activeChild));
		}  
		
		// Left and right keys act on release and are consumed on press as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				// Next item
				if (activeChild < pageMaxIndex) {
					setFocus(activeChild + 1, (int)1);
					
				// Next page
				} else if (mCurrentX < mMaxX) {
					// Goes to the next page boundary. For example, mCurrentX 500 on a 480 px
					// screen gives (int)(1.04 + 1) = 2, so 960. Moving left the same way gives 0.
					scrollTo((int)((float)mCurrentX / screenWidth + 1) * screenWidth);
					setFocusable(true);
					requestFocus();
					setFocus(0, 250);
				}
			}
			
			return true;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				// Previous item
				if (activeChild > 0) {
					setFocus(activeChild - 1, (int)1);
					
				// Previous page
				} else if (mCurrentX > 0) {
					scrollTo((int)((float)mCurrentX / screenWidth - 1) * screenWidth);
					setFocusable(true);
					requestFocus();
					setFocus(pageMaxIndex, 250);
				}
			}
			
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Does nothing unless setHandler was called. After focusing the child, the runnable undoes the
	 * setFocusable(true) used to hold focus during page scrolls.
	 */
	private void setFocus(final int i, int delay) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					View view = getChildAt(i);
					if (view != null) {
						view.requestFocus();
					}
					setFocusable(false);
				}
			}, delay);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All touches go to the gesture detector; children only receive events copied to them by
		// the listener.
		boolean handled = false;
		handled |= gestureDetector.onTouchEvent(ev);
		// Read after the detector because onScroll rewrites the current event's action to
		// ACTION_CANCEL. A drag therefore sets actionCancelFlag and notifies scrolling observers.
		int currentActionState = ev.getAction();
		if (currentActionState == MotionEvent.ACTION_CANCEL) {
			actionCancelFlag = true;
			notifyScrollingObservers(new TouchEventOverrideNotification(TouchEventOverrideNotification.OVERRIDE_TOUCH_EVENTS));
		}
		if (actionCancelFlag && currentActionState == MotionEvent.ACTION_UP) {
			actionCancelFlag = false;
			notifyScrollingObservers(new TouchEventOverrideNotification(TouchEventOverrideNotification.KEEP_TOUCH_EVENTS));
		}		
		return handled;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (actionCancelFlag) {
			dispatchTouchEvent((MotionEvent)data);
		}
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling in progress.
			scroller.forceFinished(true);
			dispatchTouchEventToChildren(e);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, final float velocityY) {
			// Centered mode ignores flings, and onScroll ignores drags.
			if (!isCentered) {
				HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			e2.setAction(MotionEvent.ACTION_CANCEL);
			dispatchTouchEventToChildren(e2);
			if (!isCentered) {
				synchronized(HorizontalListView.this){
					// distanceX is positive when the finger moves left, which raises the offset.
					mNextX += (int)distanceX;
				}
				requestLayout();
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			dispatchTouchEventToChildren(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			dispatchTouchEventToChildren(e);
			return true;
		}

		// Every child gets its own copy of the event whether or not it was hit. The x offset
		// -right + tile width makes the coordinates relative to the child's left, assuming the
		// child is one tile wide.
		private boolean dispatchTouchEventToChildren(MotionEvent e) {
			boolean handled = false;
			if (getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
				for (int i = 0 ; i < getChildCount() ; i++) {
					MotionEvent ev = MotionEvent.obtain(e);
					View child = getChildAt(i);
                    int right = child.getRight();
					if (isCentered) {
						ev.offsetLocation(-(screenWidth - child.getWidth())/2, 0);
					} else {
						ev.offsetLocation(-right + getTileWidth(), 0);
					}
					handled |= child.dispatchTouchEvent(ev);
				}
			}
			return handled;
		}

	};

	private boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(HorizontalListView.this){
			// Velocity is negated because a leftward fling has negative velocity but must raise
			// the offset, and the fling is bounded to 0 to mMaxX.
			scroller.fling(mNextX, 0, (int)-velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	/**
	 * Returns the index of the first child whose hit rectangle holds the event, or -1. The local
	 * names are swapped, but contains still receives x then y.
	 */
	private int hitTest(MotionEvent event) {
		Rect rect = new Rect();
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(rect);
			int x = (int)event.getY();
			int y = (int)event.getX();
			if (rect.contains(y, x)) {
				return i;
			} 
		}
		return -1;
	}


	private void notifyPageChangeObservers(int indexOfDot) {
		pageChangeObservable.sendData(indexOfDot);
	}
	
	public void registerPageIndicatorObserver(Observer observer) {
		pageChangeObservable.addObserver(observer);
	}

	private void notifyScrollingObservers(TouchEventOverrideNotification update){
		scrollingObservable.sendData(update);
	}

	public void registerScrollingObserver(Observer observer) {
		scrollingObservable.addObserver(observer);
	}

	/**
	 * Posted by onLayout to keep an animation stepping.
	 */
	private Runnable requestLayoutRunnable = new Runnable() { public void run() { requestLayout(); } };

	/**
	 * A pending deferred position wins. Before the first layout, the target mNextX is used.
	 * Otherwise the result is mCurrentX / tile width, so 250 px with 120 px tiles gives 2.
	 */
	@Override
	public int getFirstVisiblePosition() {
		if (requestedScrollPosition > 0) {
			return requestedScrollPosition;
		} else if (mNextX != 0 && mCurrentX == 0 && getTileWidth() > 0) {
			return mNextX / getTileWidth();
		} else if (getChildCount() > 0) {
			return mCurrentX / getTileWidth();
		} else {
			return -1;
		}
	}

	/**
	 * Centered mode disables drag and fling scrolling and lays the children out from the screen
	 * center.
	 */
	public void setCentered(boolean val) {
		this.isCentered = val;
	}
}
