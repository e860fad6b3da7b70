/*
 * Builds the pages of a hero pager. Each page is inflated from a layout, its image is loaded
 * through the owning image-loading activity, and a click listener is attached to the image. The
 * longer screen side is measured on the first page request and cached, so hero image URLs can be
 * sized for either orientation. Video pages pick the best-fit image from the video's image map and
 * then go through the ordinary hero-page path. League pass pages also fill two title views, and
 * the preload methods pass URLs to the activity without building any view.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

public class HeroViewPagerViewFactory {
	/**
	 * Supplies layout inflation, window metrics and image loading, so every page builder depends
	 * on it.
	 */
	private BaseImageLoadingActivity activity;
	/**
	 * Zero means not yet measured. Otherwise it holds the longer screen side in pixels, for
	 * example 1280 on a 720x1280 display, so one value fits both portrait and landscape.
	 */
	private int largestPossibleWidth = 0;
	private String favouriteTeam;

	public HeroViewPagerViewFactory(BaseImageLoadingActivity imageLoadingActivity) {
		activity = imageLoadingActivity;
	}

	private void findAndSetLargestPossibleWidth(Activity activityThatMightExist) {
		DisplayMetrics metrics = new DisplayMetrics();
		activityThatMightExist.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		largestPossibleWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public View getHeroPage(final String imageUrl, boolean isPotentiallyUglyImageUrl, final String title,
	                        final View.OnClickListener clickListener) {
		// Measured only once; later calls reuse the cached width.
		if (largestPossibleWidth == 0) {
			findAndSetLargestPossibleWidth(activity);
		}
		View theView = activity.getLayoutInflater().inflate(R.layout.hero_image, null);
		ImageView imageView = (ImageView) theView.findViewById(R.id.hero_image);
		String aImageUrl = imageUrl;
		// A null or empty URL skips loading, but the listener is still attached directly so the
		// page stays clickable.
		if (aImageUrl != null && aImageUrl.length() > 0) {
			// A URL flagged as potentially ugly is loaded as given instead of being rewritten to
			// hero quality for the measured width.
			if (imageUrl != null && !isPotentiallyUglyImageUrl) {
				aImageUrl = UrlUtilities.getHeroQualityImageUrl(imageUrl, largestPossibleWidth);
			}
			loadImageToView(imageView, aImageUrl, clickListener);
		} else {
			imageView.setOnClickListener(clickListener);
			Logger.e("No hero image passed in feed data");
		}
		return theView;
	}

	public View getVideoPage(HomeScreenFeedVideo video, final View.OnClickListener clickListener) {
		String image_url = UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages());
		Logger.d("Got hero video image %s from possible %s", image_url, video.getImages());
		// Passes true so the chosen best-fit URL is loaded unchanged rather than rewritten to the
		// hero size.
		return getHeroPage(image_url, true, video.getTitle(), clickListener);
	}

	public void preloadImageToMemory(String imageUrl) {
		if (imageUrl != null) {
			// The true flag selects the memory preload; preloadImageToDisk passes false.
			activity.preloadImage(imageUrl, true);
		}
	}

	public void preloadImageToDisk(String imageUrl) {
		if (imageUrl != null) {
			activity.preloadImage(imageUrl, false);
		}
	}

	private void loadImageToView(ImageView v, String url, final View.OnClickListener imageClickListener) {
		v.setOnClickListener(imageClickListener);
		Logger.d("Loading hero image %s", url);
		if (url != null) {
			activity.loadImage(v, url);
		}
	}

	private void loadImageToView(ImageView v, String url, int largestPossibleWidth, final View.OnClickListener imageClickListener) {
		v.setOnClickListener(imageClickListener);
		if (url != null) {
			activity.loadImage(v, url);
		}
	}

	protected String getFavouriteTeam() {
		return favouriteTeam;
	}

	public View getLeaguePassPage(String imageUrl, final View.OnClickListener imageClickListener, String leaguePassMainTitle, String leaguePassSecondaryTitle) {
		if (largestPossibleWidth == 0) {
			findAndSetLargestPossibleWidth(activity);
		}
		View theView = activity.getLayoutInflater().inflate(R.layout.league_pass_hero_banner, null);
		ImageView imageView = (ImageView) theView.findViewById(R.id.hero_image);
		// Unlike getHeroPage, an empty URL here attaches no click listener, so the image is not
		// clickable.
		if (imageUrl != null && imageUrl.length() > 0) {
			String aImageUrl = UrlUtilities.getHeroQualityImageUrl(imageUrl, largestPossibleWidth);
			loadImageToView(imageView, aImageUrl, largestPossibleWidth, imageClickListener);
		}

		// Titles are set even when no image URL was given.
		setLeaguePassPageTitles(theView, leaguePassMainTitle, leaguePassSecondaryTitle);
		return theView;
	}

	/**
	 * A null title becomes an empty string, which clears any previous text, and a missing title
	 * view is skipped.
	 */
	public void setLeaguePassPageTitles(View lpHeroView, String leaguePassMainTitle, String leaguePassSecondaryTitle) {
		if (lpHeroView != null) {
			TextView mainTitleTextView = (TextView) lpHeroView.findViewById(R.id.main_lp_title);
			TextView secondaryTitleTextView = (TextView) lpHeroView.findViewById(R.id.secondary_lp_title);
			if (mainTitleTextView != null) {
				if (leaguePassMainTitle == null) {
					mainTitleTextView.setText("");
				} else {
					mainTitleTextView.setText(leaguePassMainTitle);
				}
			}
			if (secondaryTitleTextView != null) {
				if (leaguePassSecondaryTitle == null) {
					secondaryTitleTextView.setText("");
				} else {
					secondaryTitleTextView.setText(leaguePassSecondaryTitle);
				}
			}
		}
	}
}
