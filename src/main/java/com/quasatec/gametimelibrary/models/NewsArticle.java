/*
 * Holds one news article's text, author, two forms of its Eastern-time publication date and an
 * optional width-to-URL image map. The pubDate12 string is parsed to build a short elapsed-time
 * label, and pubDate is handed to CalendarUtilities for conversion to device time. Equality and
 * hashing use only the title, summary, body and both date strings, so articles that differ just in
 * category, author or images compare equal.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * represents a single news article - holds the attributes associated with an article
 */
public class NewsArticle implements Serializable {

    private static final long serialVersionUID = 2774925307659516074L;
    private String pubDate;
    private String pubDate12;
    private String itemCategory;
    private String title;
    private String summary;
    private String article;
    private String author;
    private TreeMap<Integer, String> images;
    /**
     * A marker that both date methods replace with EST or EDT before the date text is parsed.
     */
    private static final String ET = "ET";
    private static final String EST = "EST";
    /**
     * The pattern for pubDate passed to CalendarUtilities; K is the 0–11 hour field.
     */
    private static final String DATE_FORMAT = "MM/dd/yy K:mm:ss z";
    private static final String COLON = ": ";

    public NewsArticle(String mainCategory, String title, String summary, String article) {
        this(mainCategory, title, summary, article, null, null);
    }

    /**
     * Delegates with null dates and then sets author; images stay null.
     */
    public NewsArticle(String mainCategory, String title, String summary, String article, String author) {
        this(mainCategory, title, summary, article, null, null);
        this.author = author;
    }

    public NewsArticle(String mainCategory, String title, String summary, String article, String pubDate,
            String pubDate12) {
    	this.itemCategory = mainCategory;
        this.title = title;
        this.summary = summary;
        this.article = article;
        this.pubDate = pubDate;
        this.pubDate12 = pubDate12;
    }

    public NewsArticle(String mainCategory, String title, String summary, String article, String pubDate,
            String pubDate12, String author) {
        this(mainCategory, title, summary, article, pubDate, pubDate12);
        this.author = author;
    }

    public NewsArticle(String mainCategory, String title, String summary, String article, String pubDate,
            String pubDate12, TreeMap<Integer, String> images) {
    	this.itemCategory = mainCategory;
        this.title = title;
        this.summary = summary;
        this.article = article;
        this.pubDate = pubDate;
        this.pubDate12 = pubDate12;

        // Copying lets the caller reuse and clear its own map, as NewsArticleParser does. The
        // images argument must not be null here, because the TreeMap copy constructor rejects
        // null.
        this.images = new TreeMap<Integer, String>(images);
    }

    public NewsArticle(String mainCategory, String title, String summary, String article, String pubDate,
            String pubDate12, String author, TreeMap<Integer, String> images) {
        this(mainCategory, title, summary, article, pubDate, pubDate12, images);
        this.author = author;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getArticle() {
        return this.article;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getPubDate() {
        return this.pubDate;
    }

    public String getPubDate12() {
        return this.pubDate12;
    }

    /**
     * Returns the stored map itself, or null for articles built without images.
     */
    public TreeMap<Integer, String> getImages() {
        return images;
    }
    
    public String getMainItemCategory() {
    	return itemCategory;
    }

    /**
     * @return returns the string representing the amount of time that has passed from when the article was written to the current time
     */
    public String getTimeAgoString() {
        try {
            // pubDate12 must match this 12-hour pattern once "ET" is replaced.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm a z", Locale.US);
            final TimeZone timeZone = TimeZone.getTimeZone("US/Eastern");
            final Date todaysDate = new Date();
            String estString;
            // The EDT or EST suffix is chosen by whether the current moment, not the publication
            // time, falls in daylight time in US/Eastern.
            if (timeZone.inDaylightTime(todaysDate)) {
                estString = pubDate12.replace(ET, "EDT");
            } else {
                estString = pubDate12.replace(ET, EST);
            }
            Date newsPubDate = dateFormat.parse(estString);
            long msPassed = todaysDate.getTime() - newsPubDate.getTime();
            String timeAgo;
            // Each bucket floors the elapsed time. Anything under one minute, including a future
            // date, shows "1m". 5,400,000 ms (90 minutes) is under a day and gives 5400000/3600000
            // = "1h", and 10 days gives "1w".
            if (msPassed < 60000) {
                timeAgo = "1m";
            } else if (msPassed < 3600000) {
                timeAgo = (msPassed / 60000) + "m";
            } else if (msPassed < 86400000) {
                timeAgo = (msPassed / 3600000) + "h";
            } else if (msPassed < 604800000) {
                timeAgo = (msPassed / (86400000)) + "d";
            } else {
                timeAgo = (msPassed / (604800000)) + "w";
            }
            return timeAgo;
        } catch (ParseException e) {
            // On a parse failure the error is logged and the method returns null, so callers must
            // handle a missing label.
            Logger.e("Could not parse %s using format %s", pubDate12.replace(ET, EST), "MM/dd/yy hh:mm a z", e);
        }
        return null;
    }

    /**
     * @return converts the est publication date to the local time of the device
     */
    public String getConvertedPubDate() {
        // Replaces "ET" with "EST" regardless of season before the conversion.
        return CalendarUtilities.convertESTtoLocalTime(pubDate.replace(ET, EST), DATE_FORMAT);
    }

    /**
     * Fields are compared null-safely through sameValue, so two null titles match.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean answer = false;
        if (obj instanceof NewsArticle) {
            NewsArticle otherArticle = (NewsArticle) obj;
            if (sameValue(otherArticle.title, this.title) && sameValue(otherArticle.summary, this.summary) &&
                    sameValue(otherArticle.article, this.article) && sameValue(otherArticle.pubDate, this.pubDate)
                    && sameValue(otherArticle.pubDate12, this.pubDate12)) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Mixes the same five fields as equals using the 17/31 scheme, with 0 for null, so equal
     * articles get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + hashOf(title);
        result = 31 * result + hashOf(summary);
        result = 31 * result + hashOf(article);
        result = 31 * result + hashOf(pubDate);
        result = 31 * result + hashOf(pubDate12);
        return result;
    }

    private static boolean sameValue(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashOf(final String value) {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // The two dates are appended with no separator, and null fields appear as "null".
        return this.title + COLON + this.summary + COLON + this.article + COLON + this.pubDate + this.pubDate12;
    }

}
