/*
 * Home screen feed content that adds tweets and a breaking news item to the news articles and
 * videos it inherits.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenXmlContent extends DashViewXmlContent {

  private BreakingNews breakingNews;
  private List<TwitterParseModel> tweets;

  public HomeScreenXmlContent() {
    tweets = new ArrayList<>();
  }

  public List<TwitterParseModel> getTweets() {
    return tweets;
  }

  public void addTweet(TwitterParseModel tweet) {
    tweets.add(tweet);
  }

  public void setBreakingNews(BreakingNews breakingNews) {
    // A null breaking news item is logged as an error but still stored, and it replaces any
    // earlier one.
    if (null == breakingNews) {
      Logger.e("Attempting to set a null Breaking News model!");
    }
    this.breakingNews = breakingNews;
  }

  public BreakingNews getBreakingNews() {
    return breakingNews;
  }

  /**
   * Equality covers news articles, tweets and videos, each compared as an ordered list; breaking
   * news is not compared.
   */
  @Override
  public boolean equals(Object object) {
    boolean retVal = false;
    if (object instanceof HomeScreenXmlContent) {
      HomeScreenXmlContent castObject = (HomeScreenXmlContent) object;
      retVal = castObject.getNewsArticles().equals(newsArticles);
      retVal &= castObject.getTweets().equals(tweets);
      retVal &= castObject.getVideos().equals(videos);
    }
    return retVal;
  }
}
