/*
 * Reads the default display's size through WindowManager. When the context is null, getScreenWidth
 * and getScreenHeight return 480 and 800, while getScreenSize returns null.
 */
package com.xtremelabs.utilities;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * @description                 Provides a set of utility methods used to perform
 *                              screen-based calculations and statistics.
 */
public class ScreenUtil {

    /**
     * An immutable width and height pair, printed as, for example, "480x800".
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return String.format("%dx%d", width, height);
        }
    }
    
    /**
     * The fallback of 480 is used only for a null context.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 480;

        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = 800;

        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenHeight = display.getHeight();
        }

        return screenHeight;
    }

    /**
     * Unlike the two methods above, this returns null for a null context, so callers must check
     * the result.
     */
    public static Size getScreenSize(Context context) {
        Size screenSize = null;

        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenSize = new Size(display.getWidth(), display.getHeight());
        }

        return screenSize;
    }
}
