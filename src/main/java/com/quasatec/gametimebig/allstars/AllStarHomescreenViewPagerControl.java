/*
 * Adapts the home hero view pager to All Star mode. It listens to the passed ad config accessor,
 * and on each result it rebuilds the All Star custom hero pages from the config and reloads the
 * pager videos. The constructor also assigns a new games feed accessor with the inherited list
 * listener, marks the VOD accessor as All Star content and flags the games list as available. The
 * base class reads the custom heroes through getOrderedCustomHeroList, and the more videos button
 * opens the All Star video highlights screen.
 */
package com.quasatec.gametimebig.allstars;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.parsers.AdConfig;

import java.util.ArrayList;

public class AllStarHomescreenViewPagerControl extends HeroViewPagerControl {
    /**
     * Rebuilt from each ad config result, and left unchanged when a result has no custom heroes.
     */
    private ArrayList<HeroViewPagerPageInfo> allStarCustomHeros = new ArrayList<>();

    public AllStarHomescreenViewPagerControl(BaseImageLoadingActivity activity, AdConfigAccessor configAccessor){
        super(activity);
        // Only a listener is attached, so results arrive only when the accessor's owner fetches
        // the config.
        configAccessor.addListener(configCallback);
        // Assigns the inherited gamesAccessor field and attaches the inherited gamesListListener
        // to it.
        gamesAccessor = new GamesFeedAccessor(activity, -1);
        gamesAccessor.addListener(gamesListListener);

        // Flag the VOD accessor as serving All Star content
        vodAccessor.setIsForAllStars(true);

        // Treat the games list as available in All Star mode
        isGamesListAvailable = true;
    }

    protected FeedAccessor.OnRetrieved<AdConfig> configCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            // Sets the availability flag and rebuilds the custom heroes before reloading, so the
            // reload already sees the new pages.
            isAdConfigAvailable = true;
            getAllStarCustomHeros(adConfig);
            loadVideosToView();
        }
    };

    private void getAllStarCustomHeros(AdConfig adConfig){
        // A null config, or a missing or empty hero array, keeps the previous list instead of
        // clearing it.
        if(adConfig != null && adConfig.getAllStarCustomHeros() != null && adConfig.getAllStarCustomHeros().length > 0){
            allStarCustomHeros.clear();
            AdConfig.Attribute[] customHerosAttributes = adConfig.getAllStarCustomHeros();
            if(customHerosAttributes != null){
                for(int i = 0; i < customHerosAttributes.length; i++){
                    AdConfig.Attribute customHeroAttr = customHerosAttributes[i];
                    HeroViewPagerPageInfo customHeroViewPagerInfo = createPageInfo(customHeroAttr, HeroViewPagerControl.PageType.ALL_STAR_HERO);
                    // Attributes for which createPageInfo returns null are dropped. For example,
                    // three attributes with one null result give two pages.
                    if(customHeroViewPagerInfo != null){
                        allStarCustomHeros.add(customHeroViewPagerInfo);
                    }
                }
            }
        }
    }

    @Override
    public View.OnClickListener getOnMoreVideoClickedListener(){
        return onMoreVideosClickedListener;
    }

    private View.OnClickListener onMoreVideosClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity ourActivity = getActivity();
            // The click is ignored once the activity is gone or finishing.
            if (ourActivity != null && !ourActivity.isFinishing()){
                Intent intent = new Intent(ourActivity, AllStarVideoHighlightsActivity.class);
                if (intent != null){
                    intent.putExtra("channel", AllStarEventsActivity.ALL_STAR_2014_VIDEO_CHANNEL_URL);
                    intent.putExtra("name", AllStarEventsActivity.ALL_STAR_2014_VIDEO_CHANNEL_NAME);
                    intent.putExtra("isAllStarVideo", true);
                    if (ourActivity != null) {
                        // Records the class name of the hosting activity under
                        // "return_intent_class".
                        intent.putExtra("return_intent_class", getActivity().getClass().getName());
                    }
                    ourActivity.startActivity(intent);
                }
            }
        }
    };

    @Override
    protected ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {
        // Builds a new list on each call, copying the stored heroes in order and skipping nulls,
        // so changes to the returned list do not affect allStarCustomHeros.
        ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<>();

        if(allStarCustomHeros != null){
            for(int i = 0; i < allStarCustomHeros.size(); i++){
                HeroViewPagerPageInfo customHero = allStarCustomHeros.get(i);
                if(customHero != null){
                    customHeroList.add(customHero);
                }
            }
        }

        return customHeroList;
    }

    /**
     * Overrides the base method with an empty body, so no League Pass hero titles are determined
     * in this control.
     */
    @Override
    protected void determineLeaguePassHeroTitles(){
    }

    @Override
    protected void setupAnalyticsForHeroView(String heroImageUrl, HeroViewPagerControl.PageType pageType) {
        // Sends nothing when the activity is gone or finishing.
        if (getActivity() !=null && !getActivity().isFinishing()){
            String heroType;
            switch (pageType) {
                case VIDEO:
                    heroType = "video";
                    break;
                default:
                    heroType = "hero";
                    break;
            }
            if(HeroViewPagerControl.PageType.ALL_STAR_HERO.equals(heroType)){
            }
            // Every hero interaction is reported with the same fixed page and hero labels plus the
            // current screen orientation.
            InteractionAnalytics.setAnalytics("allstar2014:main", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(getActivity()), "false", "main:allstar2014:hero");
            InteractionAnalytics.sendAnalytics();
        }
    }
}
