/*
 * Same slot lookup and insertion as BannerAdsCallback, but the container is looked up inside a
 * view passed in rather than in the activity's layout, and no fade animation runs. The view work
 * is still posted to the activity's UI thread.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.R;
import com.xtremelabs.utilities.Logger;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class DrawerSplashBannerAdsCallback extends BannerAdsCallback {
    private static final String SSNT_1 = "SSNT_1";

    /**
     * Searched for drawer_ads_banner each time a load runs, so it must be non-null when loadAds is
     * called.
     */
    private View drawerAdView;

    public DrawerSplashBannerAdsCallback(Activity activity, View drawerAdView) {
        super(activity);
        this.drawerAdView = drawerAdView;
    }

    /**
     * Replaces the parent's behaviour completely and does not call super, so the activity-level
     * banner is left untouched.
     */
    @Override
    public void loadAds(final IAdContext adContext) {
        Logger.d("Ad information adContext %s", adContext);
        if (adContext != null) {
            final ISlot slot = adContext.getSlotByCustomId(SSNT_1);
            if (slot != null) {
                Logger.d("Ad information slot %s", slot);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup bannerBackground = (ViewGroup) drawerAdView.findViewById(R.id.drawer_ads_banner);
                        Logger.d("Ad information bannerBackground %s", bannerBackground);
                        if (bannerBackground != null) {
                            // Removes any earlier drawer banner before the new slot view is added.
                            bannerBackground.removeAllViews();

                            ViewGroup baseSlot = slot.getBase();
                            baseSlot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            bannerBackground.addView(baseSlot);
                        }
                    }
                });
            }

        }
    }
}
