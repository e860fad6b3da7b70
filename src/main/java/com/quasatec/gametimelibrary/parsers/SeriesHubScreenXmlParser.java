/*
 * Builds a SeriesHubScreenXmlContent from a series hub XML feed by walking it with one
 * XmlPullParser that every helper shares and advances in turn. parse creates the parser, then
 * parseHomeScreenContent resets the static state and, at the channels tag, hands off to
 * parseChannel, which reads each channel's title, teamCode and category and dispatches to
 * parseNews, parseVideo or parseTwitter. Each of those consumes events until its channel closes
 * and then returns, so the single cursor moves back and forth between methods. Twitter items are
 * split further into URL, mention, hashtag and retweet sub-walks, and each tweet is routed to the
 * team-one, team-two or addNBATweet list using the static channel state.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeriesHubScreenXmlParser extends CachableModelParser {

    /**
     * Compared against the lowercased channel title in parseTwitter to decide whether the title's
     * last word becomes the tweets' parent handle.
     */
    private static final String TWITTER_CHANNEL_TITLE_LOWER_CASE = "twitter";

    // These names aren't pretty, but helps to get twitter handle.
    private static String channelTitle;
    /**
     * Set by parseChannel from a teamCode tag and cleared after every Twitter category, so a code
     * applies only to the next Twitter channel; channelTitle, by contrast, is never cleared
     * between channels.
     */
    private static String teamCode; // If this doesn't exist, the tweets are Platform (or global).
    /**
     * These three fields are static. They are reset at the start of each parse call and are shared
     * by all instances, so parses run one at a time. isParsingTeamOne flips only after a Twitter channel with a team
     * code, so of two team channels in a feed, the first goes to team one and the second to team
     * two.
     */
    private static boolean isParsingTeamOne = true;

    @Override
    public CachableModel<SeriesHubScreenXmlContent> parse(InputStream inputStream) {
        XmlPullParser parser = null;
        CachableModel model = null;
        SeriesHubScreenXmlContent content = null;

        // Create an parser for this specific stream, and start getting the content.
        try {
            // A new parser is made per call; the null encoding passed to setInput lets the parser
            // detect the encoding from the input itself.
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Setup failure returns null rather than a model, whereas a failure during parsing
            // below still yields a CachableModel, wrapping null content.
            return model;
        }

        try {
            content = parseHomeScreenContent(parser);
        } catch (Exception e) {
            Logger.ex(
                    "An error has occurred while getting the content for the home screen.", e);
        }

        // content is null here if parseHomeScreenContent threw, because its partially filled
        // object is lost with the exception.
        model = new CachableModel<>(content);
        return model;
    }

    /**
     * The helpers return nothing; they add articles, videos and tweets straight into the content
     * object created here, which is returned once the walk ends.
     */
    private static synchronized SeriesHubScreenXmlContent parseHomeScreenContent(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        SeriesHubScreenXmlContent content = new SeriesHubScreenXmlContent();
        channelTitle = null;
        teamCode = null;
        isParsingTeamOne = true;

        int eventType = parser.getEventType();
        String name;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, so name is only compared inside the START_TAG and
            // END_TAG branches, here and in every helper below.
            name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if(name.equals("channels")) {
                    // parseChannel has no early return and keeps reading until the parser reaches
                    // the end of the document, so the rest of the feed is handled there.
                    parseChannel(parser, content);
                }
            }

            eventType = parser.next();
        }

        return content;
    }

    /**
     * Walks every channel after the channels tag, recording each title and teamCode, and on a
     * category tag hands the shared parser to the matching sub-parser, which returns at that
     * channel's closing tag. Title and teamCode are read only here, so they must come before
     * category within a channel to affect that channel's Twitter parse.
     */
    private static void parseChannel(XmlPullParser parser, SeriesHubScreenXmlContent content)
            throws XmlPullParserException, IOException {
        // Move to category tag
        int eventType = parser.getEventType();
        String name;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {

                if (name.equals("category")) {
                    // nextText leaves the parser on the closing category tag, so each sub-parser
                    // starts from an END_TAG event that none of them acts on.
                    String category = parser.nextText();

                    // A category other than these three is skipped, and this loop keeps reading
                    // that channel's children, so a title tag inside it overwrites channelTitle.
                    if (category.equals("News")) {
                        parseNews(parser, content, category);
                    } else if (category.equals("Video")) {
                        parseVideo(parser, content, category);
                    } else if (category.equals("Twitter")) {
                        // teamCode and channelTitle are whatever was last read before this
                        // category; channelTitle may still hold an earlier channel's title if this
                        // channel has none.
                        parseTwitter(parser, content, isParsingTeamOne, teamCode, channelTitle);

                        // A teamcode is always received for twitter except for global/platform twitter feed.
                        // Only toggle if there is a team code and only for team tweets.
                        if (StringUtilities.nonEmptyString(teamCode)) {
                            // Set to Team Two next.
                            isParsingTeamOne = !isParsingTeamOne;
                        }
                        // Reset the team code after it is used.
                        teamCode = null;
                    }
                } else if (name.equals("title")) {
                    channelTitle = parser.nextText();
                } else if (name.equals("teamCode")) {
                    // The code stays set until the next Twitter category uses and clears it, so a
                    // code seen on a News or Video channel carries forward to the next Twitter
                    // channel.
                    teamCode = parser.nextText();
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Collects each item's fields until its closing item tag, then adds a NewsArticle; tags are
     * matched by name at any depth, and the walk ends at the closing channel tag.
     */
    private static void parseNews(XmlPullParser parser, SeriesHubScreenXmlContent content,
            String category) throws XmlPullParserException, IOException {
        String name;
        int eventType = parser.getEventType();

        String title = null;
        String shortText = null;
        String description = null;
        String pubDate = null;
        String pubDate12 = null;
        String author = null;
        // Keyed by image width, so images are ordered by ascending width and a second image with
        // the same width replaces the first.
        TreeMap<Integer, String> imageMap = new TreeMap<>();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("title")) {
                    title = parser.nextText();
                } else if (name.equals("short")) {
                    shortText = parser.nextText();
                } else if (name.equals("description")) {
                    description = parser.nextText();
                } else if (name.equals("pubDate")) {
                    pubDate = parser.nextText();
                } else if (name.equals("pubDate12")) {
                    pubDate12 = parser.nextText();
                } else if (name.equals("author")) {
                    author = parser.nextText();
                } else if (name.equals("image")) {
                    String newWidth = parser.getAttributeValue(null, "width");
                    // An image without a width attribute is stored under -1, which sorts before
                    // every real width: widths 640, none, 320 give keys -1, 320, 640. A
                    // non-numeric width throws from parseInt, which ends the whole parse with null
                    // content.
                    int width = -1;
                    if(newWidth != null) {
                        width = Integer.parseInt(newWidth);
                    }
                    String url = parser.nextText();
                    imageMap.put(width, url);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("item")) {
                    // An item with no image uses the shorter constructor instead of passing an
                    // empty map.
                    if(imageMap.size() > 0) {
                        // Create and add a new article to the content object.
                        content.addArticle(new NewsArticle(category, title, shortText, description, pubDate, pubDate12,
                                author, imageMap));
                        imageMap.clear();
                    } else {
                        content.addArticle(new NewsArticle(category, title, shortText, description, pubDate, pubDate12,
                                author));
                    }
                    title = null;
                    shortText = null;
                    description = null;
                    pubDate = null;
                    pubDate12 = null;
                    author = null;
                } else if (name.equals("channel")) {
                    // Returning at the closing channel tag hands the parser back to parseChannel,
                    // whose next() call moves past that tag.
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Same walk as parseNews, and likewise every field is reset after each item, so a tag missing
     * from one video never takes the previous video's value.
     */
    private static void parseVideo(XmlPullParser parser, SeriesHubScreenXmlContent content,
            String category) throws XmlPullParserException, IOException {
        String name;
        int eventType;

        String adVideoId = null;
        String pubDate = null;
        String pubDate12 = null;
        String title = null;
        String description = null;
        String webLink = null;
        String highResLink = null;
        String medResLink = null;
        String lowResLink = null;
        // Filled from category tags inside each item; a new list is created after each video
        // instead of clearing this one, so a list already given to HomeScreenFeedVideo is not
        // changed afterward by this method.
        List<String> experiments = new ArrayList<>();
        TreeMap<Integer, String> imageMap = new TreeMap<>();

        eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {

                if (name.equals("adVideoID")) {
                    adVideoId = parser.nextText();
                } else if (name.equals("pubDate")) {
                    pubDate = parser.nextText();
                } else if (name.equals("pubDate12")) {
                    pubDate12 = parser.nextText();
                } else if (name.equals("title")) {
                    title = parser.nextText();
                } else if (name.equals("description")) {
                    description = parser.nextText();
                } else if (name.equals("link")) {
                    webLink = parser.nextText();
                } else if (name.equals("enclosure")) {
                    // The res attribute picks which of the three link slots the url attribute
                    // fills; a later enclosure with the same res overwrites an earlier one, and
                    // other res values are logged and dropped.
                    String res = parser.getAttributeValue(null, "res");
                    if (res.equals("high")) {
                        highResLink = parser.getAttributeValue(null, "url");
                    } else if (res.equals("medium")) {
                        medResLink = parser.getAttributeValue(null, "url");
                    } else if (res.equals("low")) {
                        lowResLink = parser.getAttributeValue(null, "url");
                    } else {
                        Logger.e("Found a link which is not labeled high, med, or low.");
                    }
                } else if (name.equals("image")) {
                    // Unlike parseNews, width is required here: a missing or non-numeric width
                    // makes parseInt throw, which ends the whole parse with null content.
                    int width = Integer.parseInt(parser.getAttributeValue(null, "width"));
                    String url = parser.nextText();
                    imageMap.put(width, url);
                } else if (name.equals("category")) {
                    // These category tags are per-item metadata, separate from the channel-level
                    // category that parseChannel already consumed with nextText.
                    experiments.add(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("item")) {
                    // Create and add a new video to the content object.
                    HomeScreenFeedVideo v = new HomeScreenFeedVideo(category, adVideoId, pubDate,
                            pubDate12, title, description, webLink, highResLink, medResLink,
                            lowResLink, imageMap, experiments);
                    content.addVideo(v);
                    imageMap.clear();
                    // Re-initialize strings.
                    adVideoId = null;
                    pubDate = null;
                    pubDate12 = null;
                    title = null;
                    description = null;
                    webLink = null;
                    highResLink = null;
                    medResLink = null;
                    lowResLink = null;
                    // Reset list of experiments.
                    experiments = new ArrayList<>();
                } else if (name.equals("channel")) {
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * @param content            content
     * @param isParsingTeamOne   is parsing team one
     * @param currentTeamAbScope current team ab scope
     * @param currentChannelName current channel name
     * @throws XmlPullParserException
     * @throws IOException
     */
    private static void parseTwitter(XmlPullParser parser, SeriesHubScreenXmlContent content,
            boolean isParsingTeamOne, String currentTeamAbScope, String currentChannelName)
            throws XmlPullParserException, IOException {

        // Walks one Twitter channel: each item's fields fill a fresh TwitterParseModel, nested
        // urls, userMentions, hashtags and originUser blocks are read by their own helpers, and at
        // the closing item tag the tweet is completed and added to one of three lists.
        // isParsingTeamOne and the team code are the caller's values and stay fixed for the whole
        // channel.
        String name;
        int eventType;

        // Current twitter handler
        String currentParentTwitterHandler = "";
        // Twitter parser models
        TwitterParseModel twitterModel = new TwitterParseModel();
        EntitiesParseModel entitiesModel = new EntitiesParseModel();
        List<UrlsParseModel> urlPaserModelList = new ArrayList<>();
        List<UserMentionsParseModel> userMentionsParseModelList = new ArrayList<>();
        List<HashtagsParseModel> hashtagsParseModelList = new ArrayList<>();
        // Retweeted model
        RetweetedParseModel retweetedModel = null; // Only need RetweetedParseModel when it's a retweet.
        RetweetedUserParseModel userWhoRetweetedModel = null; // Only set when retweeting.

        // Set the current twitter handle if available.
        if(StringUtilities.nonEmptyString(currentChannelName)
                && currentChannelName.toLowerCase().contains(TWITTER_CHANNEL_TITLE_LOWER_CASE)) {
            // The handle is the title's last space-separated word, so "Team Twitter abc" gives
            // "abc"; a title with no space, or ending in a space, leaves the handle empty.
            int lastWhiteSpaceIndex = currentChannelName.lastIndexOf(' ');
            if(lastWhiteSpaceIndex >= 0 && (lastWhiteSpaceIndex + 1) < currentChannelName.length()) {
                currentParentTwitterHandler = currentChannelName.substring(lastWhiteSpaceIndex + 1);
            }
        }

        eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                // Each item starts with fresh models and null entity lists, so a tweet without a
                // urls, userMentions or hashtags block carries no list for it, and retweet data
                // never carries over from the previous tweet.
                if (name.equals("item")) {
                    // Reset Models
                    twitterModel = new TwitterParseModel();
                    entitiesModel = new EntitiesParseModel();
                    urlPaserModelList = null;
                    userMentionsParseModelList = null;
                    hashtagsParseModelList = null;
                    retweetedModel = null;
                    userWhoRetweetedModel = null;
                } else if (name.equals("postText")) {
                    twitterModel.setText(parser.nextText());
                } else if (name.equals("userName")) {
                    twitterModel.setAuthor(parser.nextText());
                } else if (name.equals("screenName")) {
                    // screenName and profileImageUrl tags inside userMentions and originUser are
                    // consumed by their helpers, so only the tweet's own values reach these
                    // branches.
                    twitterModel.setScreenName(parser.nextText());
                } else if (name.equals("profileImageUrl")) {
                    twitterModel.setProfileImageUrl(parser.nextText());
                } else if (name.equals("pubDate")) {
                    twitterModel.setCreatedAt(parser.nextText());
                } else if (name.equals("postId")) {
                    twitterModel.setId(parser.nextText());
                } else if (name.equals("urls")) {
                    urlPaserModelList = new ArrayList<>();
                    // The helper returns at the closing urls tag, so this loop continues with the
                    // item's remaining tags.
                    parserTwitterUrls(parser, urlPaserModelList);
                } else if (name.equals("userMentions")) {
                    userMentionsParseModelList = new ArrayList<>();
                    parseUserMentions(parser, userMentionsParseModelList);
                } else if (name.equals("hashtags")) {
                    hashtagsParseModelList = new ArrayList<>();
                    parseHashtags(parser, hashtagsParseModelList);
                } else if (name.equals("originUser")) {
                    // Both retweet models are created together, so addRetweetModelIfExist attaches
                    // them exactly for items that contained an originUser tag.
                    retweetedModel = new RetweetedParseModel();
                    userWhoRetweetedModel = new RetweetedUserParseModel();
                    // Go deeper and parse the next values.
                    parseRetweetScreenNames(parser, userWhoRetweetedModel);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("item")) {
                    if (twitterModel != null) {
                        // Add entities model
                        addEntitiesModel(twitterModel, entitiesModel, urlPaserModelList,
                                userMentionsParseModelList, hashtagsParseModelList);
                        addRetweetModelIfExist(twitterModel, retweetedModel,
                                userWhoRetweetedModel);
                        // Every tweet in the channel gets the same handle, which may be empty.
                        twitterModel.setParentTwitterHandle(currentParentTwitterHandler);

                        // Platform tweets may have no team code; only log when the
                        // channel handle isn't an NBA one.
                        if (currentTeamAbScope != null) {
                            twitterModel.setTeamCode(currentTeamAbScope);
                        } else if (currentParentTwitterHandler != null && !currentParentTwitterHandler
                                .toLowerCase().contains("nba")) {
                            Logger.e("No team code found in series hub feed twitter parser!");
                        }

                        // Add model to arraylist
                        if (StringUtil.isEmpty(currentTeamAbScope)) {
                            content.addNBATweet(twitterModel);
                        } else if (isParsingTeamOne) {
                            content.addTeamOneTweet(twitterModel);
                        } else {
                            content.addTeamTwoTweet(twitterModel);
                        }
                    }
                } else if (name.equals("channel")) {
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Links the retweeted user into the retweet model and attaches it to the tweet, only when
     * parseTwitter created both for this item.
     */
    private static void addRetweetModelIfExist(TwitterParseModel twitterModel,
            RetweetedParseModel rtModel, RetweetedUserParseModel rtUserModel) {
        if (rtModel != null && rtUserModel != null) {
            rtModel.setRetweetedUserParseModel(rtUserModel);
            twitterModel.setRetweetModel(rtModel);
        }
    }

    /**
     * Copies each non-null list into the entities model and attaches it to the tweet only if any
     * of its three getters is non-null afterward. A block that was present but yielded no entries
     * still passes a non-null, empty list here.
     */
    private static void addEntitiesModel(TwitterParseModel twitterModel,
            EntitiesParseModel entitiesModel, List<UrlsParseModel> urlArrModel,
            List<UserMentionsParseModel> userMentionsParseModel,
            List<HashtagsParseModel> hashtagsParseModel) {
        if (entitiesModel != null) {
            // Set URLs
            if (urlArrModel != null) {
                entitiesModel.setUrlsModelList(urlArrModel);
            }
            // Set UserMentions
            if (userMentionsParseModel != null) {
                entitiesModel.setUserMentionsParseModelList(userMentionsParseModel);
            }
            // Set Hashtags
            if (hashtagsParseModel != null) {
                entitiesModel.setHashtagsModelList(hashtagsParseModel);
            }
            // Add to tweet model if have
            if (entitiesModel.getHashtagsParseModelList() != null ||
                    entitiesModel.getUrlsParseModelList() != null ||
                    entitiesModel.getUserMentionsParseModelList() != null) {
                twitterModel.setEntities(entitiesModel);
            }
        }
    }

    private static void parserTwitterUrls(XmlPullParser parser,
            List<UrlsParseModel> urlArrParseModel) throws XmlPullParserException, IOException {
        String name;
        int eventType;

        eventType = parser.getEventType();
        UrlsParseModel urlsParseModel = null;
        // Counted per urls block, as each call starts at zero; two entries produce url start tags
        // counted 1 to 4.
        int urlTagCount = 0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("url")) {
                    // Odd "url" tags open a new entry, even ones hold the URL text.
                    urlTagCount++;
                    if (urlTagCount % 2 != 0) {
                        urlsParseModel = new UrlsParseModel();
                    } else {
                        urlsParseModel.setUrl(parser.nextText());
                    }
                } else if (name.equals("expandedUrl")) {
                    urlsParseModel.setExpandedUrl(parser.nextText());
                } else if (name.equals("displayUrl")) {
                    urlsParseModel.setDisplayUrl(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // nextText has already consumed each inner closing url tag, so this branch fires
                // once per entry, on the outer close, and keeps the entry only if any of its three
                // values was read.
                if (name.equals("url")) {
                    if (urlArrParseModel != null && (urlsParseModel.getUrl() != null ||
                            urlsParseModel.getDisplayUrl() != null ||
                            urlsParseModel.getExpandedUrl() != null)) {
                        urlArrParseModel.add(urlsParseModel);
                    }
                } else if (name.equals("urls")) {
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    private static void parseUserMentions(XmlPullParser parser,
            List<UserMentionsParseModel> userMentionsParseModel)
            throws XmlPullParserException, IOException {
        String name;
        int eventType;

        eventType = parser.getEventType();
        // A model is made at each screenName and added at the closing userMention tag only if its
        // screen name is non-null; the walk ends at the closing userMentions tag.
        UserMentionsParseModel userMentions = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("screenName")) {
                    userMentions = new UserMentionsParseModel();
                    userMentions.setScreenName(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("userMention")) {
                    if (userMentionsParseModel != null && userMentions != null) {
                        if (userMentions.getScreenName() != null) {
                            userMentionsParseModel.add(userMentions);
                        }
                    }
                } else if (name.equals("userMentions")) {
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    private static void parseHashtags(XmlPullParser parser,
            List<HashtagsParseModel> hashtagsModelList) throws XmlPullParserException, IOException {
        String name;
        int eventType;

        eventType = parser.getEventType();
        // A model is made at each text tag and added at the closing hashtag tag only if its text
        // is non-null; the walk ends at the closing hashtags tag.
        HashtagsParseModel hashtagsModel = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("text")) {
                    hashtagsModel = new HashtagsParseModel();
                    hashtagsModel.setText(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("hashtag")) {
                    if (hashtagsModelList != null && hashtagsModel != null && hashtagsModel
                            .getText() != null) {
                        hashtagsModelList.add(hashtagsModel);
                    }
                } else if (name.equals("hashtags")) {
                    return;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Fills the original author's name, screen name and image from originUser's children and
     * returns at its closing tag, so parseTwitter resumes after the whole block.
     */
    private static void parseRetweetScreenNames(XmlPullParser xmlParser,
            RetweetedUserParseModel userWhoRetweetedModel)
            throws XmlPullParserException, IOException {
        String name;
        int eventType;

        eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = xmlParser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (name.equals("name")) {
                    userWhoRetweetedModel.setAuthor(xmlParser.nextText());
                } else if (name.equals("screenName")) {
                    userWhoRetweetedModel.setScreenName(xmlParser.nextText());
                } else if (name.equals("profileImageUrl")) {
                    userWhoRetweetedModel.setProfileImageUrl(xmlParser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equals("originUser")) {
                    return;
                }
            }

            eventType = xmlParser.next();
        }
    }
}
