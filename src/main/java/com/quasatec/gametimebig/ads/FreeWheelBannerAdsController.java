/*
 * Runs one banner ad request per instance, acting as the IAdHolder for an AdFetcher. The
 * constructor sets the section, derives the ad size and unit, and starts the fetcher only if the
 * carrier check, the purchase check and the master-config flag all allow it. Before submission it
 * replaces the site section with the mapped one and adds one non-temporal slot. When the request
 * completes it plays the display slots, passes the context to the BannerAdsCallback, caches the
 * callback's visibility and then drops the callback.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelBannerAdsController extends FreeWheelController {
    /**
     * Sections missing from this map keep the fetcher's default site section. NAVIGATION_DRAWER
     * and SPLASH_SCREEN share one value.
     */
    private static HashMap<SiteSection, String> siteSectionStringMap = new HashMap<>();

    static {
        siteSectionStringMap.put(SiteSection.SERIES_HUB, "nba.com_mobile_gametime_android_serieshub");
        siteSectionStringMap.put(SiteSection.PLAYOFFS_BRACKET, "nba.com_mobile_gametime_android_playoffbracket");
        siteSectionStringMap.put(SiteSection.SCORES_SCREEN, "nba.com_mobile_gametime_android_score");
        siteSectionStringMap.put(SiteSection.HOME, "nba.com_mobile_gametime_android_home");
        siteSectionStringMap.put(SiteSection.LEAGUE_LEADERS, "nba.com_mobile_gametime_android_leagueleaders");
        siteSectionStringMap.put(SiteSection.STANDINGS, "nba.com_mobile_gametime_android_standings");
        siteSectionStringMap.put(SiteSection.GAME_DETAILS, "nba.com_mobile_gametime_android_gamedetails");
        siteSectionStringMap.put(SiteSection.VIDEO, "nba.com_mobile_gametime_android_video");
        siteSectionStringMap.put(SiteSection.SOCIAL, "nba.com_mobile_gametime_android_social");
        siteSectionStringMap.put(SiteSection.ALERTS, "nba.com_mobile_gametime_android_alerts");
        siteSectionStringMap.put(SiteSection.DRAFT_DAY, "nba.com_mobile_gametime_android_draftday");
        siteSectionStringMap.put(SiteSection.NAVIGATION_DRAWER, "nba.com_mobile_gametime_androidtablet_load");
        siteSectionStringMap.put(SiteSection.SPLASH_SCREEN, "nba.com_mobile_gametime_androidtablet_load");
        siteSectionStringMap.put(SiteSection.PLAYERS, "nba.com_mobile_gametime_androidphone_players");
        siteSectionStringMap.put(SiteSection.PLAYERS_PUSH, "nba.com_mobile_gt_androidphone_pn_playerpages");
    }

    /**
     * Set to null after the first completed request, so later completions do nothing.
     */
    private BannerAdsCallback callback;
    /**
     * Stays 0 until a request completes. 0 equals View.VISIBLE, so a controller built with a null
     * callback reports visible.
     */
    private int backgroundVisibility;
    private int fwAdWidth;
    private int fwAdHeight;
    /**
     * Filled in by setAdDimensions, for example "640x100_spon".
     */
    private String adUnit = "";

    private static final String SSNT_1 = "SSNT_1";
    private static final String TEXT_HTML_DOC_LIT_MOBILE = "text/html_doc_lit_mobile";

    public FreeWheelBannerAdsController(Activity activity, BannerAdsCallback callback, SiteSection siteSection) {
        super(activity, null);
        init(callback, siteSection);
    }

    private void init(BannerAdsCallback callback, SiteSection siteSection) {
        // Must be assigned before setAdDimensions, which chooses the size from it.
        this.siteSection = siteSection;
        this.callback = callback;

        setAdDimensions();

        // Created even when no request is made, so the field is never null after construction.
        adFetcher = new AdFetcher(this);
        if (!CarrierUtility.isSprintFamily()
                && noProductPurchased()
                && MasterConfig.getInstance().isFreeWheelAdsEnabled()) {
            adFetcher.loadAdManager();
        }

    }

    private boolean noProductPurchased() {
        // True when the user is not authenticated, or is authenticated only through a free
        // preview.
        return !GameTimePlusCache.getInstance().isAuthenticated() || GameTimePlusCache.getInstance().isFromFreePreview();
    }

    public int getBackgroundVisibility() {
        // Delegates while the callback is held, and returns the cached value after it has been
        // released.
        if (callback == null) {
            return backgroundVisibility;
        }
        return callback.getBackgroundVisibilty();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void onAdContextCreated(IAdContext adContext) {
        this.adContext = adContext;
    }

    @Override
    public void beforeSubmitRequest() {
        // Runs after the fetcher has set its default site section, so a mapped value replaces the
        // default and an unmapped section keeps it.
        String siteSectionString = siteSectionStringMap.get(siteSection);
        if (siteSectionString != null) {
            adContext.setSiteSection(siteSectionString, 0, 48804, 0, 0);
        }
        Logger.d("Requesting ad 2 unit %s, size %sx%s", adUnit, fwAdWidth, fwAdHeight);
        // Declares the single "SSNT_1" slot that both callback classes look up, using the size and
        // unit computed at construction.
        adContext.addSiteSectionNonTemporalSlot(SSNT_1, adUnit, fwAdWidth, fwAdHeight, null, false, TEXT_HTML_DOC_LIT_MOBILE, TEXT_HTML_DOC_LIT_MOBILE);
    }

    private void setAdDimensions() {
        DisplayMetrics displayMetrics = LibraryUtilities.getApplicationContext().getResources().getDisplayMetrics();
        double screenWidth = displayMetrics.widthPixels;
        double screenHeight = displayMetrics.heightPixels;

        // The drawer's width from a dimension resource. Only the navigation drawer branch uses it.
        double navWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.left_drawer_width);
        ScreenUtil.Size size;
        if (siteSection == SiteSection.NAVIGATION_DRAWER) {
            size = calculateNavDrawerAdDimensions(navWidth);
        } else if (siteSection == SiteSection.SPLASH_SCREEN) {
            final double maxSplashAdHeightPercent = 0.30;
            size = calculateSplashAdDimensions(screenWidth, screenHeight * maxSplashAdHeightPercent);
        } else {
            size = calculateOtherAdDimensions(screenWidth);
        }

        this.fwAdWidth = size.width;
        this.fwAdHeight = size.height;
        // For example, a 720-pixel-wide scores screen gives 640, 100 and "640x100_spon".
        this.adUnit = fwAdWidth + "x" + fwAdHeight + "_spon";
        //@formatter:off
        Logger.d("Requesting ad 1 unit %s, size %sx%s, screenWidth %s, screenHeight %s, splashHeight %s, navWidth %s",
                 adUnit,
                 fwAdWidth,
                 fwAdHeight,
                 screenWidth,
                 screenHeight,
                 "not used",
                 navWidth);
        //@formatter:on
    }

    /**
     * Both arguments are ignored; the result is always 400x140.
     */
    private ScreenUtil.Size calculateSplashAdDimensions(double screenWidth, double height) {
        // Splash ads use a fixed size regardless of the screen
        ScreenUtil.Size size = new ScreenUtil.Size(Double.valueOf(400).intValue(), Double.valueOf(140).intValue());
        return size;
    }

    /**
     * Receives the drawer width, not the screen width. For example, 420 gives 400x120 and 300
     * gives 200x60.
     */
    private ScreenUtil.Size calculateNavDrawerAdDimensions(double screenWidth) {
        ScreenUtil.Size size;
        if (screenWidth >= 400) {
            size = new ScreenUtil.Size(400, 120);
        } else {
            size = new ScreenUtil.Size(Double.valueOf(200).intValue(), Double.valueOf(60).intValue());
        }
        return size;
    }

    private ScreenUtil.Size calculateOtherAdDimensions(double screenWidth) {
        ScreenUtil.Size size;
        // Thresholds are checked from the widest down. For example, 540 gives 480x75, 450 gives
        // 400x120 and 360 gives 320x50.
        if (screenWidth >= 640) {
            size = new ScreenUtil.Size(640, 100);
        } else if (screenWidth >= 480) {
            size = new ScreenUtil.Size(480, 75);
        } else if (screenWidth >= 400) {
            size = new ScreenUtil.Size(400, 120);
        } else {
            size = new ScreenUtil.Size(Double.valueOf(320).intValue(), Double.valueOf(50).intValue());
        }
        return size;
    }

    @Override
    public void onRequestComplete(IEvent event) {
        Logger.d("Ad information request complete %s %s, callback %s", event.getType(), event.getData(), callback);
        if (callback != null) {
            // Each display slot is played before the callback inserts its base view.
            ArrayList<ISlot> slots = adContext.getSlotsByTimePositionClass(adContext.getConstants().TIME_POSITION_CLASS_DISPLAY());
            Iterator<ISlot> iter = slots.iterator();

            while (iter.hasNext()) {
                ISlot slot = iter.next();
                slot.play();
            }

            callback.loadAds(adContext);
            Logger.d("Request complete, getting rid of reference to parent");
            backgroundVisibility = callback.getBackgroundVisibilty();
            // Releasing the callback also drops its activity reference, and a second completion is
            // then ignored.
            callback = null;
        }
    }

    @Override
    public void onAdManagerLoadFailed() {
        Logger.w("onAdManagerLoadFailed");
    }
}
