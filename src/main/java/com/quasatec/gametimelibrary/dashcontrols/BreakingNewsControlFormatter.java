/*
 * Shows or hides the home screen breaking-news banner from feed content. The constructor looks up
 * the banner views once from the activity. Each onDashViewContentAvailable call stores the
 * content's BreakingNews and then does one of two things: it fills in the icon, the two text lines
 * and the tap target and makes the layout visible, or it hides the layout. Taps on the banner
 * launch a video player or article screen built from the stored item, and onDestroy drops the
 * activity reference so later checks against it fail.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.BreakingNews;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;

/**
 * Breaking news banner formatter for the home screen.
 */
public class BreakingNewsControlFormatter {

    /**
     * Host screen; onDestroy sets it to null, which makes hasValidActivity return false from then
     * on.
     */
    private Activity activity;

    /**
     * Most recent item from the feed. The click listeners read this field at tap time, so they act
     * on whichever item was stored last.
     */
    private BreakingNews breakingNews;

    private ImageView breakingNewsImage;

    private RelativeLayout breakingNewsLayout;

    private TextView breakingNewsBottomText;

    private TextView breakingNewsTopText;

    /**
     * Overlay that receives taps; it is made visible only when the current type has a click
     * action.
     */
    private ImageView breakingNewsOnTouch;

    public BreakingNewsControlFormatter(Activity activity) {
        this.activity = activity;

        // Views are looked up only here. A null or finishing activity at construction leaves every
        // view field null, and all later steps then skip their view updates.
        initLayout();
    }

    private void initLayout() {
        if (hasValidActivity()) {
            breakingNewsLayout =
                    (RelativeLayout) activity.findViewById(R.id.breaking_news_layout);
            breakingNewsImage =
                    (ImageView) activity.findViewById(R.id.breaking_news_image);
            breakingNewsTopText =
                    (TextView) activity.findViewById(R.id.breaking_news_text_top);
            breakingNewsBottomText =
                    (TextView) activity.findViewById(R.id.breaking_news_text_bottom);
            breakingNewsOnTouch =
                    (ImageView) activity.findViewById(R.id.breaking_news_touch);
        }
    }

    private boolean hasValidActivity() {
        return activity != null && !activity.isFinishing();
    }

    public void onDashViewContentAvailable(DashViewXmlContent dashViewXmlContent) {
        if (dashViewXmlContent != null) {
            // The content must be a HomeScreenXmlContent, or this cast throws. A null argument
            // leaves the previous item and the banner state untouched.
            breakingNews = ((HomeScreenXmlContent) dashViewXmlContent).getBreakingNews();

            setupBreakingNewsSection();
        }
    }

    private void setupBreakingNewsSection() {
        if (isBreakingNewsAvailable()) {
            initAndShowBreakingNewsSection();
        } else {
            hideBreakingNewsSection();
        }
    }

    /**
     * VIDEO, ARTICLE and NO_ACTION all show the banner, while a null item or any other type hides
     * it. The switches below run only after this check has passed, so the type they switch on is
     * never null.
     */
    private boolean isBreakingNewsAvailable() {
        boolean breakingNewsAvailable = false;
        if (breakingNews != null) {
            BreakingNews.BreakingNewsType currentBreakingNewsType = breakingNews.getCurrentBreakingNewsType();
            if (currentBreakingNewsType == BreakingNews.BreakingNewsType.VIDEO
                    || currentBreakingNewsType == BreakingNews.BreakingNewsType.ARTICLE
                    || currentBreakingNewsType == BreakingNews.BreakingNewsType.NO_ACTION) {
                breakingNewsAvailable = true;
            }
        }

        return breakingNewsAvailable;
    }

    private void initAndShowBreakingNewsSection() {
        setBackgroundAssetForBreakingNewsBanner();

        setOverlayTitles();

        setBreakingNewsClick();

        showBreakingNewsSection();
    }

    private void setBackgroundAssetForBreakingNewsBanner() {
        if (breakingNewsImage != null && breakingNews != null) {
            // -1 marks that no drawable applies. For NO_ACTION the switch falls to default, so the
            // icon becomes GONE while the banner itself still shows.
            int breakingNewsAsset = -1;
            switch (breakingNews.getCurrentBreakingNewsType()) {
                case ARTICLE:
                    breakingNewsAsset = R.drawable.breaking_article;
                    break;
                case VIDEO:
                    breakingNewsAsset = R.drawable.breaking_play;
                    break;
                default:
                    break;
            }

            if (breakingNewsAsset != -1) {
                breakingNewsImage.setImageResource(breakingNewsAsset);
                breakingNewsImage.setVisibility(View.VISIBLE);
            } else {
                breakingNewsImage.setVisibility(View.GONE);
            }
        }
    }

    private void setOverlayTitles() {
        // Empty strings are the fallback, so a missing item clears any text left from an earlier
        // item instead of keeping it.
        String breakingNewsTopTitle = "";
        String breakingNewsBottomTitle = "";
        if (breakingNews != null) {
            breakingNewsTopTitle = breakingNews.getTopTitle();
            breakingNewsBottomTitle = breakingNews.getBottomDescription();
        }

        if (breakingNewsBottomText != null) {
            breakingNewsBottomText.setText(breakingNewsBottomTitle);
        }

        if (breakingNewsTopText != null) {
            breakingNewsTopText.setText(breakingNewsTopTitle);
        }
    }

    private void setBreakingNewsClick() {
        if (breakingNewsOnTouch != null) {
            View.OnClickListener clickListener = getClickForBreakingNews();
            breakingNewsOnTouch.setOnClickListener(clickListener);

            // A null listener comes from NO_ACTION. The overlay becomes INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if (clickListener == null) {
                breakingNewsOnTouch.setVisibility(View.INVISIBLE);
            } else {
                breakingNewsOnTouch.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener getClickForBreakingNews() {
        View.OnClickListener breakingNewsClickListener = null;
        if (breakingNews != null) {
            switch (breakingNews.getCurrentBreakingNewsType()) {
                case ARTICLE:
                    breakingNewsClickListener = getOnClickForArticle();
                    break;
                case VIDEO:
                    breakingNewsClickListener = getOnClickForVideo();
                    break;
                default:
                    break;
            }
        }

        return breakingNewsClickListener;
    }

    private View.OnClickListener getOnClickForVideo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is read again at tap time; if the stored item has no video, the tap
                // does nothing.
                HomeScreenFeedVideo livePressVideo = breakingNews.getBreakingNewsVideo();
                if (livePressVideo != null) {
                    Intent videoIntent = new Intent(activity, CommonApplication
                            .getApp().getSettings().getVideoPlayerClass());

                    // Analytics info is built from the video's title, the date part of its
                    // publication date-time, its ad id and its categories, and it goes to the
                    // player in the video_analytics_info extra.
                    AnalyticsVideoInfo livePressInfo = AnalyticsUtilities
                            .getLivePressConferenceAnalyticsInfo(activity,
                                    livePressVideo.getTitle(),
                                    CalendarUtilities.getDateFromDateTimeString(livePressVideo.getPubDate()),
                                    livePressVideo.getAdVideoId(),
                                    livePressVideo.getCategories(),
                                    null,
                                    false);

                    // Extra keys are plain string literals that must match the names the player
                    // screen reads. Closed captions are always passed as unavailable, and the live
                    // flag comes from the video.
                    videoIntent.putExtra("adVideoID",
                            livePressVideo.getAdVideoId());
                    videoIntent.putExtra("url",
                            livePressVideo.getLink());
                    videoIntent.putExtra("description",
                            livePressVideo.getDescription());
                    videoIntent.putExtra("webLink",
                            livePressVideo.getWebLink());
                    videoIntent.putExtra("image",
                            UrlUtilities.getBestFitImageURLFromTreeMap(
                                    livePressVideo.getImages(),
                                    0));
                    videoIntent.putExtra("video_analytics_info", livePressInfo);
                    videoIntent.putExtra("cc_available", false);
                    videoIntent.putExtra("Live Game",
                            livePressVideo.isLive());

                    // Checked right before launching, since the activity may have started
                    // finishing between setup and the tap.
                    if (hasValidActivity()) {
                        activity.startActivity(videoIntent);
                    }
                }
            }
        };
    }

    private View.OnClickListener getOnClickForArticle() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without an article makes the tap a no-op. Otherwise the article object
                // and a fixed title go to the app's configured article screen.
                if (breakingNews.getBreakingNewsArticle() != null) {
                    Intent articleIntent = new Intent(activity, CommonApplication
                            .getApp().getSettings().getNewsArticleScreenClass());
                    articleIntent.putExtra("article", breakingNews
                            .getBreakingNewsArticle());
                    articleIntent.putExtra("title", "Breaking News");
                    if (hasValidActivity()) {
                        activity.startActivity(articleIntent);
                    }
                }
            }
        };
    }

    private void showBreakingNewsSection() {
        if (breakingNewsLayout != null) {
            breakingNewsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideBreakingNewsSection() {
        if (breakingNewsLayout != null) {
            breakingNewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the activity reference; the views and their listeners stay as they were.
     */
    public void onDestroy() {
        activity = null;
    }
}
