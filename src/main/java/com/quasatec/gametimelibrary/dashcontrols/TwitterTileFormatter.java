/*
 * Renders one tweet into a tile's views and wires up the tile's reply, retweet and favorite
 * buttons. formatTwitterTiles is the entry point: it clears the retweet banner, then shows either
 * the retweeted status's user and text (when the wrapped status is flagged as a retweet) or the
 * tweet's own, and finally sets the relative time and the click listeners. Tweet text goes through
 * two passes. String edits first wrap hashtags and mentions in a colored font tag and swap URLs
 * for display URLs before Html.fromHtml; Linkify then adds spans over the rendered text. The
 * isARetweet field, set while choosing the branch, later picks the date source and pattern in
 * setTime, so setTime depends on tweetIsARetweet having run first.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.baseactivity.ImageLoadingManager;
import com.quasatec.gametimelibrary.parsers.BaseUrlParseModel;
import com.quasatec.gametimelibrary.parsers.EntitiesParseModel;
import com.quasatec.gametimelibrary.parsers.HashtagsParseModel;
import com.quasatec.gametimelibrary.parsers.MediaParseModel;
import com.quasatec.gametimelibrary.parsers.RetweetedParseModel;
import com.quasatec.gametimelibrary.parsers.RetweetedUserParseModel;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.parsers.UrlsParseModel;
import com.quasatec.gametimelibrary.parsers.UserMentionsParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterPostScreen;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.utilities.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterTileFormatter {

    /**
     * Opening tag that updateTextColors puts before each hashtag and mention and closes with a
     * font end tag, so Html.fromHtml turns them into colored text.
     */
    private final static String LINK_FONT_COLOR_HTML = "<font color=\"" + "#349DC0"
            + "\">";
    /**
     * Pattern used by setTime() for a regular tweet's created-at string unless a caller passes
     * another one.
     */
    private static final String DEFAULT_TWITTER_DATE_FORMAT =
            "yyyyMMdd HH:mm:ss Z";
    /**
     * Pattern for a retweeted status's created-at string; day and month names are read in English
     * because setTime parses with Locale.US.
     */
    private static final String DEFAULT_RETWEETED_TWEET_DATE_FORMAT =
            "EEE MMM dd HH:mm:ss Z yyyy";
    /**
     * Mention links are this prefix followed by the model's screen name.
     */
    private static final String TWITTER_BASE_URL = "http://mobile.twitter.com/";
    /**
     * Hashtag links are this prefix followed by the hashtag text as stored in the model, appended
     * without encoding.
     */
    private static final String TWITTER_SEARCH_BASE_URL = "http://mobile.twitter.com/search?q=";

    private CommonActivity activity;
    protected TwitterTileHolder holder;
    protected TwitterParseModel twitterData;
    protected RetweetedParseModel retweetedTwitterData;
    /**
     * Set to true by tweetIsARetweet(); setTime() reads it to choose between the retweeted
     * status's date and the tweet's own date.
     */
    private boolean isARetweet = false;
    private TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener;
    private TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener;

    private ImageLoadingManager imageManager;
    /**
     * Passed on as the "isAllStarVideo" extra of the reply intent and to the retweet and favorite
     * tasks.
     */
    private final boolean isAllStar;

    /**
     * Only stores its collaborators and creates one image loader for the profile picture; nothing
     * is drawn until formatTwitterTiles() is called.
     */
    public TwitterTileFormatter(CommonActivity activity, TwitterTileHolder holder,
                                TwitterParseModel twitterData,
                                TwitterReweetAsyncTask.OnTwitterRetweetedListener retweetedListener,
                                TwitterFavoriteAsyncTask.OnTwitterFavoritedListener
                                        favoritedListener, boolean isAllStar) {
        this.activity = activity;
        this.twitterData = twitterData;
        this.holder = holder;
        this.onTwitterRetweetedListener = retweetedListener;
        this.onTwitterFavoritedListener = favoritedListener;
        this.imageManager = new ImageLoadingManager(activity);
        this.isAllStar = isAllStar;
    }

    /**
     * Formats all parts of the pulse tweets
     */
    public void formatTwitterTiles() {
        // Runs before the null check so that a reused holder never keeps the banner from a
        // previously shown retweet; the method checks the holder itself.
        resetDisplayRetweeted();

        if (twitterData != null && holder != null) {
            retweetedTwitterData = twitterData.getRetweetModel();

            // Besides choosing the branch, this call sets isARetweet, which setTime() below relies
            // on.
            if (tweetIsARetweet()) {
                setRetweetedTweet();
            } else {
                setRegularTweet();
            }

            setTime();

            setTwitterClickListeners();
        } else {
            // The holder is left with only the banner reset; the log shows which of the two inputs
            // was null.
            Logger.e("Trying to format Twitter Tiles without data and/or a view holder! "
                            + "Data Null=%b View Null=%b", (twitterData == null),
                    (holder == null));
        }
    }

    /**
     * Every tap handler reads the id or screen name of twitterData, the outer status, even when
     * the tile is showing a retweeted status.
     */
    protected void setTwitterClickListeners() {
        setReplyOnClickListener();
        setRetweetOnClickListener();
        setFavoriteOnClickListener();
    }

    protected void setRegularTweet() {
        setRegularUserProfile();
        setRegularTweetText();
    }

    /**
     * Without entities the raw text is still rendered, but with no colors, display URLs or links.
     */
    protected void setRegularTweetText() {
        final EntitiesParseModel entities = twitterData.getEntities();

        if (entities != null) {
            setTweetText(twitterData.getText(), entities.getUrlsParseModelList(),
                    entities.getHashtagsParseModelList(),
                    entities.getUserMentionsParseModelList(), entities.getMediasParseModelList());
        } else {
            setTweetText(twitterData.getText(), null, null, null, null);
        }
    }

    /**
     * Author, handle and image come from the retweeted user and the text comes from the retweeted
     * status. The banner names the outer tweet's author, the account that did the retweet.
     */
    private void setRetweetedTweet() {
        final RetweetedUserParseModel retweetedUserParseModel =
                retweetedTwitterData.getRetweetedUserParseModel();
        setRetweetedUserProfile(retweetedUserParseModel);
        setRetweetedTweetText();
        displayRetweetedStatusText();
    }

    private void setRetweetedTweetText() {
        final EntitiesParseModel entities = retweetedTwitterData.getEntities();

        if (entities != null) {
            setTweetText(retweetedTwitterData.getText(), entities.getUrlsParseModelList(),
                    entities.getHashtagsParseModelList(),
                    entities.getUserMentionsParseModelList(), entities.getMediasParseModelList());
        } else {
            setTweetText(retweetedTwitterData.getText(), null, null, null, null);
        }
    }

    protected void setRegularUserProfile() {
        setAuthor(twitterData.getAuthor());
        setScreenName(twitterData.getScreenName());
        setProfileImage(twitterData.getProfileImageUrl());
    }

    /**
     * With a null user model the author, handle and image views keep whatever they showed before.
     */
    protected void setRetweetedUserProfile(RetweetedUserParseModel retweetedUserParseModel) {
        if (retweetedUserParseModel != null) {
            setAuthor(retweetedUserParseModel.getName());
            setScreenName(retweetedUserParseModel.getScreenName());
            setProfileImage(retweetedUserParseModel.getProfileImageUrl());
        }
    }

    /**
     * Unlike resetDisplayRetweeted(), this method dereferences both banner views directly.
     */
    protected void displayRetweetedStatusText() {
        holder.retweetLayout.setVisibility(View.VISIBLE);
        holder.retweetUserName.setText(twitterData.getAuthor());
    }

    /**
     * Hides and empties the banner. It does nothing when the holder or either banner view is null,
     * as with a layout that has no retweet views.
     */
    protected void resetDisplayRetweeted() {
        if (holder != null && holder.retweetLayout != null && holder.retweetUserName != null) {
            holder.retweetLayout.setVisibility(View.GONE);
            holder.retweetUserName.setText("");
        }
    }

    /**
     * Counts as a retweet only when a retweet model exists and its retweeted-status string equals
     * "true" ignoring case: "TRUE" qualifies, while "false" or "1" does not. The string must be
     * non-null whenever the model exists.
     */
    private boolean tweetIsARetweet() {
        boolean result = true;

        if (retweetedTwitterData == null || !retweetedTwitterData.getRetweetedStatus()
                .equalsIgnoreCase("true")) {
            result = false;
        } else {
            isARetweet = true;
        }

        return result;
    }

    /**
     * Sets the time text for the tweet with the default date format
     */
    protected void setTime() {
        // Subclasses whose data uses another created-at layout can call the overload with their
        // own pattern.
        setTime(DEFAULT_TWITTER_DATE_FORMAT);
    }

    /**
     * Sets the time text for the tweet given a date format
     *
     * @param tweetCreatedDateFormat Date Format of the tweet created at date string
     */
    protected void setTime(String tweetCreatedDateFormat) {
        String tweetTime;

        // For a retweet the pattern argument is ignored and DEFAULT_RETWEETED_TWEET_DATE_FORMAT is
        // used.
        if (isARetweet) {
            tweetTime = retweetedTwitterData.getCreatedAt();
        } else {
            tweetTime = twitterData.getCreatedAt();
        }

        // Locale.US keeps day names, month names and digits parseable the same way whatever the
        // device locale.
        SimpleDateFormat tweetformat =
                new SimpleDateFormat((isARetweet) ? DEFAULT_RETWEETED_TWEET_DATE_FORMAT
                        : tweetCreatedDateFormat, Locale.US);

        // The current time is formatted and reparsed through the same pattern. Both patterns stop
        // at seconds, so milliseconds are dropped and the two dates are compared at the same
        // precision.
        Calendar currentCalender = Calendar.getInstance();
        String currentTime = tweetformat.format(currentCalender.getTime());

        Date currentDate = null;
        Date tweetDate = null;

        // A parse failure is logged and leaves the date null. The null date is still passed to
        // CalendarUtilities.getTimeAgo below.
        try {
            currentDate = tweetformat.parse(currentTime);
        } catch (ParseException e) {
            Logger.e("Twitter Game Pulse Formatter Error: Trying to parse current date: %s", e);
        }

        try {
            tweetDate = tweetformat.parse(tweetTime);
        } catch (ParseException e) {
            Logger.e("Twitter Game Pulse Formatter Error: Trying to parse tweet date: %s", e);
        }

        // This is the only holder view checked for null in this method.
        if (holder.timePosted != null) {
            holder.timePosted.setText(CalendarUtilities.getTimeAgo(currentDate, tweetDate));
        }

    }

    private void setAuthor(String author) {
        // A null author leaves the previous text in a reused view.
        if (author != null) {
            holder.author.setText(author);
        }
    }

    private void setScreenName(String screenName) {
        if (screenName != null) {
            // Prefixes the handle, so "abc" is shown as "@abc".
            holder.screenName.setText("@" + screenName);
        }
    }

    /**
     * Content must be set first because Linkify scans the TextView's current text, which
     * updateTweetContent has just replaced.
     */
    protected void setTweetText(final String tweetText, final List<UrlsParseModel> urls,
                                final List<HashtagsParseModel> hashtags,
                                final List<UserMentionsParseModel> userMentions,
                                final List<MediaParseModel> medias) {
        updateTweetContent(tweetText, urls, hashtags, userMentions, medias);
        updateTweetLinks(urls, hashtags, userMentions, medias);
    }

    private void updateTweetLinks(final List<UrlsParseModel> urls,
                                  final List<HashtagsParseModel> hashtags,
                                  final List<UserMentionsParseModel> userMentions,
                                  final List<MediaParseModel> medias) {
        // Hashtag and mention spans exist when stripUnderlines runs, so only they lose their
        // underline. URL and media links are added afterwards and keep the default underline.
        addLinksForHashtags(hashtags);
        addLinksForUserMentions(userMentions);

        stripUnderlines(holder.tweetText);

        addLinksForUrls(urls);
        // Media entries are matched through their display URL exactly like plain URLs.
        addLinksForUrls(medias);
    }

    private void updateTweetContent(String tweet, final List<UrlsParseModel> urls,
                                    final List<HashtagsParseModel> hashtags,
                                    final List<UserMentionsParseModel> userMentions,
                                    final List<MediaParseModel> medias) {
        // Order matters: font tags are added first, then URLs are swapped for display URLs, and
        // then Html.fromHtml turns the tags into colored spans. For example, "Go #abc" becomes "Go
        // " followed by "#abc" inside the font tag and its closing tag.
        tweet = updateTextColors(tweet, hashtags, userMentions);
        tweet = replaceUrlsWithDisplayUrls(tweet, urls);
        tweet = replaceUrlsWithDisplayUrls(tweet, medias);

        // Only this one entity is rewritten here before the string is parsed as HTML.
        tweet = tweet.replace("&amp;", "&");

        holder.tweetText.setText(Html.fromHtml(tweet));
    }

    /**
     * String.replace is literal and replaces every occurrence of each URL with its display form.
     * An empty or null list returns the text unchanged, and each entry's URL and display URL must
     * be non-null.
     */
    private String replaceUrlsWithDisplayUrls(String tweet,
                                              List<? extends BaseUrlParseModel> urls) {
        if (urls != null && urls.size() > 0) {
            for (BaseUrlParseModel urlLink : urls) {
                tweet = tweet.replace(urlLink.getUrl(), urlLink.getDisplayUrl());
            }
        }
        return tweet;
    }

    /**
     * Runs one Linkify pass per entry, matching the display text case-insensitively. The transform
     * filter ignores the matched text and returns the entry's full URL, so the link opens the real
     * address even though the shorter display form is what is shown.
     */
    private void addLinksForUrls(final List<? extends BaseUrlParseModel> urls) {
        if (urls != null && urls.size() > 0) {
            for (final BaseUrlParseModel urlLink : urls) {
                Linkify.TransformFilter urlFilter = new Linkify.TransformFilter() {
                    @Override public final String transformUrl(final Matcher match,
                                                               String url) {
                        return new String(urlLink.getUrl());
                    }
                };

                // the display url is matched literally, it may contain regex characters
                final Pattern urlPattern = Pattern
                        .compile(Pattern.quote(urlLink.getDisplayUrl()), Pattern.CASE_INSENSITIVE);

                Linkify
                        .addLinks(holder.tweetText, urlPattern, null, null,
                                urlFilter);
            }
        }
    }

    private void addLinksForUserMentions(final List<UserMentionsParseModel> userMentions) {
        if (userMentions != null && userMentions.size() > 0) {
            for (final UserMentionsParseModel userMention : userMentions) {
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override public final String transformUrl(final Matcher match,
                                                               String url) {
                        return new String(TWITTER_BASE_URL + userMention.getScreenName());
                    }
                };

                //we need to make sure to add the "@" in front to make sure we don't link just
                // a word.
                final Pattern userMentionPattern = Pattern
                        .compile("@" + userMention.getScreenName(), Pattern.CASE_INSENSITIVE);

                // An empty scheme means the transformed URL is used with no prefix added.
                Linkify
                        .addLinks(holder.tweetText, userMentionPattern, "", null,
                                mentionFilter);
            }
        }
    }

    /**
     * Works like the mention pass, using "#" plus the hashtag text as the pattern and a search
     * link built from the stored hashtag text as the target.
     */
    private void addLinksForHashtags(final List<HashtagsParseModel> hashtags) {
        if (hashtags != null && hashtags.size() > 0) {
            for (final HashtagsParseModel hashtag : hashtags) {
                Linkify.TransformFilter hashTagFilter = new Linkify.TransformFilter() {
                    @Override public final String transformUrl(final Matcher match,
                                                               String url) {
                        return new String(TWITTER_SEARCH_BASE_URL + hashtag.getText());
                    }
                };

                final Pattern hashTagPattern = Pattern
                        .compile("#" + hashtag.getText(), Pattern.CASE_INSENSITIVE);

                Linkify
                        .addLinks(holder.tweetText, hashTagPattern, "", null,
                                hashTagFilter);
            }
        }
    }

    /**
     * replaceAll reads the first argument as a regular expression and matches case-sensitively,
     * while the later Linkify patterns ignore case. Hashtags are wrapped before mentions.
     */
    private String updateTextColors(String tweet, final List<HashtagsParseModel> hashtags,
                                    final List<UserMentionsParseModel> userMentions) {
        if (hashtags != null && hashtags.size() > 0) {
            for (final HashtagsParseModel hashtag : hashtags) {
                tweet = tweet.replaceAll("#" + hashtag.getText(),
                        LINK_FONT_COLOR_HTML + "#" + hashtag.getText() + "</font>");
            }
        }

        if (userMentions != null && userMentions.size() > 0) {
            for (final UserMentionsParseModel userMention : userMentions) {
                tweet = tweet.replaceAll("@" + userMention.getScreenName(),
                        LINK_FONT_COLOR_HTML + "@" + userMention.getScreenName() + "</font>");
            }
        }

        return tweet;
    }

    /**
     * Copies the text into a new SpannableString and replaces each URLSpan with one that has the
     * same URL and range but no underline. The copy is then set back on the view, so spans added
     * after this keep their underline.
     */
    private void stripUnderlines(final TextView textView) {
        final Spannable s = new SpannableString(textView.getText());
        final URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            final int start = s.getSpanStart(span);
            final int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    private void setProfileImage(String profileImageUrl) {
        // If either the view or the URL is null, nothing is loaded and a reused view keeps its old
        // image.
        if (holder.profileImage != null && profileImageUrl != null) {
            this.imageManager.loadImage(holder.profileImage, profileImageUrl);
        }

    }

    /**
     * Builds a post-screen intent carrying the outer tweet's screen name and the isAllStar flag.
     * If the user is not authenticated and saved, that intent is wrapped as the "next_intent"
     * extra of the configured authentication screen, which is started instead.
     */
    private void setReplyOnClickListener() {
        holder.twitterReplyTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent nextIntent =
                        new Intent(activity, TwitterPostScreen.class);
                nextIntent.putExtra("reply_user_name",
                        twitterData.getScreenName());
                nextIntent.putExtra("isAllStarVideo", isAllStar);
                if (TwitterUtils.isAuthenticatedAndSaved()) {

                    activity.startActivity(nextIntent);

                } else {

                    final Intent authIntent = new Intent(activity, CommonApplication.getApp()
                            .getSettings().getTwitterAuthenticationScreenClass());
                    authIntent.putExtra("next_intent", nextIntent);

                    activity.startActivity(authIntent);
                }
            }
        });
    }

    /**
     * When authenticated, starts a retweet with the id parsed by Long.valueOf, which throws
     * NumberFormatException on a non-numeric id; a null id shows a toast instead. Otherwise it
     * opens the authentication screen for result with request code 1 and redirect flag 1, adding
     * the status id only when it is present.
     */
    private void setRetweetOnClickListener() {
        holder.twitterRetweetTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwitterUtils.isAuthenticatedAndSaved()) {
                    final TwitterActionsManager twitterActionsManager =
                            new TwitterActionsManager(activity);
                    if (twitterData.getId() != null) {
                        twitterActionsManager.startTwitterRetweet(onTwitterRetweetedListener,
                                Long.valueOf(twitterData.getId()), isAllStar);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.twitter_retweet_error),
                                Toast.LENGTH_SHORT).show();
                        Logger.e("Trying to retweet without a Twitter Post Id!");
                    }
                } else {
                    final Intent intent = new Intent(activity, CommonApplication.getApp()
                            .getSettings().getTwitterAuthenticationScreenClass());
                    intent.putExtra("should_redirect_after_login", 1);
                    if (twitterData.getId() != null) {
                        intent.putExtra("twitter_status_id",
                                Long.valueOf(twitterData.getId()).longValue());
                    } else {
                        Logger.e("Trying to retweet without a Twitter Post Id!");
                    }
                    activity.startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Mirrors the retweet handler, but calls the favorite task and uses 2 for both the redirect
     * flag and the request code, so the result handler can tell the two actions apart.
     */
    private void setFavoriteOnClickListener() {
        holder.twitterFavoriteTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwitterUtils.isAuthenticatedAndSaved()) {
                    final TwitterActionsManager twitterActionsManager =
                            new TwitterActionsManager(activity);
                    if (twitterData.getId() != null) {
                        twitterActionsManager.startTwitterFavorite(onTwitterFavoritedListener,
                                Long.valueOf(twitterData.getId()), isAllStar);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.twitter_favorite_error),
                                Toast.LENGTH_SHORT).show();
                        Logger.e("Trying to favorite without a Twitter Post Id!");
                    }
                } else {
                    final Intent intent = new Intent(activity, CommonApplication.getApp()
                            .getSettings().getTwitterAuthenticationScreenClass());
                    intent.putExtra("should_redirect_after_login", 2);
                    if (twitterData.getId() != null) {
                        intent.putExtra("twitter_status_id",
                                Long.valueOf(twitterData.getId()).longValue());
                    } else {
                        Logger.e("Trying to favorite without a Twitter Post Id!");
                    }
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Keeps URLSpan's click handling and link color but switches off the underline; installed by
     * stripUnderlines().
     */
    private class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass sets the link color and underline first, and the next line then
            // overrides the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
