/*
 * Places the ad returned for the custom slot id "SSNT_1" into the activity's banner container.
 * loadAds looks up the slot and then posts the view work to the UI thread. There it clears the
 * container, runs a fade animation, and adds the slot's base view at full width and content
 * height. getBackgroundVisibilty reports that container's current visibility.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class BannerAdsCallback {
    private static final String SSNT_1 = "SSNT_1";
    /**
     * Protected so the drawer subclass can post to the same UI thread.
     */
    protected Activity activity;

    public BannerAdsCallback(Activity activity) {
        this.activity = activity;
    }

    public void loadAds(final IAdContext adContext) {
        Logger.d("Ad information adContext %s", adContext);
        // Does nothing if the context is null or no slot has that custom id.
        if (adContext != null) {
            final ISlot slot = adContext.getSlotByCustomId(SSNT_1);
            Logger.d("Ad information slot %s", slot);
            if (slot != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup bannerBackground = (ViewGroup) activity.findViewById(R.id.ads_banner);
                        Logger.d("Ad information bannerBackground %s", bannerBackground);
                        if (bannerBackground != null) {
                            // Cleared first so that loading again replaces the previous banner
                            // instead of stacking another one.
                            bannerBackground.removeAllViews();

                            LibraryUtilities.animateFade(activity.getApplicationContext(),
                                                         bannerBackground, false, true,
                                                         R.anim.fade_in, R.anim.fade_out);

                            ViewGroup baseSlot = slot.getBase();
                            Logger.d("Ad information baseSlot %s", baseSlot);
                            baseSlot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            bannerBackground.addView(baseSlot);
                        }
                    }
                });
            }
        }
    }

    public int getBackgroundVisibilty() {
        RelativeLayout bannerBackground = (RelativeLayout) activity.findViewById(R.id.ads_banner);
        // Reports GONE when the activity has no banner container, so callers need not check for
        // null.
        return (bannerBackground == null) ? View.GONE : bannerBackground.getVisibility();
    }
}
