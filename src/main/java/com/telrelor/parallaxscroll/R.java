package com.telrelor.parallaxscroll;

public final class R {
  public static final class styleable {
    public static final int[] ParallaxScrollView = { R.attr.foregroundSideMargin,
        R.attr.backgroundSideMargin, R.attr.isSelectedHighlightEnabled, R.attr.scrollSpeedRatio,
        R.attr.circularScroll, R.attr.snapToPosition, R.attr.snapPosition, };

    public static final int ParallaxScrollView_foregroundSideMargin = 0;
    public static final int ParallaxScrollView_backgroundSideMargin = 1;
    public static final int ParallaxScrollView_isSelectedHighlightEnabled = 2;
    public static final int ParallaxScrollView_scrollSpeedRatio = 3;
    public static final int ParallaxScrollView_circularScroll = 4;
    public static final int ParallaxScrollView_snapToPosition = 5;
    public static final int ParallaxScrollView_snapPosition = 6;
  }

  public static final class id {
    public static final int center = 0x7f070005;
    public static final int floatLeft = 0x7f070006;
    public static final int floatRight = 0x7f070007;
    public static final int floatLeftWithMargin = 0x7f070008;
    public static final int floatRightWithMargin = 0x7f070009;
    public static final int onScreen = 0x7f07000a;
  }

  public static final class attr {
    public static final int foregroundSideMargin = 0x7f01001f;
    public static final int backgroundSideMargin = 0x7f010020;
    public static final int isSelectedHighlightEnabled = 0x7f010021;
    public static final int scrollSpeedRatio = 0x7f010022;
    public static final int circularScroll = 0x7f010023;
    public static final int snapToPosition = 0x7f010024;
    public static final int snapPosition = 0x7f010025;
  }

}
