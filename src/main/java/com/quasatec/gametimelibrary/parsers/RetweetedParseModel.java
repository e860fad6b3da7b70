package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

/**
 * The original tweet of a retweet. As in TwitterParseModel, Gson fills the snake_case fields by
 * their JSON keys; the dashboard XML parsers set only the original user.
 */
public class RetweetedParseModel implements Serializable {
    private static final long serialVersionUID = -4012396265807441152L;
    private String text;
    private String created_at;
    private EntitiesParseModel entities;
    /**
     * "true" when the JSON says so; the XML feeds carry no such flag, so those retweets read
     * "false" and show as the outer tweet.
     */
    private String retweeted = "false";
    private RetweetedUserParseModel user;

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public EntitiesParseModel getEntities() {
        return entities;
    }

    public String getRetweetedStatus() {
        return retweeted;
    }

    public RetweetedUserParseModel getRetweetedUserParseModel() {
        return user;
    }

    public void setRetweetedUserParseModel(RetweetedUserParseModel user) {
        this.user = user;
    }
}
