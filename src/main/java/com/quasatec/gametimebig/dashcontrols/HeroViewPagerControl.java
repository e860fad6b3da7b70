/*
 * Runs a looping, self-advancing carousel of hero pages for the dash. Feed videos and
 * subclass-supplied custom heroes are interleaved, then wrapped with a copy of the last page in
 * front and the first page behind, and handed to HeroPagerAdapter and the hero_pager view. Loading
 * waits on flags for ad config, dash feed and games list; both onDashViewContentAvailable and
 * gamesListListener go through loadVideosToView, which calls loadVideos only when all are set. A
 * one-shot Timer scrolls five seconds after each load or settled swipe, and the page change
 * listener jumps silently from a buffer page to its real twin so swiping never ends.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.HeroPagerAdapter;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.allstars.AllStarEventsActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.videos.VideoOnDemandAccessor;
import com.quasatec.gametimebig.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.LeaguePassHeroGameModel;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class representing the main swipeable viewpager for the dash for big screen devices.
 */
public abstract class HeroViewPagerControl extends DashViewControl implements DashViewFeedControl {

    protected static final String ESPN_WATCH_NOW_IMAGE_FILE_NAME = "espn_watch_now.png";
    /**
     * Static, so it outlives this control; -1 means nothing is saved, and loadVideos applies a
     * saved index once, only if it is below the adapter count, then resets it to -1.
     */
    public static int savedHeroPosition = -1;
    protected HeroPagerAdapter adapter;
    protected LinearLayout heroBackground;
    /**
     * Buffered page list: the last real page, all real pages, then the first real page, so real
     * pages sit at indices 1 to size-2.
     */
    protected ArrayList<HeroViewPagerPageInfo> viewPages;
    /**
     * One-shot timer for the auto-advance; flipPageInFiveSeconds releases any previous one before
     * creating a new one, so at most one scroll is pending.
     */
    protected Timer timer;
    /**
     * Field initializers run after the superclass constructor returns, so getActivity can be used
     * here; the reference is dropped in removeAllViewsOnPause and looked up again in
     * loadVideosOnResume.
     */
    protected ProgressBar loadingSpinner = getActivity() != null && !getActivity().isFinishing()
            ? (ProgressBar) getActivity().findViewById(R.id.hero_progress) : null;
    protected View leftPageIndicator, rightPageIndicator, centerPageIndicator;
    protected TextView heroText;
    /**
     * Index into the buffered list, not into the real pages; it starts at 1 because index 0 is the
     * wrap-around copy of the last page.
     */
    protected int scrollerPosition = 1;
    /**
     * Set by addHeroViews; when false, loadVideos keeps the current adapter and pager and only
     * handles the saved position and the timer.
     */
    protected boolean viewPagesChanged = true;
    protected GamesList currentGamesList;
    protected List<HomeScreenFeedVideo> videos;
    protected Game espnGame = null;
    protected boolean requireGamesListForEspn = false;
    protected GamesFeedAccessor gamesAccessor;
    /**
     * Each of these availability flags must be true before loadVideos runs; the ad config and dash
     * feed flags are cleared again at the start of every load.
     */
    protected boolean isDashFeedContentAvailable = false;
    protected boolean isAdConfigAvailable = false;
    protected boolean isGamesListAvailable = false;
    /**
     * Set when the pager is torn down on pause so that the next feed or games callback reloads
     * even when the games list has not changed.
     */
    protected boolean restartedHeroPagerOnPause = false;
    /**
     * Only the first new games list triggers a full load; later new lists only refresh the league
     * pass titles in place.
     */
    protected boolean heroFirstLoad = true;
    protected ArrayList<LeaguePassHeroGameModel> lpHeroGameModels = new ArrayList<LeaguePassHeroGameModel>();
    protected HeroViewPagerPageInfo lpHeroInfo = null;
    protected String mainLPtitle = null;
    protected String secondaryLPTitle = null;
    protected AdConfig.Attribute leaguePassHeroAttr;
    protected boolean viewPagerSupportsLPHeros = false;
    /**
     * Width-to-height ratio of 16:9 used in portrait; a pager 1280 pixels wide gets a height of
     * 1280 / 1.777777777, which truncates to 720.
     */
    protected static final double IMAGE_RATIO = 1.777777777;
    /**
     * Target item query for VoD.
     */
    protected static String targetItem;
    private View leaguePassHeroView;
    private View leaguePassHeroViewMirrored;
    /**
     * VoD item accessor listener. All calls to VoD must set the target item
     * before calling the VoD accessor, which will trigger an access check. Once VoD allows access,
     * then the VoD assets will be updated and the next activity can launch.
     */
    protected VideoOnDemandAccessor.OnRetrieveVideoOnDemand onVODReceived = new VideoOnDemandAccessor.OnRetrieveVideoOnDemand() {

        // Reads targetItem, which the caller sets before requesting VoD: null selects the root
        // video list, any other value looks up that named item.
        @Override
        public void onRetrieveVideoOnDemand() {
            final VideoListItemInfo item;
            if (targetItem == null) {
                item = VideoListItemInfo.getRootVideoListItem();
            } else {
                item = VideoListItemInfo.getVideoListItemInfo(targetItem);
            }
            // Nothing happens if the item is not found or the activity is gone; in that case the
            // receiver also stays registered.
            if (item != null && getActivity() != null && !getActivity().isFinishing()) {
                // Team extras are added only for a named target, using the favourite team from
                // shared preferences to look up the analytics team name.
                if (targetItem != null) {
                    item.putIntentExtra("teamName",
                            LibraryUtilities.getTeamResources().get(SharedPreferencesManager.getFavouriteTeam()).getAnalyticsTeamName());
                    item.putIntentExtra("isTeamVideo", true);
                }
                item.startNextActivity(getActivity());
                vodAccessor.unregisterReceiver();
            }
        }
    };
    protected FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList model) {
            // A null list or one equal to currentGamesList counts as unchanged; an unchanged list
            // still reloads after a pause restart, otherwise it is ignored.
            if (hasNewGameList(model)) {
                currentGamesList = model;
                if (viewPagerSupportsLPHeros) {
                    updateLPHeroGameModels(model);
                }
                if (heroFirstLoad) {
                    // Marks the games list part of the load gate as met; loadVideosToView still
                    // waits for the ad config and dash feed flags.
                    isGamesListAvailable = true;
                    loadVideosToView();
                    heroFirstLoad = false;
                } else {
                    if (viewPagerSupportsLPHeros) {
                        updateLeaguePassHeroWithNewTitles();
                    }
                }
            } else if (restartedHeroPagerOnPause) {
                isGamesListAvailable = true;
                loadVideosToView();
            }
        }

        private boolean hasNewGameList(GamesList model) {
            return model != null && !model.equals(currentGamesList);
        }

        // Does nothing until a league pass hero exists; otherwise the subclass recomputes both
        // titles, which are written into viewPages and into both the normal and mirrored league
        // pass views the adapter holds.
        private void updateLeaguePassHeroWithNewTitles() {
            if (lpHeroInfo != null) {
                determineLeaguePassHeroTitles();
                updateLPTitlesInAdapter(mainLPtitle, secondaryLPTitle);
                adapter.getViewGenerator().setLeaguePassPageTitles(adapter.getLeaguePassHeroView(), mainLPtitle, secondaryLPTitle);
                adapter.getViewGenerator().setLeaguePassPageTitles(adapter.getLeaguePassHeroViewMirrored(), mainLPtitle, secondaryLPTitle);
            }
        }

        // Rebuilds the model list from scratch, so games that no longer qualify are dropped.
        private void updateLPHeroGameModels(GamesList model) {
            lpHeroGameModels.clear();
            for (Game game : model.getGameList()) {
                // A game qualifies when it has a league pass broadcast and is final, scheduled, or
                // live with a live stream; a live game without the stream is left out.
                if (game.isLeaguePassBroadcastAvailable() &&
                        (game.isFinal() || game.isScheduled() || (game.isLive() && game.isStreamOnLiveAvailable()))) {
                    lpHeroGameModels.add(new LeaguePassHeroGameModel(game.getAwayTeam().getTeamAbbr(),
                            game.getHomeTeam().getTeamAbbr(), game.getGameState()));
                }
            }
        }
    };
    protected final VideoOnDemandAccessor vodAccessor;

    /**
     * The adapter and VoD accessor are created before the more-videos listener is attached; the
     * listener is attached again on every loadVideosToView.
     */
    protected HeroViewPagerControl(BaseImageLoadingActivity activity) {
        super(activity);
        adapter = new HeroPagerAdapter(activity);
        vodAccessor = new VideoOnDemandAccessor(activity, onVODReceived);
        setMoreVideosClickedListeners();
    }

    /**
     * Subclasses return their custom heroes in display order; these are interleaved with feed
     * videos, videos first.
     */
    protected abstract ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList();

    protected void createViews() {
        final ArrayList<HeroViewPagerPageInfo> viewPagesNew = new ArrayList<>(5);
        final ArrayList<HeroViewPagerPageInfo> customHeroList = getOrderedCustomHeroList();
        final ArrayList<HeroViewPagerPageInfo> vodHeroList = getVodHeroList();

        // Interleave VOD heroes with the custom heroes
        ArrayList<HeroViewPagerPageInfo> finalOrderedListOfHeroViews = getCombinedOrderedHeros(vodHeroList, customHeroList);

        // Page buffers are added, and the result is compared with the current list, inside
        // addHeroViews.
        addHeroViews(finalOrderedListOfHeroViews);
    }

    /**
     * When the wrapped list equals the current one, viewPages is kept so the pager is not rebuilt
     * and the user's position is not disturbed.
     */
    private void addHeroViews(ArrayList<HeroViewPagerPageInfo> viewPagesNew) {
        final ArrayList<HeroViewPagerPageInfo> modifiedViewPages;
        modifiedViewPages = addPageBuffers(viewPagesNew);
        viewPagesChanged = !isViewPagesSame(modifiedViewPages);
        if (viewPagesChanged) {
            viewPages = modifiedViewPages;
        }
    }

    /**
     * One page per feed video, each with its own click listener; with no videos the list is empty,
     * never null.
     */
    private ArrayList<HeroViewPagerPageInfo> getVodHeroList() {
        final ArrayList<HeroViewPagerPageInfo> vodHeroList = new ArrayList<>(5);
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                vodHeroList.add(
                        new HeroViewPagerPageInfo(videos.get(i),
                                new VideoClickListener(videos.get(i))));
            }
        }
        return vodHeroList;
    }

    @Override
    public void refreshView(boolean leagueMode, Bundle savedInstanceState) {
    }

    /**
     * A null or disabled attribute gives false before the carrier check runs.
     */
    protected boolean isSprintCelebrityEnabled(AdConfig.Attribute celebrityGameAttr) {
        return (celebrityGameAttr != null && celebrityGameAttr.isEnabled() && CarrierUtility.isSprint());
    }

    protected boolean isEspnLiveDraftEnabled(AdConfig.Attribute espnLiveDraftAttr) {
        return (espnLiveDraftAttr != null && espnLiveDraftAttr.isEnabled() && CarrierUtility.isSprint());
    }

    /**
     * Uses US Eastern time whatever the device zone is: true from 08:00 on Tuesday through the end
     * of Thursday, false on every other day; for example Tuesday 07:30 Eastern gives false and
     * Tuesday 08:00 gives true.
     */
    protected boolean checkDateForFNV() {
        boolean isFanNightVotingEnabled = true;
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        switch (gc.get(java.util.Calendar.DAY_OF_WEEK)) {
            case java.util.Calendar.MONDAY:
                isFanNightVotingEnabled = false;
                break;
            case java.util.Calendar.TUESDAY:
                if (gc.get(java.util.Calendar.HOUR_OF_DAY) < 8) {
                    isFanNightVotingEnabled = false;
                }
                break;
            case java.util.Calendar.WEDNESDAY:
                break;
            case java.util.Calendar.THURSDAY:
                break;
            default:
                isFanNightVotingEnabled = false;
        }
        return isFanNightVotingEnabled;
    }

    /**
     * Link type is compared ignoring case; attr must not be null since it is dereferenced without
     * a check.
     */
    protected boolean isSprintCelebrityGameOrEspnDraftLive(AdConfig.Attribute attr) {
        return attr.getLinkType() != null && attr.getLinkType().equalsIgnoreCase("espnVideo");
    }

    /**
     * Returns null for a missing or disabled attribute, so callers must skip null pages; the click
     * records analytics, then opens the link only while the activity is alive.
     */
    protected HeroViewPagerPageInfo createPageInfo(final AdConfig.Attribute attr, final PageType pageType) {
        return (attr != null && attr.isEnabled() ?
                new HeroViewPagerPageInfo(attr.getImageUrl(), attr.getTitle(),
                        attr.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupAnalyticsForHeroView((attr == null ? "" : attr.getImageUrl()), pageType);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            attr.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class
                                    ,null);
                        }
                    }
                }) : null);
    }

    /**
     * Like createPageInfo but carries the two league pass titles. A video link opens only when no
     * player launch is in progress, and the static flag is set first so a second tap cannot start
     * a second player; any other link opens on every click.
     */
    protected HeroViewPagerPageInfo createLPHeroPageInfo(final AdConfig.Attribute attr,
                                                         final String mainLPTitle, final String secondaryLPTitle) {
        return (attr != null && attr.isEnabled() ?
                new HeroViewPagerPageInfo(attr.getImageUrl(), attr.getTitle(),
                        attr.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if ("video".equalsIgnoreCase(attr.getLinkType())
                                    && !VideoPlayerActivity.launchedVideoPlayer) {
                                VideoPlayerActivity.launchedVideoPlayer = true;
                                setupAnalyticsForHeroView((attr == null ? "" : attr.getImageUrl()), PageType.LEAGUE_PASS);
                                attr.linkClicked(getActivity(), WebViewScreen.class,VideoPlayerActivity.class  , null);
                            } else if (!"video".equalsIgnoreCase(attr.getLinkType())) {
                                setupAnalyticsForHeroView((attr == null ? "" : attr.getImageUrl()), PageType.LEAGUE_PASS);
                                attr.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class,  null);
                            }
                        }
                    }
                }, mainLPTitle, secondaryLPTitle) : null);
    }

    /**
     * Empties the adapter and pager, drops view references that are looked up again later, returns
     * to the first real page and flags the restart so the next callback reloads.
     */
    public void removeAllViewsOnPause() {
        if (adapter != null) {
            adapter.clearList();
            adapter.clearViews();
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ViewPager) getActivity().findViewById(R.id.hero_pager)).removeAllViews();
        }
        loadingSpinner = null;
        leftPageIndicator = null;
        rightPageIndicator = null;
        centerPageIndicator = null;
        scrollerPosition = 1;
        restartedHeroPagerOnPause = true;
    }

    /**
     * Only the spinner is looked up again; the pager itself is rebuilt once feed callbacks pass
     * the load gate.
     */
    public void loadVideosOnResume() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.hero_progress);
        }
    }

    /**
     * Clears the old page views before a changed list is attached.
     */
    protected void refreshForViewChange() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ViewPager) getActivity().findViewById(R.id.hero_pager)).removeAllViews();
        }
    }

    /**
     * targetItem must be set before the request, since onVODReceived reads it when access is
     * granted.
     */
    protected View.OnClickListener getDraftClickListener(Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetItem = "Draft Day";
                vodAccessor.requestVideoItem();
            }
        };
    }

    /**
     * Subclasses set mainLPtitle and secondaryLPTitle, which are read right after this call.
     */
    protected abstract void determineLeaguePassHeroTitles();

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent content) {
        // Null content is ignored and leaves every flag as it was.
        if (content != null) {
            videos = content.getVideos();
            isDashFeedContentAvailable = true;
            // The games fetch runs only when today's schedule date is valid and league pass heroes
            // are supported; the listener then calls loadVideosToView again.
            if (CalendarUtilities.isValidScheduleDate(CalendarUtilities.getValidScheduleDateFromToday())
                    && viewPagerSupportsLPHeros) {
                getTodaysGames();
            } else if (restartedHeroPagerOnPause) {
                // After a pause restart with no fetch, the games list is treated as present so
                // this load can go ahead.
                isGamesListAvailable = true;
            }
            loadVideosToView();
        }
    }

    protected void loadVideosToView() {
        setMoreVideosClickedListeners();
        // All three flags must be true; a call that fails the gate does nothing beyond attaching
        // the more-videos listener.
        if (isAdConfigAndDashFeedAvailable() && isGamesListAvailable) {
            if (restartedHeroPagerOnPause) {
                restartedHeroPagerOnPause = false;
            }
            loadVideos();
            if (viewPagerSupportsLPHeros) {
                // With league pass heroes, each load uses up the games list, so the next load
                // waits for another games list or a pause restart.
                isGamesListAvailable = false;
            }
        }
    }

    /**
     * viewPages must be non-null; every league pass page, including its buffer copy, gets the new
     * titles.
     */
    protected void updateLPTitlesInAdapter(String primaryTitle, String secondaryTitle) {
        for (HeroViewPagerPageInfo view : viewPages) {
            if (view.getType() == HeroViewPagerPageInfo.ViewPageType.LEAGUE_PASS) {
                view.setLeaguePassMainTitle(primaryTitle);
                view.setLeaguePassSecondaryTitle(secondaryTitle);
            }
        }
    }

    /**
     * Flags are reset first, so a later load again needs both ad config and dash feed to arrive.
     */
    private void loadVideos() {
        resetAdConfigAndDashFeedAvailability();
        createViews();
        if (viewPagesChanged) {
            setupAdapter();
            refreshForViewChange();

            HomepageViewPager heroPager;
            heroPager = setupViewPager();
            if (heroPager != null) {
                //because of changes in availability of certain items, the scroller could reach a
                // position that no longer exists. Change it if that happens
                if (scrollerPosition >= viewPages.size()) {
                    // With 4 entries and a position of 5, the position becomes 3; an empty list
                    // gives 0.
                    scrollerPosition = (viewPages.size() != 0 ? viewPages.size() - 1 : 0);
                }
                adapter.setPages(viewPages, true);
                heroPager.setCurrentItem(scrollerPosition);
                // size-2 is the real page count; for 3 real pages the list holds 5 entries and the
                // indicator is drawn for 3.
                updatePageIndicator(scrollerPosition, viewPages.size() - 2);
                adapter.updateTitle(scrollerPosition);
                if (loadingSpinner != null) {
                    if (loadingSpinner.getVisibility() != View.GONE) {
                        loadingSpinner.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Applied after any rebuild so the saved index points into the current adapter pages.
        if (savedHeroPosition != -1 && adapter != null && savedHeroPosition < adapter.getCount()) {
            scrollerPosition = savedHeroPosition;
            savedHeroPosition = -1;
            updateSelectedPosition(scrollerPosition);
        }
        // Rescheduled on every load, whether or not the pages changed.
        flipPageInFiveSeconds();
    }

    /**
     * Subclasses may override this to clear more state before the pager is rebuilt.
     */
    protected void setupAdapter() {
        adapter.clearList();
    }

    /**
     * The listener's end is the last index, which is the buffer copy of the first page; returns
     * null when the activity is gone, and loadVideos then skips setup.
     */
    protected HomepageViewPager setupViewPager() {
        HomepageViewPager heroPager;
        if (getActivity() != null && !getActivity().isFinishing()) {
            heroPager = ((HomepageViewPager) getActivity().findViewById(R.id.hero_pager));
            Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

            heroPager.setOnPageChangeListener(new VideoOnPageChangeListener((ViewPager) getActivity().findViewById(R.id.hero_pager), viewPages.size() - 1));
            heroPager.setAdapter(adapter);
            heroPager.setCurrentItem(scrollerPosition);
            heroPager.startAnimation(fadeAnimation);
            setupPageIndicator();
        } else {
            heroPager = null;
        }
        return heroPager;
    }

    /**
     * The centre indicator colour depends on the carrier family check.
     */
    protected void setupPageIndicator() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            leftPageIndicator = getActivity().findViewById(R.id.left_indicator);
            rightPageIndicator = getActivity().findViewById(R.id.right_indicator);
            centerPageIndicator = getActivity().findViewById(R.id.center_indicator);
            centerPageIndicator.setBackgroundColor(getActivity().getResources()
                    .getColor(CarrierUtility.isSprintFamily() ?
                            R.color.grey_transparent_action_bar : R.color.holo_blue_transparent_2));
        }
    }

    @Override
    public void onWindowFocusChanged() {
        super.onWindowFocusChanged();
        resizeHero();
    }

    /**
     * In portrait the height comes from the width and IMAGE_RATIO. In landscape the container's
     * height is not known yet, so a layout listener waits for the next pass, removes itself so it
     * runs once, and uses the container height minus the indicator height.
     */
    private void resizeHero() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final ViewGroup viewPager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
            final ViewGroup.LayoutParams heroPager = viewPager.getLayoutParams();
            if (isPortrait()) {
                heroPager.height = (int) (float) (viewPager.getWidth() / IMAGE_RATIO);
            } else {
                final LinearLayout heroBoxLandscapeContainer
                        = (LinearLayout) getActivity().findViewById(R.id.hero_landscape_container);
                if (heroBoxLandscapeContainer != null) {
                    heroBoxLandscapeContainer.getViewTreeObserver().
                            addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                // We check which build version we are using.
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    // API 16 renamed the removal method; the older name is used on
                                    // earlier versions.
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        heroBoxLandscapeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        heroBoxLandscapeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                    int pagerIndicatorHeight = 0;
                                    centerPageIndicator = getActivity().findViewById(R.id.center_indicator);
                                    if (centerPageIndicator != null) {
                                        pagerIndicatorHeight = centerPageIndicator.getHeight();
                                    }
                                    heroPager.height = heroBoxLandscapeContainer.getHeight() - pagerIndicatorHeight;
                                }
                            });
                }
            }
        }
    }

    /**
     * Returns false when there is no live activity, so resizeHero then takes neither branch.
     */
    private boolean isPortrait() {
        boolean state = true;
        if (getActivity() != null && !getActivity().isFinishing()) {
            state = (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        } else {
            state = false;
        }
        return state;
    }

    /**
     * Elementwise equals in order; a null current list always counts as different.
     */
    protected boolean isViewPagesSame(final ArrayList<HeroViewPagerPageInfo> viewPagesNew) {
        if (viewPages == null || viewPages.size() != viewPagesNew.size()) {
            return false;
        }
        for (int i = 0; i < viewPagesNew.size(); i++) {
            if (!viewPages.get(i).equals(viewPagesNew.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * For [A, B, C] this returns [C, A, B, C, A], so swiping past either end lands on a copy; null
     * or empty input gives an empty list with no buffers.
     */
    protected ArrayList<HeroViewPagerPageInfo> addPageBuffers(
            final ArrayList<HeroViewPagerPageInfo> list) {
        final ArrayList<HeroViewPagerPageInfo> pageList;
        if (list != null && list.size() > 0) {
            pageList = new ArrayList<>(list.size() + 2);
            pageList.add(list.get(list.size() - 1));
            pageList.addAll(list);
            pageList.add(list.get(0));
        } else {
            pageList = new ArrayList<>();
        }
        return pageList;
    }

    /**
     * The hero_more view must exist in the activity's layout, as it is used without a null check.
     */
    protected void setMoreVideosClickedListeners() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final View moreView = getActivity().findViewById(R.id.hero_more);
            moreView.setOnClickListener(getOnMoreVideoClickedListener());
        }
    }

    protected abstract View.OnClickListener getOnMoreVideoClickedListener();

    /**
     * The games accessor is optional; subclasses that never set it skip its registration.
     */
    @Override
    public void registerReceiver() {
        super.registerReceiver();

        if (gamesAccessor != null) {
            gamesAccessor.registerReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();

        if (gamesAccessor != null) {
            gamesAccessor.unregisterReceiver();
        }
    }

    /**
     * The timer is released first so no scheduled scroll runs against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTimer();
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ViewPager) getActivity().findViewById(R.id.hero_pager)).removeAllViews();
        }
    }

    /**
     * A new task is built on every call because a TimerTask cannot be scheduled twice.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                scrollViewPagerOnUiThread();
            }
        };
    }

    /**
     * Timer tasks run on the timer thread, so the page change is posted to the UI thread.
     */
    protected void scrollViewPagerOnUiThread() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindowManager().getDefaultDisplay().
                                getMetrics(displaymetrics);
                        ViewPager viewPager = ((ViewPager) getActivity().findViewById(R.id.hero_pager));
                        // Moving onto the end buffer is fine; once scrolling settles, the listener
                        // jumps back to the first real page.
                        scrollerPosition++;
                        viewPager.setCurrentItem(scrollerPosition);
                    }
                }
            });
        }
    }

    /**
     * Keeps scrollerPosition and the title in step with swipes and wraps the position at the
     * buffer pages; end is the index of the trailing buffer.
     */
    protected class VideoOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean shouldFadePageIndicator = true;
        private ViewPager pager;
        private int end;

        public VideoOnPageChangeListener(ViewPager viewPager, int end) {
            pager = viewPager;
            this.end = end;
        }

        @Override
        public void onPageSelected(int index) {
            scrollerPosition = index;
            adapter.updateTitle(scrollerPosition);
            if (shouldFadePageIndicator) {
                // end-1 equals the real page count, since end is viewPages.size()-1.
                updatePageIndicator(scrollerPosition, end - 1);
            } else {
                // A silent wrap jump skips the indicator fade once, then fading is turned back on.
                shouldFadePageIndicator = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With 3 real pages end is 4: settling on 0 jumps to 3 and settling on 4 jumps to 1,
            // without smooth scrolling, and every settle restarts the five-second countdown.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (scrollerPosition == 0) {
                    scrollerPosition = end - 1;
                    shouldFadePageIndicator = false;
                } else if (scrollerPosition == end) {
                    scrollerPosition = 1;
                    shouldFadePageIndicator = false;
                }
                pager.setCurrentItem(scrollerPosition, false);
                flipPageInFiveSeconds();
            }
        }
    }

    /**
     * Timer(false) uses a non-daemon thread; the delay is 5000 milliseconds.
     */
    protected void flipPageInFiveSeconds() {
        releaseTimer();
        timer = new Timer(false);
        timer.schedule(getTimerTask(), 5000);
    }

    /**
     * Cancel stops pending tasks, and purge drops them from the timer's queue before the reference
     * is cleared.
     */
    protected void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Index 0 is the leading buffer and is rejected, as is anything at or past the adapter count.
     */
    protected void updateSelectedPosition(int index) {
        ViewPager pager = ((ViewPager) getActivity().findViewById(R.id.hero_pager));
        if (pager != null && adapter != null && index > 0 && index < adapter.getCount()) {
            scrollerPosition = index;
            pager.setCurrentItem(index);
            updatePageIndicator(index, viewPages.size() - 2);
            adapter.updateTitle(index);
        }
    }

    /**
     * Each instance is bound to one feed video.
     */
    public class VideoClickListener implements View.OnClickListener {
        private HomeScreenFeedVideo video;

        public VideoClickListener(HomeScreenFeedVideo video) {
            this.video = video;
        }

        @Override
        public void onClick(View view) {
            // The static launch flag stops a second tap from starting another player before the
            // first one opens.
            if (getActivity() != null && !getActivity().isFinishing() && !VideoPlayerActivity.launchedVideoPlayer) {
                VideoPlayerActivity.launchedVideoPlayer = true;
                Intent videoPlayerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                AnalyticsVideoInfo videoAnalyticsInfo = AnalyticsUtilities.getLatestVideoAnalyticsInfo(getActivity(),
                        video.getTitle(), CalendarUtilities.getDateFromDateTimeString(video.getPubDate()),
                        video.getAdVideoId(), video.getCategories(), getFavouriteTeamAbbr(), false);
                videoAnalyticsInfo.setSubsection("Video");

                videoPlayerIntent.putExtra("adVideoID", video.getAdVideoId());
                videoPlayerIntent.putExtra("url", video.getUrl(VideoQualityUtil.getVideoQuality(getActivity())));
                videoPlayerIntent.putExtra("video_analytics_info", videoAnalyticsInfo);
                videoPlayerIntent.putExtra("cc_available", false);

                // AllStarEventsActivity passes its class name so the player can return to it, and
                // that screen is finished before the player starts.
                if (getActivity() != null && getActivity() instanceof AllStarEventsActivity) {
                    videoPlayerIntent.putExtra("return_intent_class", getActivity().getClass().getName());
                    getActivity().finish();
                }

                GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
                searchOptions.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());

                String imageUrl = "";
                // The analytics image URL stays empty when the video has no images.
                if (video != null && video.getImages() != null) {
                    imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages(), 0);
                }
                setupAnalyticsForHeroView(imageUrl, PageType.VIDEO);
                getActivity().startActivity(videoPlayerIntent);
            }
        }
    }

    // Interleaves the two lists; if only one list exists, it is returned as is
    protected ArrayList<HeroViewPagerPageInfo> getCombinedOrderedHeros(
            ArrayList<HeroViewPagerPageInfo> firstHeroList, ArrayList<HeroViewPagerPageInfo> secondHeroList) {
        // Both lists null gives an empty list; exactly one null returns the other list object
        // itself.
        ArrayList<HeroViewPagerPageInfo> combinedHeroList = new ArrayList<>(5);
        int heroCounter1 = 0;
        int heroCounter2 = 0;
        if (firstHeroList == null && secondHeroList != null) {
            combinedHeroList = secondHeroList;
        } else if (firstHeroList != null && secondHeroList == null) {
            combinedHeroList = firstHeroList;
        } else if (firstHeroList != null && secondHeroList != null) {
            // Alternates while either list has items: [V1, V2] and [C1, C2, C3] give V1, C1, V2,
            // C2, C3.
            while (heroCounter1 < firstHeroList.size() || heroCounter2 < secondHeroList.size()) {
                if (heroCounter1 < firstHeroList.size()) {
                    combinedHeroList.add(firstHeroList.get(heroCounter1++));
                }
                if (heroCounter2 < secondHeroList.size()) {
                    combinedHeroList.add(secondHeroList.get(heroCounter2++));
                }
            }
        }
        return combinedHeroList;
    }

    /**
     * Buffer positions map to their twin: 0 draws as size and size+1 as 1. Otherwise the left and
     * right bars, 4 pixels high, get weights position-1 and size-position; with size 3 and
     * position 2 both weights are 1.
     */
    protected void updatePageIndicator(final int scrollerPosition, final int size) {
        if (scrollerPosition == 0) {
            updatePageIndicator(size, size);
        } else if (scrollerPosition == size + 1) {
            updatePageIndicator(1, size);
        } else {
            leftPageIndicator.setLayoutParams(
                    new TableRow.LayoutParams(0, 4, scrollerPosition - 1));
            rightPageIndicator.setLayoutParams(
                    new TableRow.LayoutParams(0, 4, size - scrollerPosition));
            if (getActivity() != null && !getActivity().isFinishing()) {
                LibraryUtilities.animateFade(getActivity(), centerPageIndicator, false, true,
                        R.anim.hero_page_indicator_fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Searches the games feed for today's valid schedule date; nothing is fetched when no games
     * accessor has been set.
     */
    protected void getTodaysGames() {
        if (gamesAccessor != null) {
            Calendar currentCalendar = CalendarUtilities.getValidScheduleDateFromToday();
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            options.configureForDateSearch((GregorianCalendar) currentCalendar);
            gamesAccessor.setGamesFeedSearchOptions(options);
            gamesAccessor.fetch();
        }
    }

    protected boolean isAdConfigAndDashFeedAvailable() {
        return isAdConfigAvailable && isDashFeedContentAvailable;
    }

    protected void resetAdConfigAndDashFeedAvailability() {
        isAdConfigAvailable = false;
        isDashFeedContentAvailable = false;
    }

    /**
     * Subclasses report analytics for a hero click, given its image URL, which may be empty, and
     * its page type.
     */
    protected abstract void setupAnalyticsForHeroView(String imageUrl, PageType pageType);

    public enum PageType {
        HERO, FAN_NIGHT_VOTING, ESPN_WATCH_NOW, CELEBRITY_GAME, ESPN_LIVE_DRAFT, ESPN_UPCOMING_DRAFT, LEAGUE_PASS, VIDEO, ALL_STAR_HERO;
    }

}
