/*
 * Subclasses fill two independent lists, one of articles and one of videos, through the add
 * methods. The getters return the live lists rather than copies, so changes made by callers show
 * up in the container.
 */
package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Container for dash module news articles and videos
 *
 */
public abstract class DashViewXmlContent implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<NewsArticle> newsArticles = new ArrayList<NewsArticle>();
	protected List<HomeScreenFeedVideo> videos = new ArrayList<HomeScreenFeedVideo>();
	
	public List<NewsArticle> getNewsArticles(){
		return newsArticles;
	}
	
	public List<HomeScreenFeedVideo> getVideos(){
		return videos;
	}
	
	public void addArticle(NewsArticle article){
		newsArticles.add(article);
	}
	
	public void addVideo(HomeScreenFeedVideo video){
		videos.add(video);
	}
	
	
}
