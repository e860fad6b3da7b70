/*
 * Lays out a horizontal strip of adapter-backed child views inside a host ViewGroup and keeps it
 * filled as a running offset changes. Each call to animateOneFrame takes the pixels the host
 * scrolled, applies any pending jump or animated scroll, trims views that drift past a threshold
 * beyond either edge, adds views until both sides are covered, then positions every view and
 * clamps the offset at the ends. animateTo, jumpTo and setSelected only record a target and
 * invalidate the host; animateOneFrame consumes that state. The view manager owns the ordered
 * views, while this class owns the offset, the selection and the pending targets.
 */
package com.telrelor.parallaxscroll;

import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;

import com.telrelor.parallaxscroll.AbstractParallaxScrollView.SnapPosition;

import java.util.List;

/**
 * animateOneFrame, animateTo and jumpTo synchronize on this instance, so a target set by either
 * setter cannot change partway through a frame.
 */
class AdapterDrawer<ADAPTER extends Adapter> {

	// dp per second
	private static final int ANIMATE_SCROLL_SPEED_IN_DP = 10000;

	/**
	 * Overshoot band beyond each screen edge: views are kept and added until the strip reaches
	 * this far past the visible width, and removed once they lie beyond it.
	 */
	private static final int THREASHOLD_IN_DP = 300;

	// used to determine when animation is complete
	private static final double EPSILON = .5;
	/**
	 * Change and invalidation both lead to the same reset. The observer is attached only through
	 * registerDatasSetObserver.
	 */
	private final DataSetObserver mDatasetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			onDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			onDataSetChanged();
		}
	};
	/**
	 * Pixels per second after dp conversion. Divided by the frame rate in animateToPosition to get
	 * the size of one step.
	 */
	private final int mAnimateScrollSpeed;

	private final int mThreashold;
	private AdapterDrawerViewManager<ADAPTER> mAdapterDrawerViewManager;
	private ADAPTER mBaseAdapter;
	private int mLeftAndRightMargin;
	private SnapPosition mSnapPosition;
	private boolean mIsCircularScroll;
	private boolean mRegisteredDataSetObserver;
	/**
	 * -1 means no animated scroll is pending; otherwise it holds an adapter position.
	 */
	private int mAnimateToPosition = -1;
	/**
	 * Adapter position whose view positionViews marks selected. The end clamps in drawViews also
	 * change it.
	 */
	private int mSelected;
	private ViewGroup mViewGroup;
	/**
	 * Last measured host size. setX uses the height for vertical centering, and the position
	 * queries use the width.
	 */
	private int mLastParentHeight;
	/**
	 * Set only by invalidate and never reset here, so after the first call positionViews
	 * remeasures every view on each pass.
	 */
	private boolean mRemeasure;
	private int mLastParentWidth;
	/**
	 * X coordinate where the leftmost view's slot begins; each slot is the view width plus
	 * mLeftAndRightMargin.
	 */
	private double mOffset = 0;
	private int mJumpTo = -1;
	private boolean isSelectedHighlightEnabled = true;
	/**
	 * Background drawers insert their views at child index 0 so they draw beneath the others, and
	 * they skip animated scrolling.
	 */
	private boolean mIsBackground;

	/**
	 * leftAndRightMargin is per side and is stored doubled as the total horizontal margin per
	 * view. For example, 8 becomes 16, so a 200 px view takes a 216 px slot and sits 8 px into it.
	 */
	public AdapterDrawer(ADAPTER listAdapter, int leftAndRightMargin,
			SnapPosition snapPosition, boolean isCircularScroll,
			boolean isBackground, ViewGroup viewGroup) {

		mViewGroup = viewGroup;
		Resources r = mViewGroup.getContext().getResources();
		// At density 2.0 this gives 20000 px/s, and the threshold becomes 600 px.
		mAnimateScrollSpeed = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, ANIMATE_SCROLL_SPEED_IN_DP,
				r.getDisplayMetrics());
		mThreashold = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, THREASHOLD_IN_DP,
				r.getDisplayMetrics());
		mBaseAdapter = listAdapter;
		mLeftAndRightMargin = leftAndRightMargin * 2;
		mSnapPosition = snapPosition;
		mIsCircularScroll = isCircularScroll;
		mIsBackground = isBackground;
		mAdapterDrawerViewManager = new AdapterDrawerViewManager<ADAPTER>(this,
				mBaseAdapter, mViewGroup, mIsCircularScroll);
	}

	/**
	 * When reDrawViews reports true, the strip returns to its start and any animation is dropped.
	 * The host is invalidated either way.
	 */
	private void onDataSetChanged() {
		if (mAdapterDrawerViewManager.reDrawViews()) {
			mOffset = 0;
			mSelected = 0;
			mAnimateToPosition = -1;
		}
		mViewGroup.invalidate();

	}

	/**
	 * drawnSoFar is the host's scroll for this frame, where positive values move content left. The
	 * return value is the automatic-scroll distance applied this frame, capped at 7/8 of the
	 * parent width.
	 */
	public synchronized double animateOneFrame(ViewGroup hostView,
			int hostWidth, int hostHeight, double drawnSoFar,
			double framesPerSecond) {
		double numberOfPixelsAnimated = 0;
		if (!mAdapterDrawerViewManager.isEmpty()) {
			// Opposite sign: a positive scroll lowers mOffset. Any manual scroll cancels a pending
			// animateTo.
			double pixelsToMoveThisFrame = -drawnSoFar;
			if (drawnSoFar != 0) {
				mAnimateToPosition = -1;
			}

			// hostWidth and hostHeight are measure specs handed to measureView; the measured size
			// gives the pixel bounds.
			int parentWidth = hostView.getMeasuredWidth();
			int parentHeight = hostView.getMeasuredHeight();

			mLastParentWidth = parentWidth;
			mLastParentHeight = parentHeight;

			// A pending jump overrides both manual scroll and animation. It returns 0, so the
			// offset it sets is not shifted again this frame.
			if (mJumpTo != -1) {
				pixelsToMoveThisFrame = jumpToIgnoringOtherAdapter(hostView,
						hostWidth, hostHeight, parentWidth, parentHeight);
			} else if (!mIsBackground && mAnimateToPosition != -1) {
				double animateToPositionSpeed = animateToPosition(parentWidth,
						framesPerSecond);
				// The division happens in integers first: 1080 / 8 = 135, times 7 = 945 px per
				// frame at most.
				double speedLimit = parentWidth / 8 * 7;
				if (animateToPositionSpeed > 0) {
					numberOfPixelsAnimated += Math.min(
							animateToPositionSpeed, speedLimit);
				} else {
					numberOfPixelsAnimated += Math.max(animateToPositionSpeed,
							-speedLimit);
				}
				pixelsToMoveThisFrame -= numberOfPixelsAnimated;
			}

			// The offset is applied before trimming and filling, so each step sees this frame's
			// position. With no views yet, only the right-hand fill runs.
			if (mAdapterDrawerViewManager.hasViews()) {
				mOffset += pixelsToMoveThisFrame;
				removeViewFromLeft(hostView);
				removeViewsFromRight(hostView, hostWidth, hostHeight,
						parentWidth);
				addViewsOnRight(hostView, hostWidth, hostHeight, parentWidth,
						parentHeight);
				addViewOnLeft(hostView, hostWidth, hostHeight, parentHeight);
			} else {
				addViewsOnRight(hostView, hostWidth, hostHeight, parentWidth,
						parentHeight);
			}
			drawViews(parentWidth, hostWidth, hostHeight);
		}
		return numberOfPixelsAnimated;

	}

	/**
	 * Rebuilds the strip around mJumpTo. It resets the manager, takes one view (left side first),
	 * and sets mOffset so that view's slot lands on the snap point. The trim and fill steps in the
	 * same frame then add its neighbours.
	 */
	private double jumpToIgnoringOtherAdapter(ViewGroup hostView,
			int hostWidth, int hostHeight, int parentWidth, int parentHeight) {

		mAdapterDrawerViewManager.reset();

		mAdapterDrawerViewManager.moveToPosition(mJumpTo);

		View view = mAdapterDrawerViewManager
				.getRecycledViewOnLeft(mBaseAdapter);
		if (view == null) {
			view = mAdapterDrawerViewManager.getRecycledViewOnRight(mBaseAdapter);
		}

		LayoutParams lp = measureView(hostWidth, hostHeight, view);
		int viewWidth = view.getMeasuredWidth();
		// The slot width includes both margins. A 200 px view with 16 px total margin is treated
		// as 216 px.
		double totalViewXPosOnScreen = viewWidth + mLeftAndRightMargin;
		double snapOffset = getSnapToOffset(totalViewXPosOnScreen,
				mSnapPosition, parentWidth);
		mOffset = snapOffset;
		int height = view.getMeasuredHeight();
		// Centres vertically: parent 400 and view 300 give top 50.
		int top = (parentHeight - height) / 2;
		int bottom = top + height;
		int left = (int) mOffset;
		int right = left + viewWidth;
		view.layout(left, top, right, bottom);

		if (lp == null) {
			if (mIsBackground) {
				hostView.addView(view, 0);
			} else {
				hostView.addView(view);
			}
		} else {
			if (mIsBackground) {
				hostView.addView(view, 0, lp);
			} else {
				hostView.addView(view, lp);
			}
		}

		// Cleared so the next frame scrolls normally.
		mJumpTo = -1;
		return 0;
	}

	/**
	 * Switches on the field mSnapPosition rather than the parameter. The WithMargin cases fall
	 * through to their plain cases carrying half the margin. With parent 1000 and slot 216: center
	 * gives 392, floatRight gives 784, and floatRightWithMargin gives 1000 - 216 - 8 = 776.
	 */
	private double getSnapToOffset(double width, SnapPosition snapPosition,
			int parentWidth) {
		double snapToOffset = 0;

		switch (mSnapPosition) {
		default:
		case center:
			snapToOffset = (parentWidth - width) / 2;
			break;
		case floatLeftWithMargin:
			snapToOffset = mLeftAndRightMargin / 2;
		case floatLeft:
			snapToOffset += 0;
			break;
		case floatRightWithMargin:
			snapToOffset = mLeftAndRightMargin / 2;
		case floatRight:
			snapToOffset = parentWidth - width - snapToOffset;
			break;
		}
		return snapToOffset;
	}

	/**
	 * Places views left to right at mOffset plus the accumulated slot widths plus half a margin,
	 * sets their selected state, and returns the total slot width. With offset -50, margin 16 and
	 * widths 200 and 300, the lefts are -42 and 174 and the total is 532.
	 */
	private int positionViews(List<View> ordredViews, int parentWidth,
			int parentHeight) {
		int leftMargin = mLeftAndRightMargin / 2;

		int viewsTotalWidth = 0;

		for (View v : ordredViews) {
			if (mRemeasure) {
				measureView(parentWidth, parentHeight, v);
			}
			int viewWidth = v.getMeasuredWidth() + mLeftAndRightMargin;

			// The cast truncates mOffset toward zero.
			int left = (int) mOffset + viewsTotalWidth + leftMargin;
			setX(v, left);
			int pos = mAdapterDrawerViewManager.getPosition(v);
			if (pos == mSelected) {
				v.setSelected(isSelectedHighlightEnabled);
			} else {
				v.setSelected(false);
			}
			viewsTotalWidth += viewWidth;
		}
		return viewsTotalWidth;
	}

	public boolean isSelectedHighlightEnabled() {
		return isSelectedHighlightEnabled;
	}

	public void setSelectedHighlightEnabled(boolean isSelectedHighlightEnabled) {
		this.isSelectedHighlightEnabled = isSelectedHighlightEnabled;
	}

	/**
	 * First positions the views, then corrects mOffset if the strip leaves a gap at an end, and
	 * repositions only when a correction was made. The two size parameters are the host measure
	 * specs.
	 */
	private void drawViews(int parentWidth, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		List<View> ordredViews = mAdapterDrawerViewManager.getOrderedViews();
		int viewsTotalWidth = positionViews(ordredViews, parentWidthMeasureSpec,
				parentHeightMeasureSpec);
		// The strip is narrower than the parent. Circular or non-centre modes centre it: 1000 -
		// 532 gives offset 234. Centre mode instead bounds the offset between newOffset (first
		// view centred) and newOffset - total + first width (the last end). With widths 1000, 200
		// and 532 that range is 68 to 400, and hitting a bound selects that end's position.
		if (viewsTotalWidth < parentWidth) {
			if (mIsCircularScroll
					|| mSnapPosition != SnapPosition.center) {
				mOffset = (parentWidth - viewsTotalWidth) / 2;
			} else {
				View leftMostView = mAdapterDrawerViewManager.getLeftMostView();
				double newOffset = (parentWidth - leftMostView
						.getMeasuredWidth()) / 2;
				if (mOffset < newOffset - viewsTotalWidth
						+ leftMostView.getMeasuredWidth()) {
					mSelected = mAdapterDrawerViewManager.getAdapterCount() - 1;
					mOffset = newOffset - viewsTotalWidth
							+ leftMostView.getMeasuredWidth();
				} else if (mOffset > newOffset) {
					mSelected = 0;
					mOffset = newOffset;
				} else {
					return;
				}

			}
		} else if (mOffset + viewsTotalWidth < parentWidth) {
			if (mIsCircularScroll
					|| mSnapPosition != SnapPosition.center) {
				mOffset = parentWidth - viewsTotalWidth;
			} else {
				View leftMostView = mAdapterDrawerViewManager.getLeftMostView();
				double newOffset = (parentWidth - leftMostView
						.getMeasuredWidth()) / 2;
				if (mOffset < newOffset - viewsTotalWidth
						+ leftMostView.getMeasuredWidth()) {
					mSelected = mAdapterDrawerViewManager.getAdapterCount() - 1;
					mOffset = newOffset - viewsTotalWidth
							+ leftMostView.getMeasuredWidth();
				} else {
					return;
				}
			}
		} else if (mOffset > 0) {
			if (mIsCircularScroll
					|| mSnapPosition != SnapPosition.center) {
				mOffset = 0;
			} else {
				View leftMostView = mAdapterDrawerViewManager.getLeftMostView();
				double newOffset = (parentWidth - leftMostView
						.getMeasuredWidth()) / 2;
				if (mOffset > newOffset) {
					mSelected = 0;
					mOffset = newOffset;
				} else {
					return;
				}
			}
		} else {
			return;
		}
		positionViews(ordredViews, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	/**
	 * Appends views until the strip's right end reaches parentWidth plus the threshold, or the
	 * manager has no view to give.
	 */
	private void addViewsOnRight(ViewGroup hostView, int hostWidth,
			int hostHeight, int parentWidth, int parentHeight) {

		int viewsTotalWidth = getWidthOfViews();

		while (mOffset + viewsTotalWidth < parentWidth + mThreashold) {

			View rightView = mAdapterDrawerViewManager
					.getRecycledViewOnRight(mBaseAdapter);

			if (rightView == null) {
				break;
			}
			LayoutParams lp = measureView(hostWidth, hostHeight, rightView);
			int viewWidth = rightView.getMeasuredWidth();
			int height = rightView.getMeasuredHeight();
			int top = (parentHeight - height) / 2;
			int bottom = top + height;
			// Each new view is parked just left of x = 0 until positionViews gives it its real x.
			int left = -viewWidth;
			int right = left + viewWidth;

			rightView.layout(left, top, right, bottom);
			// Growing the total by the slot width is what lets the loop end.
			viewsTotalWidth += mLeftAndRightMargin + viewWidth;
			if (lp == null) {
				if (mIsBackground) {
					hostView.addView(rightView, 0);
				} else {
					hostView.addView(rightView);
				}
			} else {
				if (mIsBackground) {
					hostView.addView(rightView, 0, lp);
				} else {
					hostView.addView(rightView, lp);
				}
			}
		}
	}

	/**
	 * With no layout params, measuring goes through the host's measureChildView, which needs
	 * mViewGroup to be an AbstractParallaxScrollView or the cast throws. With params, specs come
	 * from getChildMeasureSpec with zero padding. The params are returned so callers can pick the
	 * matching addView overload.
	 */
	private LayoutParams measureView(int hostWidth, int hostHeight, View rightView) {
		LayoutParams lp = rightView.getLayoutParams();
		if (lp == null) {
			((AbstractParallaxScrollView<?, ?>) mViewGroup)
					.measureChildView(rightView);
		} else {
			int childWidthSpec = ViewGroup.getChildMeasureSpec(hostWidth, 0,
					lp.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(hostHeight, 0,
					lp.height);
			rightView.measure(childWidthSpec, childHeightSpec);
		}
		return lp;
	}

	private int getWidthOfViews() {
		int viewsTotalWidth = 0;
		for (View v : mAdapterDrawerViewManager.getOrderedViews()) {
			int width = v.getMeasuredWidth();
			viewsTotalWidth += mLeftAndRightMargin + width;
		}
		return viewsTotalWidth;
	}

	/**
	 * Prepends views while mOffset is at least -threshold. Each one lowers mOffset by its slot
	 * width so existing views keep their x. For example, with threshold 600 and a 216 slot, offset
	 * 100 steps to -116, -332, -548, -764, then stops.
	 */
	private void addViewOnLeft(ViewGroup hostView, int hostWidth,
			int hostHeight, int parentHeight) {
		while (mOffset >= -mThreashold) {

			View leftView = mAdapterDrawerViewManager
					.getRecycledViewOnLeft(mBaseAdapter);

			if (leftView == null) {
				break;
			}
			LayoutParams lp = measureView(hostWidth, hostHeight, leftView);
			int viewWidth = leftView.getMeasuredWidth();
			int height = leftView.getMeasuredHeight();
			int top = (parentHeight - height) / 2;
			int bottom = top + height;
			int left = -viewWidth;
			int right = left + viewWidth;
			leftView.layout(left, top, right, bottom);

			double snapPoint = viewWidth + mLeftAndRightMargin;

			mOffset -= snapPoint;

			if (lp == null) {
				if (mIsBackground) {
					hostView.addView(leftView, 0);
				} else {
					hostView.addView(leftView);
				}
			} else {
				if (mIsBackground) {
					hostView.addView(leftView, 0, lp);
				} else {
					hostView.addView(leftView, lp);
				}
			}
		}
	}

	/**
	 * Drops leftmost views whose slot lies wholly beyond the left threshold, judged by getLeft
	 * from the previous layout. Each removal raises mOffset by that slot width so the remaining
	 * views do not shift. A failed removal throws.
	 */
	private void removeViewFromLeft(ViewGroup containerView) {

		View leftMostView = mAdapterDrawerViewManager.getLeftMostView();
		if (leftMostView != null) {
			int viewWidth = leftMostView.getMeasuredWidth();
			double totalXPos = viewWidth + mLeftAndRightMargin;
			while (leftMostView != null
					&& leftMostView.getLeft() + totalXPos < -mThreashold) {
				viewWidth = leftMostView.getMeasuredWidth();
				totalXPos = viewWidth + mLeftAndRightMargin;
				if (mAdapterDrawerViewManager
						.removeViewFromLeft(leftMostView)) {
					mOffset += totalXPos;
				} else {
					throw new IllegalArgumentException(
							"Unable to remove view: " + leftMostView);
				}

				leftMostView = mAdapterDrawerViewManager.getLeftMostView();
			}
		}
	}

	/**
	 * Drops rightmost views whose slot start lies past parentWidth plus the threshold. mOffset is
	 * untouched because removing from the right moves nothing else.
	 */
	private void removeViewsFromRight(ViewGroup containerView, int hostWidth,
			int hostHeight, int parentWidth) {

		View rightMostView = mAdapterDrawerViewManager.getRightMostView();

		while (rightMostView != null
				&& (rightMostView.getLeft() - mLeftAndRightMargin / 2) > parentWidth
						+ mThreashold) {
			if (!mAdapterDrawerViewManager
					.removeViewFromRight(rightMostView)) {
				throw new IllegalArgumentException("Unable to remove view: "
						+ rightMostView);
			}
			rightMostView = mAdapterDrawerViewManager.getRightMostView();
		}
	}

	int getCenterPosition() {
		return mAdapterDrawerViewManager.getCenterPosition(mLastParentWidth);
	}

	/**
	 * Returns the signed pixels to auto-scroll this frame, with positive values moving content
	 * left. The base step is speed / fps, for example 20000 / 60 ≈ 333. If the target view exists,
	 * the distance to its snap spot is clamped to one step. The animation stays armed only while a
	 * full step is taken, so a remaining 100 px is moved in one go and then ends it.
	 */
	private double animateToPosition(int parentWidth, double framesPerSecond) {
		double drawnSoFar = 0;
		if (mAnimateToPosition >= 0) {
			//have to throttle speed by frame rate of app
			drawnSoFar = mAnimateScrollSpeed / framesPerSecond;
			View childAtPosition = getViewAtIndex(mAnimateToPosition);
			if (childAtPosition != null) {
				double leftMargin = 0;
				double rightMargin = 0;
				if (mSnapPosition == SnapPosition.floatLeftWithMargin) {
					leftMargin = mLeftAndRightMargin / 2;
				} else if (mSnapPosition == SnapPosition.floatRightWithMargin) {
					rightMargin = mLeftAndRightMargin / 2;
				}

				boolean isOnScreen = isViewOnScreen(childAtPosition,
						parentWidth, leftMargin, rightMargin);
				boolean offscreenLeft = false;
				boolean offscreenRight = false;
				boolean offscreenBoth = false;
				if (childAtPosition.getLeft() - leftMargin < 0) {
					offscreenLeft = true;
				}

				if ((childAtPosition.getLeft()
						+ childAtPosition.getMeasuredWidth() + rightMargin) > parentWidth) {
					offscreenRight = true;
				}
				// A view wider than the screen that overflows both edges cannot snap, so the
				// animation is cancelled.
				if (offscreenLeft && offscreenRight) {
					offscreenBoth = true;
				}
				double centerXposition = (parentWidth - childAtPosition
						.getMeasuredWidth()) / 2.0;
				double animateToCenter = Math.abs(centerXposition
						- childAtPosition.getLeft());
				if (offscreenBoth) {

					mAnimateToPosition = -1;
					drawnSoFar = 0;
				} else {
					double animate = 0;

					if (isOnScreen) {
						animate = handleOnScreenAnimateTo(parentWidth,
								drawnSoFar, childAtPosition,
								centerXposition, animateToCenter);
					} else if (offscreenLeft) {
						animate = handleOffScreenToLeftAnimateTo(
								parentWidth, drawnSoFar, childAtPosition,
								animateToCenter);

					} else if (offscreenRight) {
						animate = hondleOffScreenToRightAnimateTo(
								parentWidth, drawnSoFar, childAtPosition,
								animateToCenter);
					}

					if (animate < 0) {
						animate = Math.max(-drawnSoFar, animate);

					} else if (animate > 0) {
						animate = Math.min(drawnSoFar, animate);

					}

					if (Math.abs(animate) <= EPSILON
							|| Math.abs(Math.abs(animate)
									- Math.abs(drawnSoFar)) > EPSILON) {
						mAnimateToPosition = -1;
					}
					drawnSoFar = animate;
				}
			} else {
				// The target has no view yet, so move one full step toward it based on the current
				// centre position. In circular mode the shorter way wins: with count 10, centre 1
				// and target 8, going directly is 7 and going around is 3, so the step is negated.
				// An unknown centre stops movement.
				int distanceFromView = getCenterPosition();
				if (distanceFromView != -1) {
					int direct = Math.abs((distanceFromView - mAnimateToPosition));
					int around = (mBaseAdapter.getCount() - direct);
					if (around < direct && mIsCircularScroll) {
						if (distanceFromView < mAnimateToPosition) {
							drawnSoFar = -drawnSoFar;
						}
					} else {
						if (distanceFromView >= mAnimateToPosition) {
							drawnSoFar = -drawnSoFar;
						}
					}
				} else {
					drawnSoFar = 0;
				}
			}
		}
		return drawnSoFar;
	}

	/**
	 * Distance for a view past the right edge. floatLeft modes bring its left edge to the margin,
	 * floatRight modes bring its right end inside the margin, and center returns the passed
	 * distance unchanged.
	 */
	private double hondleOffScreenToRightAnimateTo(int parentWidth,
			double drawnSoFar, View childAtPosition, double animateToCenter) {
		double rightMostX = (childAtPosition.getLeft() + childAtPosition
				.getMeasuredWidth()) - parentWidth;
		double margin = 0;
		switch (mSnapPosition) {
		case floatLeftWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatLeft:
			animateToCenter = childAtPosition.getLeft() - margin;
			break;
		case floatRightWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatRight:
			rightMostX += margin;
			animateToCenter = rightMostX;
			break;
		case center:
			break;
		default:
			animateToCenter = rightMostX;
			break;
		}
		return animateToCenter;
	}

	/**
	 * Distance for a view past the left edge, usually negative. floatLeft gives left minus margin,
	 * floatRight gives its right end plus margin minus the parent width, and center gives the
	 * negated centre distance.
	 */
	private double handleOffScreenToLeftAnimateTo(int parentWidth,
			double drawnSoFar, View childAtPosition, double animateToCenter) {
		double leftMostX = childAtPosition.getLeft();
		double margin = 0;
		switch (mSnapPosition) {
		case floatLeftWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatLeft:
			leftMostX -= margin;
			break;
		case floatRightWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatRight:
			double rightMostX = leftMostX + margin
					+ childAtPosition.getMeasuredWidth();
			leftMostX = rightMostX - parentWidth;
			break;
		case center:
			leftMostX = -animateToCenter;
			break;
		default:
			break;
		}
		return leftMostX;
	}

	/**
	 * In center mode the sign follows the side of the centre: parent 1000 and view 200 at left 600
	 * give +200, moving content left. At left 100 it gives -300.
	 */
	private double handleOnScreenAnimateTo(int parentWidth, double drawnSoFar,
			View childAtPosition, double centerXposition, double animateToCenter) {
		double margin = 0;
		switch (mSnapPosition) {
		case floatLeftWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatLeft:
			animateToCenter = childAtPosition.getLeft() - margin;
			break;
		case floatRightWithMargin:
			margin = mLeftAndRightMargin / 2;
		case floatRight:
			double rightMostX = childAtPosition.getLeft()
					+ childAtPosition.getMeasuredWidth() + margin;
			animateToCenter = rightMostX - parentWidth;
			break;
		case center:
			if (!(centerXposition < childAtPosition.getLeft())) {
				animateToCenter = -animateToCenter;
			}
			break;
		default:
			animateToCenter = 0;
			break;
		}
		return animateToCenter;
	}

	/**
	 * True only if both edges, widened by the paddings, fit within 0 to parentWidth. A null view
	 * gives false.
	 */
	private boolean isViewOnScreen(View v, int parentWidth,
			double leftPadding, double rightPadding) {
		boolean isOnScreen = false;

		if (v != null) {
			double leftMostX = v.getLeft();
			double rightMostX = leftMostX + v.getMeasuredWidth();
			if (leftMostX - leftPadding >= 0
					&& rightMostX + rightPadding <= parentWidth) {
				isOnScreen = true;
			}
		}

		return isOnScreen;
	}

	View getViewAtIndex(int index) {
		return mAdapterDrawerViewManager == null ? null
				: mAdapterDrawerViewManager.getViewAtIndex(index);
	}

	public int getIndexOf(View view) {
		return mAdapterDrawerViewManager == null ? -1
				: mAdapterDrawerViewManager.getPosition(view);
	}

	/**
	 * Ignored while a jump is pending or when the position is out of range. The selection updates
	 * at once, and the scroll follows over later frames.
	 */
	public synchronized void animateTo(ViewGroup hostView, int position) {
		if (position >= 0
				&& position < mAdapterDrawerViewManager.getAdapterCount()) {
			if (mJumpTo == -1) {
				mAnimateToPosition = position;
				mSelected = position;
				hostView.invalidate();
			}

		}
	}

	/**
	 * Takes precedence over any animation. Positioning happens in the next animateOneFrame.
	 */
	public synchronized void jumpTo(ViewGroup hostView, int position) {
		if (position >= 0
				&& position < mAdapterDrawerViewManager.getAdapterCount()) {
			mAnimateToPosition = -1;
			mJumpTo = position;
			mSelected = position;
			hostView.invalidate();
		}
	}

	public ADAPTER getAdapter() {
		return mBaseAdapter;
	}

	/**
	 * Returns whether a manager existed to clear.
	 */
	public boolean clearDrawingCache() {
		boolean clear;
		if (mAdapterDrawerViewManager != null) {
			mAdapterDrawerViewManager.clear();

			clear = true;
		} else {
			clear = false;
		}
		return clear;
	}

	/**
	 * The flag keeps the observer from being registered twice; unregistering mirrors it.
	 */
	public void registerDatasSetObserver() {
		if (mBaseAdapter != null && !mRegisteredDataSetObserver) {
			mRegisteredDataSetObserver = true;
			mBaseAdapter.registerDataSetObserver(mDatasetObserver);
		}

	}

	public void unregisterDataSerObserver() {
		if (mBaseAdapter != null && mRegisteredDataSetObserver) {
			mRegisteredDataSetObserver = false;
			mBaseAdapter.unregisterDataSetObserver(mDatasetObserver);
		}

	}

	/**
	 * Vertical centring uses mLastParentHeight, which animateOneFrame sets before positionViews
	 * runs.
	 */
	private void setX(View v, int position) {

		int left = position;

		int right = left + v.getMeasuredWidth();
		int height = v.getMeasuredHeight();

		int top = (mLastParentHeight - height) / 2;
		int bottom = top + height;

		v.layout(left, top, right, bottom);
	}

	public int getLeftMostPositionOnScreen(int padding) {
		int pos;

		if (mAdapterDrawerViewManager == null) {
			pos = -1;
		} else {
			View leftMostView = mAdapterDrawerViewManager
					.getLeftMostViewOnScreen(padding);

			pos = getIndexOf(leftMostView);
		}

		return pos;
	}

	public int getRightMostPositionOnScreen(int padding) {
		int pos;

		if (mAdapterDrawerViewManager == null) {
			pos = -1;
		} else {
			View rightMostView = mAdapterDrawerViewManager
					.getRightMostViewOnScreen(mLastParentWidth, padding);

			pos = getIndexOf(rightMostView);
		}

		return pos;
	}

	/**
	 * Not synchronized, and it only moves the highlight without scrolling.
	 */
	public void setSelected(AbstractParallaxScrollView<?, ?> hostView,
			int position) {

		if (mAdapterDrawerViewManager != null
				&& !mAdapterDrawerViewManager.isEmpty()
				&& position >= 0
				&& position < mAdapterDrawerViewManager.getAdapterCount()) {

			mSelected = position;
			hostView.invalidate();
		}
	}

	/**
	 * The WithMargin modes pass half the margin as padding, so a view counts as on screen only
	 * once it clears that margin.
	 */
	public int getSnapPosition() {
		int pos;
		switch (mSnapPosition) {
		case floatLeftWithMargin:
			pos = getLeftMostPositionOnScreen(mLeftAndRightMargin / 2);
			break;
		case floatLeft:
			pos = getLeftMostPositionOnScreen(0);
			break;
		case floatRightWithMargin:
			pos = getRightMostPositionOnScreen(mLeftAndRightMargin / 2);
			break;
		case floatRight:
			pos = getRightMostPositionOnScreen(0);
			break;
		default:
		case center:
			pos = getCenterPosition();
			break;
		}
		return pos;
	}

	/**
	 * Only flags remeasurement; it neither lays out nor redraws.
	 */
	public void invalidate() {
		mRemeasure = true;
	}
}
