/*
 * Extends the dashboard XML content with three tweet lists, one for the NBA and one for each team.
 * The lists start empty and are filled one tweet at a time through the add methods.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.parsers.TwitterParseModel;

import java.util.ArrayList;
import java.util.List;

public class SeriesHubScreenXmlContent extends DashViewXmlContent {
    private List<TwitterParseModel> nbaTweets = new ArrayList<>();
    private List<TwitterParseModel> teamOneTweets = new ArrayList<>();
    private List<TwitterParseModel> teamTwoTweets = new ArrayList<>();
    private List<NewsArticle> newsArticles;
    private List<HomeScreenFeedVideo> videos;

    public List<TwitterParseModel> getNBATweets() {
        return nbaTweets;
    }

    public List<TwitterParseModel> getTeamOneTweets () {
        return teamOneTweets;
    }

    public List<TwitterParseModel> getTeamTwoTweets () {
        return teamTwoTweets;
    }

    public void addNBATweet (final TwitterParseModel tweet) {
        nbaTweets.add(tweet);
    }

    public void addTeamOneTweet (final TwitterParseModel tweet) {
        teamOneTweets.add(tweet);
    }

    public void addTeamTwoTweet (final TwitterParseModel tweet) {
        teamTwoTweets.add(tweet);
    }

    @Override
    public boolean equals(Object other) {
        // List.equals compares element by element in order, so two objects holding the same tweets
        // in a different order are unequal. News articles and videos are read through the
        // base-class getters on both sides.
        boolean equals = false;
        if (other instanceof SeriesHubScreenXmlContent) {
            SeriesHubScreenXmlContent otherCast = (SeriesHubScreenXmlContent) other;

            equals = otherCast.getNewsArticles().equals(getNewsArticles());
            equals &= otherCast.getNBATweets().equals(nbaTweets);
            equals &= otherCast.getTeamOneTweets().equals(teamOneTweets);
            equals &= otherCast.getTeamTwoTweets().equals(teamTwoTweets);
            equals &= otherCast.getVideos().equals(getVideos());
        }

        return equals;
    }
}
