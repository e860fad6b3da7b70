/*
 * Turns the home-screen XML feed into a HomeScreenXmlContent holding news articles, videos, tweets
 * and breaking-news items. One pull parser is handed down through static helpers.
 * parseHomeScreenContent finds the channels tag, and parseChannel reads each channel's category
 * text and passes the parser to a helper for that category. Each helper moves the same cursor
 * forward until the closing channel tag, or, for the Twitter sub-helpers, until their own closing
 * tag, and then returns. Helpers gather item fields in locals and write one model into the shared
 * content object each time an item tag closes. Any exception during the walk makes the whole
 * result a model wrapping null content.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.BreakingNews;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All parse state lives in method locals and every helper is static, so the only fields are the
 * category constants.
 */
public class HomeScreenXmlParser extends CachableModelParser {

    /**
     * Fixed top-level category texts, compared with equals, so their case must match exactly.
     */
    private static final String NEWS = "News";
    private static final String VIDEO = "Video";
    private static final String TWITTER = "Twitter";

    /**
     * Read once from MasterConfig when the class is initialised. parseChannel compares these
     * ignoring case, and only after NEWS, VIDEO and TWITTER have failed to match.
     */
    public static final String BREAKING_NEWS_LIVE_PRESS = MasterConfig.getInstance().getBreakingNewsLivePressCategory();
    public static final String BREAKING_NEWS_VOD = MasterConfig.getInstance().getBreakingNewsVODCategory();
    public static final String BREAKING_NEWS_ARTICLE = MasterConfig.getInstance().getBreakingNewsArticleCategory();
    public static final String BREAKING_NEWS_NO_ACTION = MasterConfig.getInstance().getBreakingNewsNoActionCategory();

    /** Reads the XML holding the content for the home screen. */
    @Override
    public CachableModel<HomeScreenXmlContent> parse(InputStream is) {

        CachableModel<HomeScreenXmlContent> model = null;

        XmlPullParser parser;
        HomeScreenXmlContent feed = null;

        try {
            parser = ParserFactory.getParserFactory().newPullParser();

            // A null encoding lets the pull parser detect the character encoding from the stream
            // itself.
            parser.setInput(is, null);

            try {
                // Any failure in here, such as a NumberFormatException from a non-numeric image
                // width, leaves feed null. Callers then get a model wrapping null, not the items
                // read before the failure.
                feed = parseHomeScreenContent(parser);

            } catch (Exception e) {
                Logger.ex("An error has occurred while getting the content for the home screen.", e);
            }

            model = new CachableModel<HomeScreenXmlContent>(feed);

        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }

        return model;
    }


    /**
     * Skips everything up to the first channels start tag, then lets parseChannel consume the
     * document from there. With no channels tag the content comes back empty.
     */
    private static HomeScreenXmlContent parseHomeScreenContent(XmlPullParser parser) throws XmlPullParserException, IOException {

        HomeScreenXmlContent loadedCaches = new HomeScreenXmlContent();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("channels")) {
                    parseChannel(parser, loadedCaches);
                }
            }

            eventType = parser.next();
        }

        return loadedCaches;
    }


    /**
     * Walks every channel after the channels tag until the end of the document. Title and
     * description tags seen here are remembered and passed to the category helper, so they must
     * come before the category tag in a channel. They start as empty strings and are not cleared
     * between channels, so a channel with no title of its own carries the previous one.
     */
    private static void parseChannel(XmlPullParser parser, HomeScreenXmlContent feedContent) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        String channelTitle = "";
        String channelDescription = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("category")) {

                    // nextText leaves the parser on the category end tag, which is where each
                    // helper begins reading. If the text matches no branch, no helper runs, and
                    // the title and description tags inside that channel's items are read by this
                    // loop instead, overwriting the remembered values.
                    String category = parser.nextText();
                    if (category.equals(NEWS)) {
                        parseNews(parser, feedContent, channelTitle, channelDescription, false);
                    } else if (category.equals(VIDEO)) {
                        parseVideo(parser, feedContent, category, channelTitle, channelDescription, false, false);
                    } else if(category.equals(TWITTER)){
                        parseTwitter(parser, feedContent);
                    } else if(category.equalsIgnoreCase(BREAKING_NEWS_LIVE_PRESS)){
                        // Live-press and VOD breaking news both go through parseVideo; the two
                        // trailing flags choose which BreakingNews variant it builds.
                        parseVideo(parser, feedContent, category, channelTitle, channelDescription, false, true);
                    } else if(category.equalsIgnoreCase(BREAKING_NEWS_VOD)){
                        parseVideo(parser, feedContent, category, channelTitle, channelDescription, true, false);
                    } else if(category.equalsIgnoreCase(BREAKING_NEWS_ARTICLE)){
                        parseNews(parser, feedContent, channelTitle, channelDescription, true);
                    } else if (category.equalsIgnoreCase(BREAKING_NEWS_NO_ACTION)) {
                        parseBreakingNewsNoAction(parser, feedContent);
                    }
                } else if (name.equals("title")) {

                    channelTitle = parser.nextText();
                } else if (name.equals("description")) {

                    channelDescription = parser.nextText();
                }
            }

            // Each helper returns while positioned on the closing channel tag, so this advance
            // moves on toward the next channel.
            eventType = parser.next();
        }
    }


    /**
     * Reads news items until the closing channel tag. With isForBreakingNews, each item goes to
     * setBreakingNews with its category text and the channel title and description. Otherwise each
     * item becomes a NewsArticle with its author and no channel data.
     */
    private static void parseNews(XmlPullParser parser, HomeScreenXmlContent feedContent, String channelTitle, String channelDescription, boolean isForBreakingNews) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        // Text fields and the image map are reset after each item, so an item that lacks a tag
        // leaves that field null.
        String title = null;
        String summary = null;
        String description = null;
        String pubDate = null;
        String pubDate12 = null;
        String author = null;
        String breakingNewsCategory = null;

        // Keyed by width, so images come out in ascending width order. An image with no width
        // attribute is stored under -1, and a repeated width replaces the earlier URL. For
        // example, widths 640, none and 320 give keys -1, 320 and 640.
        TreeMap<Integer, String> articleImages = new TreeMap<Integer, String>();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("title")) {
                    title = parser.nextText();
                } else if (name.equals("short")) {
                    summary = parser.nextText();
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
                    int width = -1;
                    if (newWidth != null) {
                        // A non-numeric width throws here and aborts the whole parse through the
                        // catch in parse.
                        width = Integer.parseInt(newWidth);
                    }

                    String url = parser.nextText();

                    articleImages.put(width, url);
                } else if(name.equals("category") && isForBreakingNews){
                    // This will be used by the breaking news article.
                    breakingNewsCategory = parser.nextText();
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                // After nextText the loop calls next() without examining the end tag it stopped
                // on, so only end tags of elements with children, such as item and channel, reach
                // this branch.
                String name = parser.getName();
                if (name.equals("item")) {
                    if (isForBreakingNews) {
                        // The image-taking constructor is used only when at least one image was
                        // seen. The map is then cleared so the next item starts with no images.
                        if (articleImages.size() > 0) {
                            feedContent.setBreakingNews(new BreakingNews(breakingNewsCategory, title, summary, description, pubDate, pubDate12, channelTitle, channelDescription, articleImages));
                            articleImages.clear();
                        } else {
                            feedContent.setBreakingNews(new BreakingNews(breakingNewsCategory, title, summary, description, pubDate, pubDate12, channelTitle, channelDescription));
                        }
                    } else {
                        if (articleImages.size() > 0) {
                            feedContent.addArticle(new NewsArticle(null, title, summary, description, pubDate, pubDate12, author, articleImages));
                            articleImages.clear();
                        } else {
                            feedContent.addArticle(new NewsArticle(null, title, summary, description, pubDate, pubDate12, author));
                        }
                    }
                    title = summary = description = pubDate = pubDate12 = author = breakingNewsCategory = null;
                } else if (name.equals("channel")) {
                    // Returns still positioned on the channel end tag, which parseChannel steps
                    // past.
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Reads video items until the closing channel tag. With both flags false, each item becomes a
     * HomeScreenFeedVideo with its high, medium and low enclosure URLs. With either flag set, it
     * becomes a BreakingNews carrying the unlabeled enclosure URL instead, and the last argument
     * is true for live press and false for VOD. The VOD check comes first.
     */
    private static void parseVideo(XmlPullParser parser, HomeScreenXmlContent feedContent, String category, String channelTitle, String displayDescription, boolean isForBreakingNewsVOD, boolean isForLivePress) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        String adVideoID = null;
        String pubDate = null;
        String pubDate12 = null;
        String title = null;
        String description = null;
        String urlWeb = null;
        String urlHigh = null;
        String urlMed = null;
        String urlLow = null;
        String breakingNewsVideoLink = null;
        // Not reset between items, so an item with no category tag reuses the last category seen
        // earlier in this channel.
        String mainItemCategoryTitle = "";
        List<String> categories = new ArrayList<String>();
        TreeMap<Integer, String> images = new TreeMap<Integer, String>();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("adVideoID")) {
                    adVideoID = parser.nextText();
                } else if (name.equals("pubDate")) {
                    pubDate = parser.nextText();
                } else if (name.equals("pubDate12")) {
                    pubDate12 = parser.nextText();
                } else if (name.equals("title")) {
                    title = parser.nextText();
                } else if (name.equals("description")) {
                    description = parser.nextText();
                } else if (name.equals("link")) {
                    urlWeb = parser.nextText();
                } else if (name.equals("enclosure")) {
                    String res = parser.getAttributeValue(null, "res");
                    if (res != null) {
                        if (res.equals("high")) {
                            urlHigh = parser.getAttributeValue(null, "url");
                        } else if (res.equals("medium")) {
                            urlMed = parser.getAttributeValue(null, "url");
                        } else if (res.equals("low")) {
                            urlLow = parser.getAttributeValue(null, "url");
                        }
                    } else {
                        // An unlabeled enclosure is kept only for breaking-news video; in ordinary
                        // video channels it is only logged.
                        if(isForLivePress || isForBreakingNewsVOD) {
                            breakingNewsVideoLink = parser.getAttributeValue(null, "url");
                        }
                        else {
                            Logger.e("Found a link which is not labeled high, med, or low.");
                        }
                    }
                } else if (name.equals("image")) {
                    String newWidth = parser.getAttributeValue(null, "width");
                    int width = -1;
                    if (newWidth != null) {
                        width = Integer.parseInt(newWidth);
                    }

                    String url = parser.nextText();
                    images.put(width, url);
                } else if (name.equals("category")) {
                    String itemCategory = parser.nextText();
                    // When several category tags appear, the last one becomes the main title and
                    // all are kept in order. For example, Highlights then Recap gives the main
                    // title Recap and the list [Highlights, Recap].
                    mainItemCategoryTitle = itemCategory;
                    categories.add(itemCategory);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {

                    if(isForBreakingNewsVOD) {
                        feedContent.setBreakingNews(new BreakingNews(mainItemCategoryTitle, adVideoID, pubDate,
                                pubDate12, title, description, urlWeb, breakingNewsVideoLink ,images, categories,
                                channelTitle, displayDescription, false));
                    }
                    else if(isForLivePress) {
                        feedContent.setBreakingNews(new BreakingNews(mainItemCategoryTitle, adVideoID, pubDate,
                                pubDate12, title, description, urlWeb, breakingNewsVideoLink, images, categories,
                                channelTitle, displayDescription, true));
                    }
                    else {
                        feedContent.addVideo(new HomeScreenFeedVideo(mainItemCategoryTitle, adVideoID, pubDate, pubDate12,
                                title, description, urlWeb, urlHigh, urlMed, urlLow, images, categories));
                    }

                    images.clear();
                    adVideoID = null;
                    pubDate = null;
                    pubDate12 = null;
                    title = null;
                    description = null;
                    urlWeb = null;
                    urlHigh = null;
                    urlMed = null;
                    urlLow = null;
                    breakingNewsVideoLink = null;
                    // A new list is assigned instead of clearing the old one, so this code never
                    // changes the list handed to the model just built.
                    categories = new ArrayList<String>();
                } else if (name.equals("channel")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Reads tweets until the closing channel tag. Each item start tag replaces the tweet, entities
     * and retweet state. Each item end tag attaches any entity lists and retweet user that were
     * found, then adds the tweet. The urls, userMentions, hashtags and originUser helpers consume
     * their subtree up to their own closing tag, so nested screenName or profileImageUrl tags
     * never reach the tweet's setters here.
     */
    private static void parseTwitter(XmlPullParser parser, HomeScreenXmlContent feedContent) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        TwitterParseModel twitterModel = new TwitterParseModel();
        EntitiesParseModel entities = new EntitiesParseModel();
        List<UrlsParseModel> urlsModelList = new ArrayList<UrlsParseModel>();
        List<UserMentionsParseModel> userMentionsParseModelList = new ArrayList<UserMentionsParseModel>();
        List<HashtagsParseModel> hashtagsModelList = new ArrayList<HashtagsParseModel>();
        RetweetedParseModel retweetedModel = null;
        RetweetedUserParseModel retweetedUserModel = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("item")) {
                    twitterModel = new TwitterParseModel();
                    entities = new EntitiesParseModel();
                    // The lists stay null until their container tag appears; addEntitiesModel uses
                    // that to tell absent sections from present ones.
                    urlsModelList = null;
                    userMentionsParseModelList = null;
                    hashtagsModelList = null;
                    retweetedModel = null;
                    retweetedUserModel = null;
                } else if (name.equals("postText")) {

                    twitterModel.setText(parser.nextText());
                } else if (name.equals("userName")) {

                    twitterModel.setAuthor(parser.nextText());
                } else if (name.equals("screenName")) {

                    twitterModel.setScreenName(parser.nextText());
                } else if (name.equals("profileImageUrl")) {

                    twitterModel.setProfileImageUrl(parser.nextText());
                } else if (name.equals("pubDate")) {

                    twitterModel.setCreatedAt(parser.nextText());
                } else if (name.equals("postId")) {

                    twitterModel.setId(parser.nextText());
                } else if (name.equals("urls")) {
                    urlsModelList = new ArrayList<>();
                    parserTwitterUrls(parser, urlsModelList);
                } else if (name.equals("userMentions")) {
                    userMentionsParseModelList = new ArrayList<>();
                    parseUserMentions(parser, userMentionsParseModelList);
                } else if (name.equals("hashtags")) {
                    hashtagsModelList = new ArrayList<>();
                    parseHashtags(parser, hashtagsModelList);
                } else if (name.equals("originUser")) {
                    // Both retweet models exist only for items that have an originUser tag, and
                    // only the user model is filled from the feed.
                    retweetedModel = new RetweetedParseModel();
                    retweetedUserModel = new RetweetedUserParseModel();
                    parseRetweetScreenNames(parser, retweetedUserModel);
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                if (name.equals("item")) {
                    if (twitterModel != null) {
                        addEntitiesModel(twitterModel, entities, urlsModelList, userMentionsParseModelList, hashtagsModelList);
                        addRetweetModelIfExist(twitterModel, retweetedModel, retweetedUserModel);
                        feedContent.addTweet(twitterModel);
                    }
                } else if (name.equals("channel")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Links the retweet only when both models were created, which happens only for items with an
     * originUser section.
     */
    private static void addRetweetModelIfExist(TwitterParseModel twitterModel, RetweetedParseModel retweetedModel,
                                               RetweetedUserParseModel retweetedUserModel) {
        if (retweetedModel != null && retweetedUserModel != null){
            retweetedModel.setRetweetedUserParseModel(retweetedUserModel);
            twitterModel.setRetweetModel(retweetedModel);
        }
    }


    /**
     * Sets only the lists that were found. Entities is attached to the tweet only when at least
     * one of its list getters then returns non-null.
     */
    private static void addEntitiesModel(TwitterParseModel twitterModel, EntitiesParseModel entities,
                                    List<UrlsParseModel> urlsModelList, List<UserMentionsParseModel> userMentionsParseModelList,
                                    List<HashtagsParseModel> hashtagsModelList) {
        if (entities != null) {

            if (urlsModelList != null) {
                entities.setUrlsModelList(urlsModelList);
            }

            if (userMentionsParseModelList != null) {
                entities.setUserMentionsParseModelList(userMentionsParseModelList);
            }

            if (hashtagsModelList != null) {
                entities.setHashtagsModelList(hashtagsModelList);
            }

            if (entities.getHashtagsParseModelList() != null || entities.getUrlsParseModelList() != null ||
                    entities.getUserMentionsParseModelList() != null) {
                twitterModel.setEntities(entities);
            }
        }
    }


    /**
     * Each entry is an outer url tag wrapping an inner url tag with the link text, alongside
     * expandedUrl and displayUrl. The parity counter is local to this call and stays in step only
     * if every entry holds exactly one inner url.
     */
    private static void parserTwitterUrls(XmlPullParser parser, List<UrlsParseModel> urlsModelList) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        UrlsParseModel urlsModel = null;
        int startUrlTagCount = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("url")) {
                    // Odd "url" tags open a new entry, even ones hold the URL text itself.
                    startUrlTagCount = startUrlTagCount + 1;
                    if ((startUrlTagCount % 2) != 0) {
                        urlsModel = new UrlsParseModel();
                    } else {
                        urlsModel.setUrl(parser.nextText());
                    }
                } else if (name.equals("expandedUrl")) {
                    urlsModel.setExpandedUrl(parser.nextText());

                } else if (name.equals("displayUrl")) {

                    urlsModel.setDisplayUrl(parser.nextText());
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                // The inner url's end tag is stepped over after nextText, so this branch sees only
                // the outer closing tag and adds each entry once. Trace: url (count 1, new model),
                // url (count 2, text set, its end tag skipped), expandedUrl, displayUrl, then the
                // closing url adds the model. The next url makes the count 3 and starts a new
                // entry.
                if (name.equals("url")) {
                    if (urlsModelList != null) {
                        // Entries with none of the three values are dropped.
                        if ((urlsModel.getUrl() != null || urlsModel.getDisplayUrl() != null || urlsModel.getExpandedUrl() != null)) {
                            urlsModelList.add(urlsModel);
                        }
                    }
                } else if (name.equals("urls")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Builds one mention for each screenName tag. It is added when its userMention tag closes,
     * provided the screen name is non-null. Stops at the userMentions end tag.
     */
    private static void parseUserMentions(XmlPullParser parser, List<UserMentionsParseModel> userMentionsParseModelList) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        UserMentionsParseModel userMentionsModel = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("screenName")) {
                    userMentionsModel = new UserMentionsParseModel();
                    userMentionsModel.setScreenName(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                if (name.equals("userMention")) {
                    if (userMentionsParseModelList != null && userMentionsModel != null) {
                        if (userMentionsModel.getScreenName() != null) {
                            userMentionsParseModelList.add(userMentionsModel);
                        }
                    }
                } else if (name.equals("userMentions")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Same pattern as parseUserMentions: a model for each text tag, added when hashtag closes if
     * the text is non-null, stopping at the hashtags end tag.
     */
    private static void parseHashtags(XmlPullParser parser, List<HashtagsParseModel> hashtagsModelList) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        HashtagsParseModel hashtagsModel = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("text")) {
                    hashtagsModel = new HashtagsParseModel();
                    hashtagsModel.setText(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                if (name.equals("hashtag")) {
                    if (hashtagsModelList != null && hashtagsModel != null) {
                        if (hashtagsModel.getText() != null) {
                            hashtagsModelList.add(hashtagsModel);
                        }
                    }

                } else if (name.equals("hashtags")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }


    /**
     * Fills the given user model from name, screenName and profileImageUrl until originUser
     * closes; any other tag is skipped.
     */
    private static void parseRetweetScreenNames(XmlPullParser parser, RetweetedUserParseModel retweetedUserModel) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("name")) {
                    retweetedUserModel.setAuthor(parser.nextText());
                } else if (name.equals("screenName")) {
                    retweetedUserModel.setScreenName(parser.nextText());
                } else if (name.equals("profileImageUrl")) {
                    retweetedUserModel.setProfileImageUrl(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                if (name.equals("originUser")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Reads title and category for breaking news that has no action, until the channel closes. The
     * two values are not reset after an item, so a later item lacking a tag reuses the earlier
     * value.
     */
    private static void parseBreakingNewsNoAction(XmlPullParser parser, HomeScreenXmlContent feedContent)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();

        String title = null;
        String breakingNewsCategory = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("title")) {
                    title = parser.nextText();
                } else if(name.equals("category")) {
                    breakingNewsCategory = parser.nextText();
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                String name = parser.getName();
                if (name.equals("item")) {
                    feedContent.setBreakingNews(new BreakingNews(breakingNewsCategory, title));
                } else if (name.equals("channel")) {
                    break;
                }
            }

            eventType = parser.next();
        }
    }
}
