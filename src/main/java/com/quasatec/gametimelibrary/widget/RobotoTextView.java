/*
 * Text view that sets the platform sans-serif face in each constructor, after the superclass has
 * already applied the XML attributes.
 */
package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the platform's sans-serif face (Roboto), keeping the style set in XML.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        applyRoboto();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoboto();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRoboto();
    }

    private void applyRoboto() {
        // Reading the style before replacing the face keeps bold or italic set in XML; with no
        // typeface set it falls back to NORMAL.
        Typeface current = getTypeface();
        setTypeface(Typeface.SANS_SERIF, current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
