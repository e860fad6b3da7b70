package com.telrelor.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Simple extension of {@link AbstractParallaxScrollView} that provides recycled views on the
 * foreground and not background.<br><br>
 */
public class HorizontalListView<ADAPTER extends Adapter> extends AbstractParallaxScrollView<ADAPTER, ADAPTER> {

  /**
   * Interface definition for a callback to be invoked when an item in this view has been clicked.
   */
  public interface OnItemClickListener {

    /**
     * Callback method to be invoked when an item in this HorizontalListView has been clicked.<br>
     * <br>
     * Note: these items start at position 0.<br>
     * <br>
     * 
     * @param parent The HorizontalListView where the click happened
     * @param view The view within the HorizontalListView that was clicked
     * @param position The position of the view in the adapter
     * @param id The row id of the item that was clicked
     */
    void onItemClick(HorizontalListView<?> parent, View view, int position, long id);

  }

  /**
   * Read at click time, so the wrapper registered below always forwards to the latest listener.
   */
  private HorizontalListView.OnItemClickListener mOnItemClickListener;

  public HorizontalListView(Context context) {
    super(context);
  }

  public HorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * @see {@link #setAdapters(Adapter, Adapter)}
   */
  public void setAdapter(ADAPTER foreGroundAdapter) {
    // No background adapter; this view only draws recycled foreground items.
    setAdapters(null, foreGroundAdapter);
  }

  /**
   * Set the listener that will receive notifications every time the user clicks on the foreground
   * item.
   * 
   * @param onItemClickListener The listener that will be called
   */
  public void setOnItemClickListener(HorizontalListView.OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
    if (mOnItemClickListener == null) {
      super.setOnItemClickListener(null);
    } else {
      // Adapts the two-adapter listener to the single-item one. Background clicks are ignored on
      // purpose.
      setOnItemClickListener(new AbstractParallaxScrollView.OnItemClickListener<ADAPTER, ADAPTER>() {
        @Override
        public void onBackgroundItemClick(AbstractParallaxScrollView<ADAPTER, ADAPTER> draggableLayout,
            Adapter foreGroundAdapter, View view, int position, long id) {
          // Do nothing with background items
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onForegroundItemClick(AbstractParallaxScrollView<ADAPTER, ADAPTER> draggableLayout,
            Adapter foreGroundAdapter, View view, int position, long id) {
          // The field may have been replaced or cleared after this wrapper was registered.
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick((HorizontalListView<?>) draggableLayout, view, position, id);
          }
        }
      });
    }
  }

  /**
   * @return The foreground adapter
   */
  @SuppressWarnings("unchecked")
  public ADAPTER getAdapter() {
    return super.getForegroundAdapter();
  }

  /**
   * Sets the currently selected view at the specified position.<br>
   * <br>
   * Note: these items index from position 0<br>
   * <br>
   * 
   * @param position The position of the view to select.
   * @param animate if true the views will be stopped and scrolled to this automatically
   */
  public void setSelected(int position, boolean animate) {
    super.setSelected(position, animate);
  }

  public int getLeftMostPositionOnScreen() {
    return getLeftMostForegroundPositionOnScreen();
  }

  public int getRightMostPositionOnScreen() {
    return getRightMostForegroundPositionOnScreen();
  }

  @SuppressWarnings("unchecked")
  public View getLeftMostViewOnScreen() {
    int position = getLeftMostPositionOnScreen();
    // A negative position means no foreground item is on screen.
    return position < 0 ? null : super.getView(position);
  }

  @SuppressWarnings("unchecked")
  public View getRightMostViewOnScreen() {
    int position = getRightMostPositionOnScreen();
    return position < 0 ? null : super.getView(position);
  }

  /**
   * Set whether this views foreground responds to long press action, by enabling or disabling long
   * press on the gesture detector of this view.
   * 
   * @param state True enables long press events, false disables them.
   */
  public void setIsLongpressEnabled(boolean state) {
    // Acts on the gesture detector inherited from the parent view, so it only affects this view's
    // touch handling.
    mGestureDetector.setIsLongpressEnabled(state);
  }
}
