/*
 * Builds image, feed and sponsor URLs for the screen in use, and compares URLs by their trailing
 * path. Several methods read the display metrics, either through getMetrics or from an activity's
 * default display. They turn density or width into a file-name suffix, a "WxH" label or a map key.
 * insertStringBeforeLastDot and insertNewResolutionIntoUrl do the string edits that the other
 * methods pass their chosen label to. The class keeps no mutable state.
 */
package com.quasatec.gametimelibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class UrlUtilities {
    /**
     * Public string constant with the value "url"; nothing in this class reads it.
     */
    public static final String WEB_VIEW_URL = "url";

    /**
     * Time spans in seconds: 3 minutes is 180 and 15 minutes is 900.
     */
    public static final int THREE_MINUTE_IN_SECONDS = 60 * 3;
    public static final int FIFTEEN_MINUTES_IN_SECONDS = 60 * 15;
    public static final int ONE_MINUTE_IN_SECONDS = 60;
    public static final int ONE_HOUR_IN_SECONDS = 60 * 60;
    /**
     * 12 hours: 60 * 60 * 12 gives 43200 seconds.
     */
    public static final int TWELVE_HOURS_IN_SECONDS = 60 * 60 * 12;

    public static final int FIVE_SECONDS = 5;
    public static final int THIRTY_SECONDS = 30;
    public static final int TEN_SECONDS = 10;

    public static final String TWITTER_FEED_START_URL = "http://dataint.example/league/noseason/cms/";
    public static final String TWITTER_FEED_END_URL = "/twitter.json";

    // Image assets resolution
    public static final String LOW_RES = "_ldpi";
    /**
     * The resolution suffixes are inserted before a file's last dot, so "logo.png" with the medium
     * suffix becomes "logo_mdpi.png".
     */
    public static final String MED_RES = "_mdpi";
    public static final String TVDPI_RES = "_tvdpi";
    public static final String HIGH_RES = "_hdpi";
    public static final String XHIGH_RES = "_xhdpi";
    public static final String XXHIGH_RES = "_xxhdpi";

    /**
     * Regex matching a "WxH" label such as "640x360"; insertNewResolutionIntoUrl uses it to find
     * an existing resolution in a URL.
     */
    private static final String IMAGE_RESOLUTION_PATTERN = "(\\d+x\\d+)";
    private static final String VIDEO_ICON_WIDTH_LARGE = "140";
    private static final String VIDEO_ICON_WIDTH_SMALL = "70";
    private static final String SPONSOR_BANNER_HIGH_RES_URL_MODIFIER = "@2x";
    // Screens at least this wide get the high resolution sponsor banner
    private static final int SPONSOR_BANNER_HIGH_RES_THRESHOLD = 600;
    /**
     * Default for stripURL: keep the last four slash-separated segments.
     */
    private static final int NUM_SLASHES = 4;

    /**
     * The two arrays pair by index: 320x180, 640x360 and 1280x720. They must stay the same length
     * and be sorted by width.
     */
    private static final int[] imageWidthOptions = {320, 640, 1280};
    private static final int[] imageHeightOptions = {180, 360, 720};

    public static final String stripURL(String url) {
        return stripURL(url, NUM_SLASHES);
    }

    /**
     * Walks back from the last '/' until it has seen slashesToStrip slashes, then returns the text
     * after that slash. With 4, "a/b/c/d/e/f" gives "c/d/e/f". If there are fewer slashes, the
     * search runs off the start and returns the whole string. A null url gives null.
     */
    public static final String stripURL(String url, int slashesToStrip) {
        String strippedUrl = null;
        if (url != null) {
            int index = url.lastIndexOf('/');
            int i = 1;
            // index > 0 stops the walk at the string's start, because lastIndexOf(..., -1) would
            // otherwise search again.
            while (i < slashesToStrip && index > 0) {
                index = url.lastIndexOf('/', index - 1);
                i++;
            }
            strippedUrl = url.substring(index + 1);
        }
        return strippedUrl;
    }

    /**
     * Two URLs count as equal when their last four path segments match, so the same path on
     * different hosts is equal. Two nulls are equal. A null second URL strips to null, and equals
     * then returns false.
     */
    public static final boolean isURLEquivalent(String url1, String url2) {
        boolean result;
        if (url1 == null) {
            result = (url2 == null);
        } else {
            result = stripURL(url1).equals(stripURL(url2));
        }
        return result;
    }

    public static String getTeamInfoJSON() {
        String teamDataUrl = "";
        return (teamDataUrl);
    }

    public static String getTwitterGamePulseFeedUrl(String teamName) {
        return TWITTER_FEED_START_URL + teamName + TWITTER_FEED_END_URL;
    }

    public static String setSponsorImageSizeUrl(String baseImageUrl) {
        DisplayMetrics metrics = getMetrics();

        String newImageUrl;
        if (metrics.widthPixels >= SPONSOR_BANNER_HIGH_RES_THRESHOLD) {
            newImageUrl = insertStringBeforeLastDot(baseImageUrl, SPONSOR_BANNER_HIGH_RES_URL_MODIFIER);
        } else {
            newImageUrl = baseImageUrl;
        }

        return newImageUrl;
    }

    /**
     * Picks the suffix that matches the activity's display density. A density the switch does not
     * list falls to _hdpi.
     */
    public static String setCloseGameSponsorImageSizeUrl(Activity activity, String closeGameSponsorBaseImageUrl) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A null or finishing activity is not asked for its display. The switch then runs on the
        // unfilled metrics object.
        if (activity != null && (!activity.isFinishing())) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        String imageResolution;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                imageResolution = LOW_RES;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                imageResolution = MED_RES;
                break;
            case DisplayMetrics.DENSITY_TV:
                imageResolution = TVDPI_RES;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                imageResolution = HIGH_RES;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                imageResolution = XHIGH_RES;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                imageResolution = XXHIGH_RES;
                break;
            default:
                imageResolution = HIGH_RES;
                break;
        }

        return insertStringBeforeLastDot(closeGameSponsorBaseImageUrl, imageResolution);
    }

    /**
     * Low and medium density screens get the 70-pixel icon width. All other densities get 140.
     */
    public static String getDesiredImageIconWidth() {
        DisplayMetrics metrics = getMetrics();

        String desiredIconWidthAsString;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                desiredIconWidthAsString = VIDEO_ICON_WIDTH_SMALL;
                break;
            default:
                desiredIconWidthAsString = VIDEO_ICON_WIDTH_LARGE;
                break;

        }
        return desiredIconWidthAsString;
    }

    public static DisplayMetrics getMetrics() {
        Resources resources = LibraryUtilities.getApplicationContext().getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * Inserts the text just before the last '.' anywhere in the string, so "a/b/pic.jpg" with
     * "_hdpi" gives "a/b/pic_hdpi.jpg". Returns "" when either argument is null or there is no
     * dot.
     */
    public static String insertStringBeforeLastDot(String url, String quality) {
        String url160 = "";
        if (url != null && quality != null) {
            int lastDotPosition = url.lastIndexOf('.');

            if (lastDotPosition >= 0) {
                StringBuilder sb = new StringBuilder(url);
                sb.insert(lastDotPosition, quality);
                url160 = sb.toString();
            }
        }
        return url160;
    }

   /*
    * Give a filename base on quality of screen density on the activity given.
    */

    public static String getFileNameAppendedWithQuality(Activity activity,
            String baseFilename) {
        // The activity must be non-null, because it is used directly with no check.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String fileNameWithQuality;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                fileNameWithQuality = insertStringBeforeLastDot(baseFilename, LOW_RES);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                fileNameWithQuality = insertStringBeforeLastDot(baseFilename, MED_RES);
                break;
            case DisplayMetrics.DENSITY_TV:
                fileNameWithQuality = insertStringBeforeLastDot(baseFilename, TVDPI_RES);
                break;
            // Unlisted densities share the _hdpi branch with high density. Extra-high and
            // extra-extra-high densities both map to _xhdpi here, while
            // setCloseGameSponsorImageSizeUrl gives extra-extra-high its own suffix.
            case DisplayMetrics.DENSITY_HIGH:
            default:
            	fileNameWithQuality = insertStringBeforeLastDot(baseFilename, HIGH_RES);
            	break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                fileNameWithQuality = insertStringBeforeLastDot(baseFilename, XHIGH_RES);
                break;
        }

        return fileNameWithQuality;
    }

    /**
     * Gets a new URL for hero quality images. It tries the 320x180, if larger than screen try
     * 640x360, etc.
     *
     * @param originalUrl The original url for the image.
     * @param deviceWidth The width of the device.
     */
    public static String getHeroQualityImageUrl(String originalUrl, int deviceWidth) {
        int resolutionIndex;
        // Stops at the first width larger than the device. Stepping back one then gives the widest
        // option that is no wider than the device.
        for (resolutionIndex = 0; resolutionIndex < imageWidthOptions.length; resolutionIndex++) {
            if (deviceWidth < imageWidthOptions[resolutionIndex]) {
                break;
            }
        }

        // Example traces: width 800 stops at index 2 and steps back to 640x360. Width 1500 ends
        // the loop at 3 and steps back to 1280x720. Width 200 stops at 0 and stays there, giving
        // 320x180.
        if (resolutionIndex > 0) {
            resolutionIndex -= 1;
        }

        String imageString = imageWidthOptions[resolutionIndex] + "x" +
                imageHeightOptions[resolutionIndex];
        return insertNewResolutionIntoUrl(originalUrl, imageString);
    }
    
    /**
     * Gets the smallest image that is at least as wide as the device,
     * or the largest image if none is.
     * @param imageURLHashMap image urls keyed by width
     */
    @SuppressLint("NewApi")
	public static String getBestFitImageURLFromTreeMap(TreeMap<Integer, String> imageURLHashMap) {
    	String ret = null;
    	if(imageURLHashMap != null && imageURLHashMap.size() > 0) {
			DisplayMetrics displayMetrics = getMetrics();
    		int deviceWidth = displayMetrics.widthPixels;
    		// The largest key is the fallback when no key reaches the device width. With keys
    		// {320, 640, 1280}, a width of 720 picks 1280, and a width of 1440 also falls back to
    		// 1280.
    		int resolution = imageURLHashMap.lastKey();	
			// ceilingKey comes from NavigableMap, which needs API level 9 or higher. Older
			// versions get the same answer by scanning the map's keys in ascending order for the
			// first one at least as wide.
			if(Build.VERSION.SDK_INT > 8) {
				if(imageURLHashMap.ceilingKey(deviceWidth) != null) {
					resolution = imageURLHashMap.ceilingKey(deviceWidth);
				}
			} else {
				for(Map.Entry<Integer, String> entry : imageURLHashMap.entrySet()) {					
					int key = entry.getKey();
	    			if(key >= deviceWidth) {
	    				resolution = key;
	    				break;
	    			}
				}
			}
    		ret = imageURLHashMap.get(resolution);
    	}
    	return ret;
    }
    
    /**
     * Gets the smallest image that is at least as wide as the image view,
     * or the largest image if none is or the width is not positive.
     * @param imageURLHashMap image urls keyed by width
     * @param imageViewWidth width of Imageview
     */
    @SuppressLint("NewApi")
	public static String getBestFitImageURLFromTreeMap(TreeMap<Integer, String> imageURLHashMap,
    		int imageViewWidth) {
    	String ret = null;
    	if(imageURLHashMap != null && imageURLHashMap.size() > 0) {
    		int resolution = imageURLHashMap.lastKey();	
    		// A width of zero or less, such as that of a view not yet measured, always selects the
    		// largest image.
    		if(imageViewWidth <= 0) {
    			ret = imageURLHashMap.get(resolution);
    		} else {
				// The same ceilingKey-or-scan choice as the one-argument overload, but made
				// against the view width instead of the screen width.
				if(android.os.Build.VERSION.SDK_INT > 8) {
					if(imageURLHashMap.ceilingKey(imageViewWidth) != null) {
						resolution = imageURLHashMap.ceilingKey(imageViewWidth);
					}
				} else {
	    			for(Map.Entry<Integer, String> entry : imageURLHashMap.entrySet()) {					
	    				int key = entry.getKey();
    	    			if(key >= imageViewWidth) {
    	    				resolution = key;
    	    				break;
    	    			}
    				}
	    		} 
    			ret = imageURLHashMap.get(resolution);
    		}
    	}
    	return ret;
    }    

    /**
     * Inserts the new resolution string into the url passed in. If there is an
     * existing resolution string, then it is replaced, otherwise the new
     * resolution is inserted in front of the URL suffix.
     *
     * @param originalURL   the original url to get the new URL.
     * @param newResolution the new resolution to put into the URL.
     */
    public static String insertNewResolutionIntoUrl(String originalURL, String newResolution) {
        String url = "";
        Scanner s = null;
        String existingResolution;
        // Look for a resolution string that exists in the URL already.
        try {
            // findInLine returns the first "WxH" match, or null when there is none. The finally
            // block closes the scanner on both paths.
            s = new Scanner(originalURL);
            existingResolution = s.findInLine(IMAGE_RESOLUTION_PATTERN);

            // If already a resolution, replace it. Else insert it into the
            // string.
            if (existingResolution != null && existingResolution.length() != 0) {
                // String.replace swaps every occurrence of the found label: "pic_640x360.jpg" with
                // "1280x720" becomes "pic_1280x720.jpg".
                url = replaceLabelInUrl(originalURL, existingResolution, newResolution);
            } else {
                // Without an existing label, the resolution goes in as its own dotted part:
                // "pic.jpg" becomes "pic.1280x720.jpg".
                url = insertStringBeforeLastDot(originalURL, "." + newResolution);
            }
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return url;
    }

    /**
     * Replaces every occurrence of label, not only the first. Returns null if any argument is
     * null.
     */
    public static final String replaceLabelInUrl(String url, String label, String substitution) {
        String retUrl = null;
        if ((url != null) && (label != null) && (substitution != null)) {
            retUrl = url.replace(label, substitution);
        }
        return retUrl;
    }


}
