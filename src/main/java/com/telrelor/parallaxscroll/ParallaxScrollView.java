/*
 * Exposes the foreground and background adapters, listeners and on-screen positions of
 * AbstractParallaxScrollView, with each member forwarding to the superclass version of the same
 * name. The two type parameters bind the adapter types, so the getters return them without casts.
 * Some members become public here; the selection listener setter and notifyAdapterModified stay
 * package-private.
 */
package com.telrelor.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * Very simple extension of {@link AbstractParallaxScrollView} exposing its adapters and listeners.
 */
public class ParallaxScrollView<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> extends
    AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> {

  public ParallaxScrollView(Context context) {
    super(context);
  }

  public ParallaxScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setAdapters(BACKGROUND_ADAPTER backgroundAdapter, FOREGROUND_ADAPTER foregroundAdapter) {
    super.setAdapters(backgroundAdapter, foregroundAdapter);
  }

  public void setSelected(int position) {
    // This single-argument form always forwards animate as true.
    super.setSelected(position, true);
  }

  @Override
  public void setOnItemClickListener(
      OnItemClickListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> onItemClickListener) {
    super.setOnItemClickListener(onItemClickListener);
  }

  @Override
  void setOnItemSelectedListener(
      OnItemSelectedListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> onItemSelectedListener) {
    super.setOnItemSelectedListener(onItemSelectedListener);
  }

  @Override
  public FOREGROUND_ADAPTER getForegroundAdapter() {
    return super.getForegroundAdapter();
  }

  @Override
  public BACKGROUND_ADAPTER getBackgroundAdapter() {
    return super.getBackgroundAdapter();
  }

  @Override
  boolean notifyAdapterModified() {
    // The superclass result is returned unchanged.
    return super.notifyAdapterModified();
  }

  @Override
  public void setOnItemSelectedListener() {
    super.setOnItemSelectedListener();
  }

  @Override
  public int getLeftMostForegroundPositionOnScreen() {
    return super.getLeftMostForegroundPositionOnScreen();
  }

  @Override
  public int getRightMostForegroundPositionOnScreen() {
    return super.getRightMostForegroundPositionOnScreen();
  }

  @Override
  public int getLeftMostBackgroundPositionOnScreen() {
    return super.getLeftMostBackgroundPositionOnScreen();
  }

  @Override
  public int getRightMostBackgroundPositionOnScreen() {
    return super.getRightMostBackgroundPositionOnScreen();
  }

}
