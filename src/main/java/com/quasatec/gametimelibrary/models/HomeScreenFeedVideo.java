/*
 * Value for one video item of a home screen feed. One constructor takes low, medium and high links
 * so getUrl can choose by bandwidth; the other takes a single link and leaves the three bandwidth
 * fields null. Apart from setIsLive, fields are set only by the constructors. Equality covers most
 * fields, but not all of them.
 */
package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class HomeScreenFeedVideo implements Serializable {

  private static final long serialVersionUID = 468205350814850486L;
  private String itemCategory;
  private String adVideoId;
  private String pubDate;
  private String pubDate12;
  private String title;
  private String description;
  private String webLink;
  private String linkHigh;
  private String linkMed;
  private String linkLow;
  private String link;
  private boolean isLive = false;
  private TreeMap<Integer, String> images;
  private List<String> categories;

  public HomeScreenFeedVideo(String itemCategory, String adVideoId, String pubDate, String pubDate12, String title, String description,
      String webLink, String linkHigh, String linkMed, String linkLow, TreeMap<Integer, String> images, List<String> categories) {
    this.itemCategory = itemCategory;
    this.adVideoId = adVideoId;
    this.pubDate = pubDate;
    this.pubDate12 = pubDate12;
    this.title = title;
    this.description = description;
    this.webLink = webLink;
    this.linkHigh = linkHigh;
    this.linkMed = linkMed;
    this.linkLow = linkLow;
    // The images map is copied, so later changes to the caller's map do not reach this object; it
    // must not be null, since the TreeMap copy constructor throws on null. The categories list is
    // kept as the same reference.
    this.images = new TreeMap<>(images);
    this.categories = categories;
  }

  public HomeScreenFeedVideo(String itemCategory, String adVideoId, String pubDate, String pubDate12, String title, String description,
      String webLink, String link, TreeMap<Integer, String> images, List<String> categories) {
    this.itemCategory = itemCategory;
    this.adVideoId = adVideoId;
    this.pubDate = pubDate;
    this.pubDate12 = pubDate12;
    this.title = title;
    this.description = description;
    this.webLink = webLink;
    // With this constructor linkHigh, linkMed and linkLow stay null, so getUrl returns null for
    // every bandwidth.
    this.link = link;
    this.images = new TreeMap<>(images);
    this.categories = categories;
  }

  /**
   * Compares ad id, both dates, title, description, the three bandwidth links, images and
   * categories; itemCategory, webLink, link and isLive are left out.
   */
  @Override
  public boolean equals(Object object) {
    boolean retVal = false;
    if (object instanceof HomeScreenFeedVideo) {
      HomeScreenFeedVideo mockTDVData = (HomeScreenFeedVideo) object;

      retVal = mockTDVData.adVideoId.equals(adVideoId);
      retVal &= mockTDVData.pubDate.equals(pubDate);
      retVal &= mockTDVData.pubDate12.equals(pubDate12);
      retVal &= mockTDVData.title.equals(title);
      retVal &= mockTDVData.description.equals(description);
      retVal &= mockTDVData.linkHigh == null ? linkHigh == null : mockTDVData.linkHigh.equals(linkHigh);
      retVal &= mockTDVData.linkMed == null ? linkMed == null : mockTDVData.linkMed.equals(linkMed);
      retVal &= mockTDVData.linkLow == null ? linkLow == null : mockTDVData.linkLow.equals(linkLow);
      retVal &= mockTDVData.images.equals(images);
      retVal &= mockTDVData.categories.equals(categories);
    }

    return retVal;
  }

  public String getAdVideoId() {
    return adVideoId;
  }

  public String getPubDate() {
    return pubDate;
  }

  public String getPubDate12() {
    return pubDate12;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getWebLink() {
    return webLink;
  }

  public String getLinkHigh() {
    return linkHigh;
  }

  public String getLinkMed() {
    return linkMed;
  }

  public String getLinkLow() {
    return linkLow;
  }

  public String getLink() {
    return link;
  }

  public TreeMap<Integer, String> getImages() {
    return images;
  }

  public List<String> getCategories() {
    return categories;
  }

  public String getMainItemCategory() {
    return this.itemCategory;
  }

  /**
   * 1 selects the low link and 3 the high link; 2 and any other value fall back to the medium
   * link.
   */
  public String getUrl(int bandwidth) {
    String url = linkMed;
    switch (bandwidth) {
      case 1:
        url = linkLow;
        break;
      case 3:
        url = linkHigh;
    }
    return url;
  }

  public void setIsLive(boolean isLive) {
    this.isLive = isLive;
  }

  public boolean isLive() {
    return isLive;
  }
}
