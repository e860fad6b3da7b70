/*
 * Two instances are equal only when the other object is this type and its getNewsArticles() equals
 * this one's newsArticles.
 */
package com.quasatec.gametimelibrary.models;

public class AllStarEventDetailContent extends DashViewXmlContent {

  @Override
  public boolean equals(Object o) {
    boolean equals = false;

    if (o instanceof  AllStarEventDetailContent) {
      AllStarEventDetailContent other = (AllStarEventDetailContent) o;
      equals = other.getNewsArticles().equals(this.newsArticles);
    }

    return equals;
  }

}
