/*
 * Holds an image's size and source as strings. getWidth parses the width, returning 0 and logging
 * an error when it is null or not an integer.
 */
package com.quasatec.gametimelibrary.models;

import com.xtremelabs.utilities.Logger;

public class ClassicGameItemImage {

    private String width;
    private String height;
    private String src;

    public String getHeight() {
        return height;
    }

    public int getWidth() {
        int widthInt = 0;
        try {
            widthInt = Integer.parseInt(width);
        } catch (NumberFormatException e) {
            Logger.e("Cannot parse classic game item image width into int!");
        }

        return widthInt;
    }

    public String getImageSrc() {
        return src;
    }

}
