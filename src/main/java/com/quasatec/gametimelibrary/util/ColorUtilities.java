package com.quasatec.gametimelibrary.util;

public class ColorUtilities {

    /**
     * Keeps the alpha and scales each channel, truncating toward zero and capping at 255. For
     * example, 0xFF804020 times 1.5 gives 0xFFC06030.
     */
    public static int multiply(int color, float multiple) {
        int alpha = color & 0xff000000;
        // extract each color
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);

        // multiply each color by the multiple
        red *= multiple;
        if (red > 0xff) red = 0xff;
        green *= multiple;
        if (green > 0xff) green = 0xff;
        blue *= multiple;
        if (blue > 0xff) blue = 0xff;

        //to make our color
        return (red << 16) | alpha | (green << 8) | blue;
    }

    /**
     * Channels are summed in place, so each cap is the in-position maximum. For example, red
     * 0x00F00000 plus 0x00200000 gives 0x01100000, which is capped to 0x00FF0000. The input alphas
     * are ignored and the result is always opaque.
     */
    public static int add(int color1, int color2) {
        int a1 = 0xff << 24;

        // extract each color individually
        int r1 = color1 & 0x00ff0000;
        int g1 = color1 & 0x0000ff00;
        int b1 = color1 & 0x000000ff;
        int r2 = color2 & 0x00ff0000;
        int g2 = color2 & 0x0000ff00;
        int b2 = color2 & 0x000000ff;

        // add each color
        int r = r1 + r2;
        int g = g1 + g2;
        int b = b1 + b2;

        // check that we have not overflowed
        if (r > 0x00ff0000) r = 0x00ff0000;
        if (g > 0x0000ff00) g = 0x0000ff00;
        if (b > 0x000000ff) b = 0x000000ff;

        //get our color
        return a1 | r | g | b;
    }

    /**
     * Replaces the original alpha. Values outside 0 to 255 are clamped.
     */
    public static int applyAlpha(int color, int alpha) {
        // extract each color
        int r = (color & 0x00ff0000) >> 16;
        int g = (color & 0x0000ff00) >> 8;
        int b = (color & 0x000000ff);

        // handle overflow
        if (alpha < 0x00) alpha = 0x00;
        else if (alpha > 0xff) alpha = 0xff;

        // make our color
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns null for null or empty input. The delimiter is a regular expression. Fewer than
     * three parts or a non-numeric part throws. Each component keeps only its low 8 bits, so 256
     * becomes 0.
     */
    public static Integer parseColor(String rgb, String delimiter) {
        Integer color = null;
        if ((rgb != null) && (rgb.length() != 0)) {
            String[] rgbArray = rgb.split(delimiter);
            final int red = Integer.parseInt(rgbArray[0]);
            final int green = Integer.parseInt(rgbArray[1]);
            final int blue = Integer.parseInt(rgbArray[2]);

            // fully opaque color from the parsed components
            color = 0xff000000 | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
        }
        return color;
    }
}
