/*
 * Plain holder for one all-star video entry shown in the media list.
 */
package com.quasatec.gametimelibrary.allstar;

import java.util.GregorianCalendar;

public class AllStarMediaItem {
    public String videoUrl;
    public String imageUrl;
    public String title;
    public GregorianCalendar publishDate;
}
