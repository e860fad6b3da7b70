/*
 * Shows one news article passed through the intent as a serialized NewsArticle. It shows an
 * optional image, the title, an author-and-date line, and a paragraph list built from the article
 * text. If no article is in the intent, the screen closes right after creation. Views are looked
 * up after setContentView, and the body container must be bound before the paragraphs are added to
 * it.
 */
package com.quasatec.gametimebig.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.util.ArticleParser;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.List;
import java.util.TreeMap;

public class NewsArticleScreen extends BaseImageLoadingActivity {

	private NewsArticle newsArticle;
	private LinearLayout articleBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_article_screen);
		setupActionBarTitle();
		LoadingSpinnerUtility.setLoadingSpinnerVisibility(this,
				View.INVISIBLE);
		// Must be bound before displayIntentArticle, because displayParagraphs appends to this
		// container.
		articleBody = (LinearLayout) this.findViewById(R.id.article_body);
		
		displayIntentArticle();
	}

	private void setupActionBarTitle() {
		Intent intent = getIntent();
		// Without a "title" extra the action bar keeps whatever title the base class set.
		if ((intent != null) && (intent.hasExtra("title"))) {
			setActionBarTitle(intent.getStringExtra("title"));
		}
	}

	@Override
	protected void sendPageViewAnalytics() {
		// Relies on newsArticle having been loaded; the page name is "Headlines " followed by the
		// article title.
		PageViewAnalytics.setAnalytics("Headlines " + newsArticle.getTitle(),
				Section.NEWS.toString(), "News Article", "news",
				"news|article", OmnitureTrackingHelper.getOrientation(this),
				"false");
		
		PageViewAnalytics.sendAnalytics();
	}
	
	private void displayIntentArticle() {
		getNewsArticleFromIntent();
		
		if (noNewsArticle(newsArticle)) {
			// A missing or wrongly keyed "article" extra closes the screen instead of showing
			// empty views.
			finish();
		} else {
			showNewsItem();
		}
	}
	
	@Override
	protected boolean isAudioMenuItemEnabled() {
        return false;
    }

	private boolean noNewsArticle(NewsArticle newsArticle) {
		return newsArticle == null;
	}

	private void getNewsArticleFromIntent() {
		newsArticle = (NewsArticle) getIntent().getSerializableExtra("article");
	}

	private void showNewsItem() {
		showNewsImage();
		showNewsTitle();
		showNewsPubDate();
		showNewsBody();
	}

	private void showNewsImage() {
		TreeMap<Integer, String> images = newsArticle.getImages();

		// When no image URL is chosen, the image view is left without a loaded image.
		String url = UrlUtilities.getBestFitImageURLFromTreeMap(images);

		if (url != null) {
			ImageView newsImage = (ImageView) findViewById(R.id.news_image);
			loadImage(newsImage, url);
		}
	}

	private void showNewsPubDate() {
		String pubDate = newsArticle.getPubDate12();
		TextView pubDateTextView = (TextView) findViewById(R.id.pub_date);
		
		if (pubDate != null) {
			// Author is prefixed only when non-empty. For example, author "Staff" and date "7:30
			// PM" give "Staff, 7:30 PM"; with an empty author the line is just "7:30 PM".
			pubDateTextView.setText((StringUtil.isEmpty(newsArticle.getAuthor()) ? "" : newsArticle
					.getAuthor() + ", ")
					+ pubDate);
		} else {
			pubDateTextView.setVisibility(View.GONE);
		}
	}

	private void showNewsTitle() {
		TextView title = (TextView) findViewById(R.id.news_article_title);
		
		title.setText(newsArticle.getTitle());
	}

	private void showNewsBody() {
		String article = newsArticle.getArticle();

		List <String> paragraphs = ArticleParser.getParagraphsFromArticle(article);				
		
		displayParagraphs(paragraphs);
	}

	private void displayParagraphs(List<String> paragraphs) {
		for (String paragraph : paragraphs) {
			// With a non-null root, inflate attaches the paragraph layout to that new LinearLayout
			// and returns it, so each paragraph is added to articleBody inside its own wrapper.
			View p = getLayoutInflater().inflate(R.layout.news_article_paragraph, new LinearLayout(this));			
			
			TextView text = (TextView) p.findViewById(R.id.news_paragraph);
			text.setText(paragraph);
			
			articleBody.addView(p);
		}
	}
}
