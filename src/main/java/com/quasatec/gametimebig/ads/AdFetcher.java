/*
 * Requests FreeWheel ads for one IAdHolder and reports back to it. loadAdManager gets the shared
 * ad manager, sets its server and network, and then builds the request at once on the calling
 * thread. It creates an ad context, adds a location key-value, hands the context to the holder,
 * registers listeners, and sets the profile, the default site section and the capability. It then
 * lets the holder adjust the request in beforeSubmitRequest and submits with a 10-second timeout.
 * The disposed flag is shared by this setup path and the request-complete listener, so a disposed
 * fetcher stops calling the holder back.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class AdFetcher {
    // FreeWheel Profile Name
    private static final String PROFILE_NBA_ANDROID = "turner_android_fw58";

    // FreeWheel Default Site-Section ID
    // AKA -- NBA Score Page
    private static final String DEFAULT_SITE_SECTION = "nba.com_mobile_gametime_android_score";

    // FreeWheel Location Service Key
    private static final String LTLG_KEY = "ltlg";

    // FreeWheel Timeout
    private static final double TIMEOUT_SECONDS = 10;

    /**
     * Set only by dispose and never cleared, so a disposed fetcher cannot be reused.
     */
    private boolean disposed = false;
    protected IAdManager adManager;
    private IAdHolder adHolder;
    private IAdContext adContext;
    private IConstants adConstants;

    /**
     * Only stores the holder; no request is made until loadAdManager is called.
     */
    public AdFetcher(IAdHolder adHolder) {
        this.adHolder = adHolder;
    }

    public void loadAdManager() {
        adManager = AdManager.getInstance(LibraryUtilities.getApplicationContext());
        adManager.setServer("bea4.v.fwmrm.net");
        adManager.setNetwork(48804);

        // Called directly rather than from a load callback, so the whole request setup and
        // submission happen inside loadAdManager.
        onAdManagerLoaded();
    }

    private void onAdManagerLoaded() {
        Activity activity = adHolder.getActivity();

        // A disposed fetcher or a holder without an activity stops here without telling the
        // holder, before any context exists.
        if (disposed || activity == null) {
            Logger.i("adFetcher has been disposed, do nothing in onAdManagerLoaded()");
            return;
        }

        // The holder hears of a failure only when getInstance returned null.
        if (adManager == null) {
            adHolder.onAdManagerLoadFailed();
            return;
        }

        // Only video holders get a best-provider fix set on the manager; every request still gets
        // the network-provider key-value from addKeyValues.
        if (adHolder.isVideo()) {
            Location location = getLocationInfo();
            adManager.setLocation(location);
        }

        adContext = adManager.newContext();

        // Must follow newContext because addKeyValues writes into adContext.
        addKeyValues();

        adContext.setActivity(activity);

        // The holder receives the context before listeners are added and before submission, so its
        // beforeSubmitRequest and onRequestComplete can use it.
        adHolder.onAdContextCreated(adContext);

        // Needed by setupListeners and setCapability below, so it has to be read first.
        adConstants = adContext.getConstants();

        setupListeners();

        adContext.setProfile(PROFILE_NBA_ANDROID, null, null, null);
        // A default only: beforeSubmitRequest runs afterwards and may set another site section.
        adContext.setSiteSection(DEFAULT_SITE_SECTION, 0, 48804, 0, 0);

        adContext.setCapability(adConstants.CAPABILITY_SLOT_TEMPLATE(), adConstants.CAPABILITY_STATUS_OFF());

        adHolder.beforeSubmitRequest();

        adContext.submitRequest(TIMEOUT_SECONDS);
    }

    /**
     * Uses the network provider's last fix. For example, latitude 40.5 and longitude -74.0 give
     * the value "40.5,-74.0". If there is no fix, no key is added.
     */
    private void addKeyValues() {
        LocationManager lm = (LocationManager)LibraryUtilities.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (location != null) {
            String value = location.getLatitude()+","+location.getLongitude();
            adContext.addKeyValue(LTLG_KEY, value);
            Logger.i("AdFetcher.onAdManagerLoaded() - added (key,value) = (%s, %s))", LTLG_KEY, value);
        }
    }

    private void setupListeners() {
        IEventListener onRequestCompleteListener = new IEventListener() {
            public void run(IEvent event) {
                // Guards against a completion that arrives after dispose, because submitRequest
                // does not return the result.
                if (disposed) {
                    Logger.i("adFetcher has been disposed, do nothing in requestCompleteListener");
                    return;
                }
                adHolder.onRequestComplete(event);
            }
        };
        adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), onRequestCompleteListener);

        IEventListener loadErrorListener = new IEventListener() {
            public void run(IEvent event) {
                // The error listeners only log and never notify the holder.
                Logger.w("Video Error: "+event);
            }
        };
        adContext.addEventListener(adConstants.EVENT_ERROR(), loadErrorListener);

        IEventListener renderErrorListener = new IEventListener() {
            public void run(IEvent event) {
                Logger.w("Render Error: "+event);
            }
        };
        adContext.addEventListener(adConstants.ERROR_NO_RENDERER(), renderErrorListener);
    }

    /**
     * An empty Criteria with enabledOnly false can choose a disabled provider. The last fix may be
     * null, and that null is passed on to setLocation unchanged.
     */
    private Location getLocationInfo() {
        LocationManager lm = (LocationManager)LibraryUtilities.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = lm.getBestProvider(criteria, false);
        Location location = lm.getLastKnownLocation(provider);
        return location;
    }

    public void dispose() {
        // The flag is set before the context is disposed, so any listener that still fires ignores
        // the event. The context is disposed only if one was created.
        disposed = true;

        if (adContext != null) {
            adContext.dispose();
        }
    }
}
