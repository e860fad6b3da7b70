/*
 * Fills the hero view pager on a series hub. When the ad config arrives, the callback turns this
 * series' custom heroes into hero pages, marks the config as available and has the base control
 * load the pager. The games list is treated as available from construction.
 * getOrderedCustomHeroList gives the base control the heroes in config order, and the more-videos
 * button opens the series video highlights screen for this series' VOD channel. Hero clicks are
 * reported through interaction analytics under a label chosen from the page type.
 */
package com.quasatec.gametimebig.serieshub;

import android.content.Intent;
import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimebig.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayoffSeriesHubs;
import com.quasatec.gametimelibrary.parsers.SeriesHub;

import java.util.ArrayList;

public class SeriesHubViewPagerControl extends HeroViewPagerControl {

    private String seriesId;
    /**
     * Filled only by the config callback; read through getOrderedCustomHeroList.
     */
    private ArrayList<HeroViewPagerPageInfo> seriesCustomHeros =
        new ArrayList<HeroViewPagerPageInfo>();

    protected FeedAccessor.OnRetrieved<AdConfig> configCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig config) {
            // The flag is set even for a null config, so the pager still loads, just without
            // series heroes.
            isAdConfigAvailable = true;
            if (config != null) {
                getSeriesCustomHeros(config);
            }
            // Called after the heroes are collected so the pages built from the config are already
            // in the list.
            loadVideosToView();
        }

        private void getSeriesCustomHeros(AdConfig config) {
            PlayoffSeriesHubs playoffseriesHub = config.getPlayoffsSeriesHubs();

            if (playoffseriesHub != null) {
                SeriesHub seriesHub = (SeriesHub) playoffseriesHub.getSeriesHubMap().get(seriesId);

                // The list is cleared only when the hub has at least one hero, so a later config
                // without heroes for this series keeps the earlier pages.
                if (seriesHub != null && seriesHub.getCustomHeros() != null
                        && seriesHub.getCustomHeros().length > 0) {
                    seriesCustomHeros.clear();

                    AdConfig.Attribute[] customHeros = seriesHub.getCustomHeros();

                    for (int i = 0; i < customHeros.length; i++) {
                        // Every configured hero becomes a HERO page, in the order the config lists
                        // them.
                        seriesCustomHeros.add(createPageInfo(customHeros[i], PageType.HERO));
                    }
                }
            }
        }
    };
    
    private View.OnClickListener onMoreVideosClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent startVideo = new Intent(getActivity(), SeriesHubVideoHighlightsActivity.class);
            if(startVideo != null) {
                // The channel is this series' VOD from MasterConfig; the name "SERIES" and
                // isAllStarVideo false are passed along, and the return class lets the highlights
                // screen go back to this activity.
                startVideo.putExtra("channel", MasterConfig.getInstance().getPlayoffSeriesVod(seriesId));
                startVideo.putExtra("name", "SERIES");
                startVideo.putExtra("isAllStarVideo", false);
                if (getActivity() != null) {
                    startVideo.putExtra("return_intent_class", getActivity().getClass().getName());
                }
                getActivity().startActivity(startVideo);
            }
        }
    };

    public SeriesHubViewPagerControl(BaseImageLoadingActivity activity,
                                     AdConfigAccessor adConfigAccessor,
                                     String seriesId) {
        super(activity);

        // The config callback is registered first and gives the heroes; the games accessor is
        // created with its own listener, and isGamesListAvailable is set true here while
        // isAdConfigAvailable is set only by configCallback.
        adConfigAccessor.addListener(configCallback);
        gamesAccessor = new GamesFeedAccessor(activity, -1);
        gamesAccessor.addListener(gamesListListener);

        this.seriesId = seriesId;

        isGamesListAvailable = true;
    }
    
    @Override
    public View.OnClickListener getOnMoreVideoClickedListener() {
        return onMoreVideosClickedListener;
    }

    @Override
    protected ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {
        ArrayList<HeroViewPagerPageInfo> orderedCustomHeroList =
            new ArrayList<HeroViewPagerPageInfo>();

        // Builds a new list on each call, skipping null entries and keeping order, so the caller
        // never holds seriesCustomHeros itself.
        if (seriesCustomHeros != null) {
            for (int i = 0; i < seriesCustomHeros.size(); i++) {
                HeroViewPagerPageInfo seriesCustomHero = seriesCustomHeros.get(i);

                if (seriesCustomHero != null) {
                    orderedCustomHeroList.add(seriesCustomHero);
                }
            }
        }

        return orderedCustomHeroList;
    }

    @Override
    protected void setupAnalyticsForHeroView(String heroImageUrl, PageType pageType) {
        // Nothing is reported once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            String heroType;

            // Types not listed fall back to "hero".
            switch (pageType) {
                case HERO:
                    heroType = "hero";
                    break;
                case FAN_NIGHT_VOTING:
                    heroType = "fan night voting";
                    break;
                case CELEBRITY_GAME:
                    heroType = "celebrity game";
                    break;
                case ESPN_UPCOMING_DRAFT:
                    heroType = "espn upcoming draft";
                    break;
                case ESPN_LIVE_DRAFT:
                    heroType = "espn live draft";
                    break;
                case LEAGUE_PASS:
                    heroType = "league pass";
                    break;
                case VIDEO:
                    heroType = "video";
                    break;
                default:
                    heroType = "hero";
                    break;
            }

            InteractionAnalytics.setAnalytics(
                    "Hero",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Hero",
                    OmnitureTrackingHelper.getOrientation(getActivity()),
                    "false",
                    "home:hero click");

            // The click event joins prefix, type and image URL, e.g. a HERO page with image URL u
            // gives "vanilla:hero:u".
            InteractionAnalytics.setEvar(
                    OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "vanilla:" + heroType + ":" + heroImageUrl);

            InteractionAnalytics.sendAnalytics();
        }
    }

    /**
     * Save the position of the current hero page within the view pager. A value of -1 takes the
     * position currently shown by the pager.
    */
    public void saveHeroPosition(int heroPosition) {
        if (heroPosition != -1) {
            savedHeroPosition = heroPosition;
        } else {
            // With -1, the pager's current item is saved; if the activity or the pager view is not
            // found, savedHeroPosition keeps its previous value.
            if (getActivity() != null) {
                HomepageViewPager heroViewPager =
                        (HomepageViewPager) getActivity().findViewById(R.id.hero_pager);
                if (heroViewPager != null) {
                    savedHeroPosition = heroViewPager.getCurrentItem();
                }
            }
        }
    }

    /**
     * Overridden with an empty body, so the series hub pager sets up no league pass hero titles
     * here.
     */
    @Override
    protected void determineLeaguePassHeroTitles() {

    }
}
