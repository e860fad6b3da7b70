/*
 * Abstract dashboard control that renders news headlines into the activity's news feed container.
 * When feed content arrives, the article list is replaced and the container rebuilt only if the
 * new list differs from the current one. Each row shows a title and a relative time, and clicking
 * either opens the article screen. Subclasses provide the listener for the "more" text.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;

import java.util.List;

public abstract class LatestNewsControl extends DashViewControl implements DashViewFeedControl {

	protected List<NewsArticle> newsItems;
	private final int NUM_NEWS_ARTICLES = 10;
	private boolean isAllStar;

	public LatestNewsControl(BaseImageLoadingActivity activity) {
		super(activity);
	}

	@Override
	public void onDashViewContentAvailable(DashViewXmlContent contentToParse) {
		if (contentToParse != null) {
			List<NewsArticle> newNewsItems = contentToParse.getNewsArticles();
			// List equals compares contents, so a refresh with the same articles leaves the rows
			// untouched. A null new list still replaces a non-null old one, and the rebuild then
			// empties the container.
			if (newsItems == null || !newsItems.equals(newNewsItems)) {
				this.newsItems = newNewsItems;
				loadNewsArticlesToView();
			}
		}
	}

	public abstract View.OnClickListener getMoreTextOnClickListener();

	protected void loadNewsArticlesToView() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			LinearLayout newsFeedContainer = (LinearLayout) getActivity().findViewById(R.id.news_feed);
			// The container is cleared first so a rebuild never appends duplicate rows; this
			// happens even when the list is null.
			newsFeedContainer.removeAllViews();
			if (newsItems != null) {
				for (int newsArticleIndex = 0; newsArticleIndex < newsItems.size(); newsArticleIndex++) {
					// With a non-null root, this inflate overload attaches the row to the fresh
					// LinearLayout and returns that wrapper, and the wrapper is what gets added to
					// the container.
					View theView = getActivity().getLayoutInflater().inflate(R.layout.home_screen_news_row,
					                                                         new LinearLayout(getActivity()));

					configureView(newsArticleIndex, theView);
					// The listener keeps only the row index and looks it up in newsItems at click
					// time, so it reads whatever list is current then.
					OnNewsItemClicked onNewsItemClicked = new OnNewsItemClicked(newsArticleIndex);
					theView.findViewById(R.id.title).setOnClickListener(onNewsItemClicked);
					theView.findViewById(R.id.pubDate).setOnClickListener(onNewsItemClicked);
					newsFeedContainer.addView(theView);
				}
			}
		}
	}

	protected void configureView(int pos, View convertView) {

		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView pubDate = (TextView) convertView.findViewById(R.id.pubDate);
		if (newsItems != null && newsItems.size() > 0) {
			title.setText(newsItems.get(pos).getTitle());
			pubDate.setText(newsItems.get(pos).getTimeAgoString());
		}
	}

	@Override
	public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
	}

	protected class OnNewsItemClicked implements View.OnClickListener {
		private int newsArticleIndex;

		public OnNewsItemClicked(int newsArticleIndex) {
			this.newsArticleIndex = newsArticleIndex;
		}

		@Override
		public void onClick(View v) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Intent newsArticleScreen = new Intent(getActivity(), NewsArticleScreen.class);
				// The article object itself travels as an intent extra, next to a fixed screen
				// title.
				newsArticleScreen.putExtra("article", newsItems.get(newsArticleIndex));
				newsArticleScreen.putExtra("title", "NBA Headlines");
				getActivity().startActivity(newsArticleScreen);
			}
		}
	}

	public void setIsForAllStars(boolean isAllStars) {
		this.isAllStar = isAllStars;
	}

	public boolean isForAllStars() {
		return isAllStar;
	}
}
