package com.telrelor.parallaxscroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Keeps the window of adapter views shown in mViewGroup: mViews holds them in display order,
 * mStartPosition is the leftmost shown position and mEndPosition the next position to add on the
 * right. Removed views go into one recycle queue per view type. With circular scroll both pointers
 * wrap between 0 and getCount() - 1.
 */
class AdapterDrawerViewManager<ADAPTER extends Adapter> {
	private static final String INVALID_VIEW_STATE = "Invalid view state.";

	// represents the list of live active views currently being drawn
	private ArrayList<View> mViews = new ArrayList<View>();

	// represents the viewtype associated to a view that is being drawn
	private final Hashtable<View, Integer> mViewtypes = new Hashtable<View, Integer>();

	// represents the position associated with a view
	private final Hashtable<View, Integer> mPositions = new Hashtable<View, Integer>();

	// the start position associated with a recently added view
	private int mStartPosition = 0;

	// the end position associated with a recently added view
	private int mEndPosition = 0;

	// number of types of views in the data set
	private int mTypeCount;

	// internal recycle pool used to provide advantage of android ListView
	private final List<Queue<View>> mViewPool;

	// parent view group holding the views maintained in this class
	private final ViewGroup mViewGroup;

	// is the adapter drawer set to simulate circular scrolling of views
	private boolean mIsCircularScroll;

	// the controlling scrollable view
	private AdapterDrawer<ADAPTER> mAdapterDrawer;

	// the adator to draw views from
	private final ADAPTER mAdapter;

	public AdapterDrawerViewManager(AdapterDrawer<ADAPTER> adapterDrawer,
			ADAPTER adapter, ViewGroup viewGroup, boolean isCircularScroll) {
		mAdapter = adapter;
		if (mAdapter != null) {
			mTypeCount = adapter.getViewTypeCount();
		}
		// The capacity is only a hint; the list stays empty until getViewPool() adds one queue per
		// type.
		mViewPool = new ArrayList<Queue<View>>(mTypeCount);
		mViewGroup = viewGroup;
		mIsCircularScroll = isCircularScroll;
		mAdapterDrawer = adapterDrawer;
	}

	/**
	 * Responsible for returning a recycled view if it exists so that it can be
	 * added on the right side of the view manager.
	 * 
	 * @param adapter
	 *            the adapter to draw views from
	 * 
	 * @return View
	 */
	public View getRecycledViewOnRight(ADAPTER adapter) {
		View view = null;
		// Hashtable.contains tests values, so this checks whether mEndPosition is already shown,
		// which in circular mode stops a view from being drawn twice. Returns null when the
		// adapter is empty, past the end without circular scroll, or when the position is already
		// shown.
		if (!this.isEmpty()
				&& (mIsCircularScroll || mEndPosition < mAdapter.getCount())
				&& !mPositions.contains(mEndPosition)) {
			view = adapter.getView(mEndPosition,
					getView(mEndPosition, mAdapter.getItemViewType(mEndPosition)),
					mViewGroup);
			if (view == null) {
				throw new IllegalArgumentException(
						"Can not return a null view");
			}
			mViewtypes.put(view, adapter.getItemViewType(mEndPosition));
			mPositions.put(view, mEndPosition);
			mViews.add(view);

			// increment the rightmost position
			mEndPosition += 1;
			// Example: with 10 items and circular scroll, adding position 9 makes the next right
			// position 0.
			if (mEndPosition >= mAdapter.getCount() && mIsCircularScroll) {
				mEndPosition = 0;
			}
		}
		return view;
	}

	private View getView(int position, int type) {
		Queue<View> views = getViewPool(type);
		// Null when there is no queue for this type (no adapter, or a type outside
		// 0..mTypeCount-1) or the queue is empty, so the adapter inflates a new view.
		return views != null && !views.isEmpty() ? views.remove() : null;
	}

	private Queue<View> getViewPool(int type) {
		List<Queue<View>> viewPool = getViewPool();
		// Guards the index so an out-of-range item view type gets no recycled view instead of
		// throwing.
		return type < viewPool.size() && type >= 0 ? viewPool.get(type) : null;
	}

	/**
	 * Responsible for returning a recycled view if it exists so that it can be
	 * added on the left side of the view manager. This function decrements the
	 * start position pointer.
	 * 
	 * @param adapter
	 * 
	 * @return View
	 */
	public View getRecycledViewOnLeft(ADAPTER adapter) {
		View view = null;
		if (!this.isEmpty()
				&& (mIsCircularScroll || mStartPosition - 1 >= 0)) {
			int currPosition = mStartPosition - 1;

			// if there is no start pointer because it is the only adapter view
			// then move start pointer
			// to next position
			if (mStartPosition == mEndPosition) {
				currPosition = mStartPosition;
				mEndPosition++;
			}

			// if at the beginning, get the last adapter object
			if (currPosition < 0) {
				currPosition = mAdapter.getCount() - 1;
			}

			if (!mPositions.contains(currPosition)) {
				mStartPosition = currPosition;
				int type = adapter.getItemViewType(mStartPosition);
				view = adapter.getView(mStartPosition,
						getView(mStartPosition, type), mViewGroup);
				if (view == null) {
					throw new IllegalArgumentException(
							"Can not return a null view");
				}
				mViewtypes.put(view, type);
				mPositions.put(view, mStartPosition);
				mViews.add(0, view);
			}
		}
		return view;
	}

	public boolean hasViews() {
		return !mViews.isEmpty();
	}

	/**
	 * get the views in order of display
	 * 
	 * @return
	 */
	public List<View> getOrderedViews() {
		return new ArrayList<View>(mViews);
	}

	/**
	 * Only the leftmost view whose position equals mStartPosition is removed. Any other view
	 * leaves the state unchanged and returns false. The removed view is queued for reuse under its
	 * type.
	 */
	public boolean removeViewFromLeft(View view) {
		boolean result = false;
		if (!isEmpty()) {
			boolean contains = contains(view);
			if (contains) {
				Integer position = mPositions.get(view);
				if (position.equals(mStartPosition)) {
					View compareView = mViews.get(0);
					if (compareView == view) {
						mPositions.remove(view);
						mViews.remove(0);

						List<Queue<View>> viewPool = getViewPool();
						int type = mViewtypes.remove(view);
						Queue<View> pool = viewPool.get(type);
						pool.add(view);
						mViewGroup.removeView(view);
						mViewGroup.removeView(view);
						mStartPosition++;
						// The start wraps to 0 after the last item so circular scrolling
						// continues.
						if (mStartPosition >= mAdapter.getCount()) {
							mStartPosition = 0;
						}
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds the per-type queues lazily, so after clear() empties them they are rebuilt on next
	 * use.
	 */
	private List<Queue<View>> getViewPool() {
		if (mViewPool.isEmpty()) {
			for (int i = 0; i < mTypeCount; i++) {
				mViewPool.add(new LinkedList<View>());
			}
		}
		return mViewPool;
	}

	/**
	 * Only the rightmost view, at position mEndPosition - 1, can be removed. mEndPosition then
	 * points at it so the next right-side add redraws that position.
	 */
	public boolean removeViewFromRight(View view) {
		boolean result = false;
		if (!isEmpty()) {
			boolean contains = contains(view);
			if (contains) {
				Integer position = mPositions.get(view);
				int endPosition = mEndPosition - 1;
				// Example: with 10 items and mEndPosition 0, the last shown position is 9.
				if (endPosition < 0) {
					endPosition = mAdapter.getCount() - 1;
				}
				if (position.equals(endPosition)) {
					int lastPosition = mViews.size() - 1;
					View compareView = mViews.get(lastPosition);
					if (compareView == view) {
						mPositions.remove(view);
						mViews.remove(lastPosition);
						List<Queue<View>> viewPool = getViewPool();

						int type = mViewtypes.remove(view);
						Queue<View> pool = viewPool.get(type);
						pool.add(view);
						mViewGroup.removeView(view);
						mEndPosition = endPosition;
						result = true;
					}
				}
			}
		}
		return result;
	}

	private boolean contains(View view) {
		return !mPositions.isEmpty() && mPositions.containsKey(view)
				&& !mViews.isEmpty() && mViews.contains(view);
	}

	/**
	 * returns the position of the currently manageable view on the drawa layout
	 * closest to the center
	 * 
	 * @param width
	 *            the drawable areas width;
	 * @return
	 */
	public int getCenterPosition(int width) {
		int position = -1;
		if (!isEmpty()) {
			View centerView = null;
			double centerXClosest = Double.MAX_VALUE;
			for (final View view : mPositions.keySet()) {
				double centerX = Math.abs((width / 2)
						- ((double) view.getLeft() + view.getWidth() / 2));
				if (centerX < centerXClosest) {
					centerView = view;
					centerXClosest = centerX;
				}
			}
			if (centerView != null) {
				position = mPositions.get(centerView);
			}
		}
		return position;
	}

	/**
	 * get the view at a corresponding position else null
	 * 
	 * @param position
	 * 
	 * @return View
	 */
	public View getViewAtIndex(int position) {
		View returnView = null;
		// Quick check on the values before the linear scan over keys.
		if (mPositions.contains(position)) {
			final Set<View> views = mPositions.keySet();
			for (final View view : views) {
				final Integer viewPosition = mPositions.get(view);
				if (viewPosition.equals(position)) {
					returnView = view;
					break;
				}
			}
		}
		return returnView;
	}

	/**
	 * get the position of the view at an index or -1 if not found
	 * 
	 * @param view
	 * @return int
	 */
	public int getPosition(View view) {
		int position = -1;
		if (!mPositions.isEmpty() && view != null
				&& mPositions.containsKey(view)) {
			Integer posObj = mPositions.get(view);
			if (posObj != null) {
				position = posObj;
			}
		}
		return position;
	}

	public View getRightMostView() {
		if (mViews.isEmpty()) {
			return null;
		}
		int rightMostIndex = mViews.size() - 1;
		return mViews.get(rightMostIndex);
	}

	public View getLeftMostView() {
		if (mViews.isEmpty()) {
			return null;
		}
		return mViews.get(0);
	}

	public String toString() {
		return "mViews.size(): " + mViews.size() + " mViewPool.size(): "
				+ mViewPool.size() + " mPositions.size(); " + mPositions.size()
				+ " " + "mStartPosition: " + mStartPosition + " mEndPosition: "
				+ mEndPosition + " mViewGroup.getChildCount(): "
				+ mViewGroup.getChildCount();
	}

	/**
	 * method clearing the contents of this view three by putting all views
	 * views in the viewpool
	 */
	void reset() {
		Hashtable<View, Integer> occupiedPositons = new Hashtable<View, Integer>(
				mPositions);
		for (View view : occupiedPositons.keySet()) {
			mPositions.remove(view);
			mViewGroup.removeView(view);
			mViews.remove(view);

			List<Queue<View>> viewPool = getViewPool();

			int type = mViewtypes.get(view);
			Queue<View> pool = viewPool.get(type);
			pool.add(view);

			mStartPosition = 0;
			mEndPosition = 0;
		}
		mViewGroup.invalidate();
	}

	/**
	 * Rebinds every shown view against the current adapter data. Falls back to reset() and returns
	 * true whenever the tracked positions no longer fit the adapter, for example after it shrank.
	 */
	public boolean reDrawViews() {
		boolean result = false;
		if (isEmpty()) {
			reset();
			result = true;
		} else {
			View leftMostView = getLeftMostView();
			View rightMostView = getRightMostView();
			if (leftMostView == null || rightMostView == null) {
				reset();
				result = true;
			} else {
				Integer leftMostPosition = mPositions.get(leftMostView);
				Integer rightMostPosition = mPositions.get(rightMostView);
				if (leftMostPosition == null || leftMostPosition < 0
						|| rightMostPosition == null
						|| rightMostPosition < 0) {
					reset();
					result = true;
				} else if (rightMostPosition < leftMostPosition
						|| rightMostPosition < mAdapter.getCount()) {
					// A wrapped circular window must end exactly at the last item. Example: 10
					// items shown as 8,9,0,1 give left 8, right 1, size 4, so 8 + 4 - 1 - 2 = 9 =
					// 10 - 1.
					if (rightMostPosition < leftMostPosition) {
						// calculate the last expected position if the view set is not full
						int size = mViews.size();
						int highestValue = leftMostPosition + size
								- rightMostPosition - 2;
						if (highestValue != mAdapter.getCount() - 1) {
							reset();
							result = true;
							return result;
						}
					}

					// Iterates a copy because the loop replaces entries in mPositions, and a
					// Hashtable key iterator fails on concurrent modification.
					Hashtable<View, Integer> occupiedPositons = new Hashtable<View, Integer>(
							mPositions);
					Set<View> keys = occupiedPositons.keySet();
					for (View view : keys) {
						Integer type = mViewtypes.get(view);
						Integer position = mPositions.get(view);
						if (type == null || position == null) {
							reset();
							result = true;
							return result;
						}
						View convertView = view;

						int currentType = mAdapter.getItemViewType(position);
						// When the item's type changed, the old view can't be rebound, so a pooled
						// view of the new type is offered instead.
						if (type != currentType) {
							View replaceView = getView(position, currentType);
							convertView = mAdapter.getView(position,
									replaceView, mViewGroup);
						} else {
							convertView = mAdapter.getView(position,
									convertView, mViewGroup);
						}
						if (convertView == null) {
							throw new IllegalArgumentException(
									"Can not return a null view");
						}
						// A different view from the adapter is swapped in at the same index in
						// both mViews and the view group, and both maps move to it.
						if (convertView != view) {
							mAdapterDrawer.invalidate();
							for (int i = 0; i < mViewGroup.getChildCount(); i++) {
								View childView = mViewGroup.getChildAt(i);
								if (childView == view) {
									int index = mViews.indexOf(view);
									if (index == -1) {
										reset();
										result = true;
										return result;
									}
									mViews.remove(index);
									mViews.add(index, convertView);
									mViewGroup.removeViewAt(i);
									mViewGroup.addView(convertView, i);
									mPositions.remove(view);
									mPositions.put(convertView, position);
									mViewtypes.put(convertView, currentType);
									break;
								}
							}
						}
					}
				} else {
					reset();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * returns the number of items in the adapter or 0 if there is no adapter
	 * 
	 * @return
	 */
	public int getAdapterCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * returns true if the adapter is empty
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// Also true for a null adapter, so every method guarded by this never dereferences
		// mAdapter.
		return mAdapter == null || mAdapter.isEmpty();
	}

	/**
	 * method moving the start and end pointers to the given position, only
	 * when both pointers are currently equal
	 * 
	 * @param position
	 *            the position to move the pointers to
	 * @return true if the pointers were moved
	 */
	public boolean moveToPosition(int position) {
		boolean result = false;
		if (mStartPosition != mEndPosition) {
			result = false;
		} else {
			mStartPosition = position;
			mEndPosition = position;
			result = true;
		}
		return result;
	}

	/**
	 * do a hard clear of this buffer
	 */
	public void clear() {
		// reset() recycles the views first. Dropping the pools afterwards discards them too.
		reset();
		mViewPool.clear();
		mPositions.clear();
		mViews.clear();
	}

	/**
	 * returns the rightmost view which center is visible on the screen or null
	 * 
	 * @param width
	 * @return
	 */
	public View getRightMostViewOnScreen(int width, int margin) {
		if (mViews == null) {
			return null;
		}
		int centerDistance = Integer.MAX_VALUE;
		View rightMostCenterView = null;
		for (View view : mViews) {
			// Only views starting left of width count. The closest center to width - margin wins.
			// Example: width 480, margin 40 aims at x = 440.
			if (view.getLeft() < width) {
				int currViewCenterDistance = Math.abs((width - margin)
						- (view.getLeft() + view.getMeasuredWidth() / 2));
				if (rightMostCenterView == null) {
					rightMostCenterView = view;
					centerDistance = currViewCenterDistance;
				} else if (currViewCenterDistance < centerDistance) {
					rightMostCenterView = view;
					centerDistance = currViewCenterDistance;
				}
			}
		}
		return rightMostCenterView;
	}

	public View getLeftMostViewOnScreen() {
		return getLeftMostViewOnScreen(0);
	}

	/**
	 * method returning the leftmost view on the screen
	 * 
	 * @return
	 */
	public View getLeftMostViewOnScreen(int margin) {
		if (mViews == null) {
			return null;
		}
		int centerDistance = Integer.MAX_VALUE;
		View leftMostCenterView = null;
		for (View view : mViews) {
			int rightPos = (view.getLeft() + view.getMeasuredWidth());
			// Only views whose right edge is past 0 count. The distance uses half the right edge
			// against margin. Example: left -40, width 200 gives 160 / 2 = 80.
			if (rightPos > 0) {
				int currViewCenterDistance = Math.abs(rightPos / 2 - margin);
				if (leftMostCenterView == null) {
					leftMostCenterView = view;
					centerDistance = currViewCenterDistance;
				} else if (currViewCenterDistance < centerDistance) {
					leftMostCenterView = view;
					centerDistance = currViewCenterDistance;
				}
			}
		}
		return leftMostCenterView;
	}

	public View getRightMostViewOnScreen(int width) {
		return getRightMostViewOnScreen(width, 0);
	}

}
