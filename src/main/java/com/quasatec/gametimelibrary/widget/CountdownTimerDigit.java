/*
 * ImageView that draws one countdown digit from a drawable per value. Each constructor applies the
 * same background through init. setDigit stores the value and swaps the image at once, so the
 * shown image always matches the last value set.
 */
package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasatec.gametimelibrary.R;

public class CountdownTimerDigit extends ImageView {

  /**
   * Starts at 0, but no image is set until setDigit is first called.
   */
  private int digit = 0;

  public CountdownTimerDigit(Context context) {
    super(context);
    init(context);
  }

  public CountdownTimerDigit(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CountdownTimerDigit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    // setBackground exists only from API 16, so older devices fall back to the deprecated
    // setBackgroundDrawable with the same drawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      setBackground(context.getResources().getDrawable(R.drawable.countdown_digit_background));
    } else {
      setBackgroundDrawable(context.getResources().getDrawable(R.drawable.countdown_digit_background));
    }
    setAdjustViewBounds(true);
  }

  public int getDigit() {
    return digit;
  }

  /**
   * Any int is stored as given, so getDigit returns it unchanged even when the image falls back to
   * zero.
   */
  public void setDigit(int digit) {
    this.digit = digit;
    updateImage();
  }

  private void updateImage() {
    setImageResource(getDigitResourceId(digit));
  }

  /**
   * Maps 0 to 9 to their drawables. Any other value, such as 12 or -1, shows the zero image.
   */
  private int getDigitResourceId(int digit) {
    int digitResourceId;
    switch (digit) {
      case 0:
        digitResourceId = R.drawable.countdown_digit_0;
        break;
      case 1:
        digitResourceId = R.drawable.countdown_digit_1;
        break;
      case 2:
        digitResourceId = R.drawable.countdown_digit_2;
        break;
      case 3:
        digitResourceId = R.drawable.countdown_digit_3;
        break;
      case 4:
        digitResourceId = R.drawable.countdown_digit_4;
        break;
      case 5:
        digitResourceId = R.drawable.countdown_digit_5;
        break;
      case 6:
        digitResourceId = R.drawable.countdown_digit_6;
        break;
      case 7:
        digitResourceId = R.drawable.countdown_digit_7;
        break;
      case 8:
        digitResourceId = R.drawable.countdown_digit_8;
        break;
      case 9:
        digitResourceId = R.drawable.countdown_digit_9;
        break;
      default:
        digitResourceId = R.drawable.countdown_digit_0;
        break;
    }
    return digitResourceId;
  }
}
