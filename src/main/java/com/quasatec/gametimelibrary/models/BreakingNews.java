/*
 * Serializable breaking-news entry whose kind is fixed by the constructor used. VIDEO fills only
 * the video payload, ARTICLE only the article payload, and NO_ACTION neither. In each case
 * topTitle and bottomDescription are the text pair shown for the entry.
 */
package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class BreakingNews implements Serializable
{

	private static final long serialVersionUID = 468205350814850486L;
	
	public static enum BreakingNewsType
	{
		VIDEO, ARTICLE, NO_ACTION
	}

	/**
	 * Only the payload that matches currentType is assigned; the other stays null.
	 */
	private HomeScreenFeedVideo breakingNewsVideo;
	private NewsArticle breakingNewsArticle;
	private BreakingNewsType currentType;

	private String topTitle;
	private String bottomDecription;

	/**
	 * The description goes into the video object, while the bottom text is the title.
	 */
	public BreakingNews(String category, String videoId, String pubDate12, String pubDate24, String title, String description, String link, String webLink, TreeMap<Integer, String> newImageUrls, List<String> imageUrls,
			String channelTitle, String channelDescription, boolean isLivePress)
	{
		breakingNewsVideo = new HomeScreenFeedVideo(category, videoId, pubDate12, pubDate24, title, description, link, webLink, newImageUrls, imageUrls);
		breakingNewsVideo.setIsLive(isLivePress);
		currentType = BreakingNewsType.VIDEO;
		topTitle = category;
		bottomDecription = title;
	}
	
	public BreakingNews(String category, String title, String description, String imageUrl, String link, String pubDate12, String pubDate24, String displayDescription)
	{
		// Builds the article without the image-width map; the overload below passes newImageUrls.
		breakingNewsArticle = new NewsArticle(category, title, description, imageUrl, link, pubDate12);
		currentType = BreakingNewsType.ARTICLE;
		topTitle = category;
		bottomDecription = title;
	}
	
	public BreakingNews(String category, String title, String description, String imageUrl, String link, String pubDate12, String pubDate24, String displayDescription, TreeMap<Integer, String> newImageUrls)
	{
		breakingNewsArticle = new NewsArticle(category, title, description, imageUrl, link, pubDate12, newImageUrls);
		currentType = BreakingNewsType.ARTICLE;
		topTitle = category;
		bottomDecription = title;
	}
	
	/**
	 * Text-only entry, so both payload getters return null.
	 */
	public BreakingNews(String topTitle, String bottomDescription)
	{
		this.topTitle = topTitle;
		this.bottomDecription = bottomDescription;
		this.currentType = BreakingNewsType.NO_ACTION;
	}
	
	public BreakingNewsType getCurrentBreakingNewsType()
	{
		return currentType;
	}

	public NewsArticle getBreakingNewsArticle()
	{
		return breakingNewsArticle;
	}

	public HomeScreenFeedVideo getBreakingNewsVideo()
	{
		return breakingNewsVideo;
	}
	
	public String getTopTitle()
	{
		return topTitle;
	}

	public String getBottomDescription()
	{
		return bottomDecription;
	}
}
