/*
 * Serializable holder for one tweet as produced by Gson in TwitterGamePulseParser. Its snake_case
 * fields carry the JSON key spellings, since Gson fills fields by name. The public accessors use
 * camelCase names over those fields. Some fields, such as retweeted, source, network and
 * time_zone, have getters only, while the setters let callers adjust a parsed tweet.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

public class TwitterParseModel implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 6095844011242433478L;
    private String author;
    private String text;
    /**
     * Kept as the raw string from the feed; no date parsing happens in this class.
     */
    private String created_at;
    private String time_zone;
    private String source;
    /*
     * The tweet id kept in its full string form, so that long ids are not truncated.
     */
    private String id;
    private String screen_name;
    private String profile_image_url;
    /**
     * Held as a string rather than a boolean, so the value is kept exactly as the feed gives it.
     */
    private String retweeted;
    private String network;
    /**
     * Nested entities object, mapped by Gson along with the tweet and serialized with it.
     */
    private EntitiesParseModel entities;
    /**
     * Named after the JSON key; callers reach it through getRetweetModel and setRetweetModel.
     */
    private RetweetedParseModel retweeted_status;
    /**
     * teamCode and parentTwitterHandle are camelCase, so Gson fills them only from keys spelled
     * exactly that way. Otherwise they stay null until their setters are called.
     */
    private String teamCode;

    private String parentTwitterHandle;

    public void setEntities(EntitiesParseModel entities) {
        this.entities = entities;
    }

    public EntitiesParseModel getEntities() {
        return entities;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public String getRetweeted() {
        return retweeted;
    }

    /**
     * The accessor is camelCase, while the field keeps the JSON key's spelling.
     */
    public void setScreenName(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getScreenName() {
        return screen_name;
    }

    public void setProfileImageUrl(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getProfileImageUrl() {
        return profile_image_url;
    }

    public String getSource() {
        return source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getTimeZone() {
        return time_zone;
    }

    /**
     * Sets the model for the retweeted status.
     */
    public void setRetweetModel(RetweetedParseModel retweet) {
        this.retweeted_status = retweet;
    }

    /**
     * Gets the model for a retweeted status.
     */
    public RetweetedParseModel getRetweetModel() {
        return retweeted_status;
    }

    /**
     * Gets the teamCode.
     */
    public String getTeamCode() {
        return this.teamCode;
    }

    /**
     * Sets the team code.
     */
    public void setTeamCode(String code) {
        this.teamCode = code;
    }

    /**
     * Gets the parent Twitter handle.
     */
    public String getParentTwitterHandle() {
        return parentTwitterHandle;
    }

    /**
     * Sets the parent Twitter handle.
     */
    public void setParentTwitterHandle(String parentTwitterHandle) {
        this.parentTwitterHandle = parentTwitterHandle;
    }
}
