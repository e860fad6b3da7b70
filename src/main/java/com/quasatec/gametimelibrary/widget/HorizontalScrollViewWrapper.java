/*
 * HorizontalScrollView that tells registered listeners when its horizontal offset changes.
 * onScrollChanged compares the current offset with the last one it reported, so vertical-only or
 * repeated calls notify no one. Listeners are kept in registration order and are never removed.
 */
package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class HorizontalScrollViewWrapper extends HorizontalScrollView {

  public static interface HorizontalScrollListener {
    public void onHorizontalScroll(int scrollX);
  }

  /**
   * Last horizontal offset sent to listeners, starting at 0.
   */
  private int prevScroll = 0;

  private ArrayList<HorizontalScrollListener> listeners =
      new ArrayList<HorizontalScrollListener>();

  public HorizontalScrollViewWrapper(Context context) {
    super(context);
  }

  public HorizontalScrollViewWrapper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HorizontalScrollViewWrapper(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void addHorizontalScrollListener(HorizontalScrollListener listener) {
    listeners.add(listener);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The current offset is read with getScrollX, and the l parameter is not used.
    int scrollX = getScrollX();
    if (prevScroll != scrollX) {
      for (HorizontalScrollListener listener : listeners) {
        listener.onHorizontalScroll(scrollX);
      }
      prevScroll = scrollX;
    }
    // Listeners run before the superclass hook.
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
