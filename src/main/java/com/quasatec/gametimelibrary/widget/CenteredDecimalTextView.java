/*
 * Shows a number across three text views so the decimal point gets a view of its own, with the
 * integer part to its left and the fraction to its right. The constructor inflates the layout and
 * keeps the three views. setText either splits the string among them or puts all of it in the
 * middle view and hides the sides. setTextColor keeps the three views in one color.
 */
package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;

/**
 * A FrameLayout that can be used to put the decimal point directly in the middle
 * For example: 100.0 does not look correct when right aligned, this fixes that
 */
public class CenteredDecimalTextView extends FrameLayout {
  private TextView leftText;
  private TextView decimalText;
  private TextView rightText;

  public CenteredDecimalTextView(Context context) {
    this(context, null);
  }

  public CenteredDecimalTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CenteredDecimalTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The layout is inflated without a parent and then added as this frame's only child, so the
    // three views live inside it.
    View layout = View.inflate(getContext(), R.layout.centered_decimal_text_view, null);
    leftText = (TextView) layout.findViewById(R.id.left_text);
    decimalText = (TextView) layout.findViewById(R.id.decimal);
    rightText = (TextView) layout.findViewById(R.id.right_text);
    addView(layout);
  }

  /**
   * Only the first dot is used. For "100.0" the dot is at 3, so the views get "100", "." and "0".
   * For ".5", "5." or "100", the dot is at the start, at the end or missing, so the whole string
   * goes to the middle view. A null value throws.
   */
  public void setText(String val) {
    int decimal = val.indexOf(".");
    if (decimal > 0 && decimal != val.length() - 1) {
      leftText.setVisibility(VISIBLE);
      rightText.setVisibility(VISIBLE);
      leftText.setText(val.subSequence(0, decimal));
      decimalText.setText(".");
      rightText.setText(val.subSequence(decimal + 1, val.length()));
    } else {
      decimalText.setText(val);
      leftText.setVisibility(GONE);
      rightText.setVisibility(GONE);
    }
  }

  public void setTextColor(int color) {
    leftText.setTextColor(color);
    decimalText.setTextColor(color);
    rightText.setTextColor(color);
  }
}
