package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;
import java.util.List;

/**
 * The entities model container class.
 */
public class EntitiesParseModel implements Serializable{

    /**
     * long serialVersionUID
     */
    private static final long serialVersionUID = -1165144031659021284L;

    /**
     * The UrlsParseModel list
     */
    private List<UrlsParseModel> urls;

    /**
     * The HashtagsParseModel list
     */
    private List<HashtagsParseModel> hashtags;

    /**
     * The UserMentionsParseModel list
     */
    private List<UserMentionsParseModel> user_mentions;

    /**
     * Unlike the other lists, media has no setter; this class only reads it.
     */
    private List<MediaParseModel> media;

    /**
     * Sets updated UrlsParseModel list
     * @param upatedModelUrlsList
     */
    public void setUrlsModelList(final List<UrlsParseModel> upatedModelUrlsList) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through the getter.
        urls = upatedModelUrlsList;
    }

    /**
     * Retrieves UrlsParseModel list
     * @return UrlsParseModel list
     */
    public List<UrlsParseModel> getUrlsParseModelList() {
        // Each list getter returns null until its list has been set or filled.
        return urls;
    }


    /**
     * Sets updated HashtagsParseModel list
     * @param upatedModelHashtagsList
     */
    public void setHashtagsModelList(final List<HashtagsParseModel> upatedModelHashtagsList) {

        hashtags = upatedModelHashtagsList;
    }

    /**
     * Retrieves HashtagsParseModel list
     * @return HashtagsParseModel list
     */
    public List<HashtagsParseModel> getHashtagsParseModelList() {
        return hashtags;
    }


    /**
     * Sets updated UserMentionsParseModel list
     * @param upatedModelUserMentionsList
     */
    public void setUserMentionsParseModelList(final List<UserMentionsParseModel> upatedModelUserMentionsList) {
        user_mentions = upatedModelUserMentionsList;
    }

    /**
     * Retrieves UserMentionsParseModel list
     * @return UserMentionsParseModel list
     */
    public List<UserMentionsParseModel> getUserMentionsParseModelList() {
        return user_mentions;
    }

    /**
     * Retrieves MediaParseModel list
     * @return MediaParseModel list
     */
    public List<MediaParseModel> getMediasParseModelList() {
        return media;
    }



}
