/*
 * Plays FreeWheel preroll video ads for a screen and reports the outcome through an
 * AdCompleteCallback. playAd hands this controller to a new AdFetcher as its holder. Once
 * onAdContextCreated has stored the context and its constants, beforeSubmitRequest registers the
 * slot-ended and impression listeners, the video asset, one preroll slot and the site section.
 * onRequestComplete plays the first preroll slot while a one-second timer shows its remaining
 * time, and each slot end plays the next slot from the shared iterator until none remain, then
 * calls onAdCompleted. stopAd and onDestroy remove the timer, clear references and dispose the
 * context and fetcher.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelController implements ITemporalAdHolder, IAdPlayer {
	
	/**
	 * Network id passed to both setVideoAsset and setSiteSection in beforeSubmitRequest.
	 */
	public static final int FREEWHEEL_NETWORK_ID = 48804;
	
	private static final int FREEWHEEL_TEST_NETWORK_ID = 42448;

	/**
	 * Custom id of the single preroll slot added in beforeSubmitRequest.
	 */
	private static final String PRE = "pre";
	public static final String FREEWHEEL = "freewheel";
	public static final String SITE_SECTION = "site_section";
	public static final String FW_AD_SERVER = "bea4.v.fwmrm.net";
	
	protected Activity activity;
	protected AdFetcher adFetcher;
	protected AdCompleteCallback callback;
	protected IAdContext adContext;
	protected IConstants adConstants;
	protected SurfaceView surfaceView;
	
	protected FrameLayout surfaceViewFrameLayout;
	
	/**
	 * Video asset id given to setVideoAsset; it is null when the two-argument constructor is used.
	 */
	protected String adVideoId;
	
	//list of ads returned from the Ad Server that we may need to iterate through
	protected Iterator<ISlot> adSlotIter = null;
	
	/**
	 * Read in beforeSubmitRequest, where only DRAFT_DAY and VIDEO set a site section; every other
	 * value leaves it unset.
	 */
	protected SiteSection siteSection = SiteSection.UNDEFINED;
	
	public static enum SiteSection { UNDEFINED, 
									 PLAYOFFS_BRACKET, 
									 SERIES_HUB, 
									 SCORES_SCREEN, 
									 DRAFT_DAY, 
									 HOME, 
									 LEAGUE_LEADERS, 
									 STANDINGS, 
									 GAME_DETAILS,
									 VIDEO,
									 SOCIAL,
									 ALERTS, 
									 NAVIGATION_DRAWER, 
									 SPLASH_SCREEN,
									 PLAYERS_PUSH,
									 PLAYERS};

	private TextView adDurationText;
	/**
	 * Total duration of the first preroll slot, read once in onRequestComplete; the countdown
	 * subtracts the playhead from it.
	 */
	private double adTotalDuration;
	/**
	 * Single-thread executor that exists only while the countdown runs; null means no timer is
	 * active, which removeAdDurationTimer checks.
	 */
	private ScheduledThreadPoolExecutor adDurationTimer;
	private ISlot firstSlot;
	
	//Runnable that will repeat every second to update the timer displayed while an ad is playing
	private Runnable adDurationRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// The executor thread must not touch views, so the text update is posted to the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Remaining whole seconds, truncated by the cast and clamped at zero, so a
					// playhead past the total shows 00:00 instead of a negative time.
					int adDuration = (int) Math.max(adTotalDuration - firstSlot.getPlayheadTime(), 0);
					
					// For example, 125 seconds left gives 2 minutes and 5 seconds, shown as 02:05.
					int adMins = adDuration / 60;
					int adSecs = adDuration % 60;
					
					adDurationText.setText(String.format("Ad Remaining Time: %02d:%02d", adMins, adSecs));
				}
			});
		}
	};
	
	/**
	 * Leaves the site section undefined and the video id and display frame null, so no site
	 * section is set and registerVideoDisplayBase is skipped with an error log.
	 */
	public FreeWheelController(Activity activity, SurfaceView surfaceView) {
		init(activity, surfaceView, SiteSection.UNDEFINED, null, null);
	}
	
	public FreeWheelController(Activity activity, SurfaceView surfaceView, SiteSection siteSection, String videoId, FrameLayout surfaceViewHolder) {
		init(activity, surfaceView, siteSection, videoId, surfaceViewHolder);
	}

	private void init(Activity activity, SurfaceView surfaceView, SiteSection siteSection, String videoId, FrameLayout surfaceViewHolder) {
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.siteSection = siteSection;
		this.adVideoId = videoId;
		this.surfaceViewFrameLayout = surfaceViewHolder;
		
		// Looked up in the activity's current content view, so that view must already hold the
		// duration text when the controller is built.
		this.adDurationText = (TextView) activity.findViewById(R.id.ad_duration);
	}
	
	@Override
	public boolean isVideo() {
		return true;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onAdManagerLoadFailed() {
		if (callback != null) {
			callback.onAdCompleted();
		}
	}

	@Override
	public void onAdContextCreated(IAdContext adContext) {
		this.adContext = adContext;
		this.adConstants = adContext.getConstants();
	}

	@Override
	public void beforeSubmitRequest() {
		
		IEventListener slotEndedListener = new IEventListener() {
			@Override
			public void run(IEvent evt) {
				onSlotEnded(evt);
			}			
		};
		
		IEventListener adLoadedListener = new IEventListener() {
			@Override
			public void run(IEvent evt) {
				// An ad impression is reported to the caller as the ad having loaded.
				if (callback != null) {
					callback.onAdLoaded();
				}
			}			
		};
		
		adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(), slotEndedListener);
		adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION(), adLoadedListener);

		adContext.setVideoAsset(adVideoId, 60.0, null, true, 0, 0, FREEWHEEL_NETWORK_ID, 0);

		adContext.setCapability(adConstants.CAPABILITY_SLOT_TEMPLATE(), adConstants.CAPABILITY_STATUS_OFF());
		adContext.addTemporalSlot(PRE, adConstants.ADUNIT_PREROLL(), 0, null, 0, 0.0, null, null, 0);
		
		adContext.setParameter(adConstants.PARAMETER_ANDROID_ID(), "false", adConstants.PARAMETER_LEVEL_OVERRIDE());
		
		if (surfaceViewFrameLayout != null) {
			adContext.registerVideoDisplayBase(surfaceViewFrameLayout);
		} else {
			Logger.e("FW Controller trying to registerVideoDisplayBase with null surfaceViewFrameLayout!");
		}
		
		switch(siteSection) {
		case DRAFT_DAY:
			adContext.setSiteSection("nba.com_mobile_gametime_android_draftday", 0, FREEWHEEL_NETWORK_ID, 0, 0);
			break;
		case VIDEO:
			adContext.setSiteSection("nba.com_mobile_gametime_android_video", 0, FREEWHEEL_NETWORK_ID, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestComplete(IEvent evt) {
		// activity is null after stopAd or onDestroy, so a response that arrives late is ignored.
		if (activity != null) {
			ArrayList<ISlot> preRollAdSlots = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_PREROLL());
			Iterator<ISlot> slotIterator = preRollAdSlots.iterator();

			final Activity uiActivity = activity;
			uiActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//stop loading spinner
					uiActivity.findViewById(R.id.general_progress_bar).setVisibility(View.INVISIBLE);
				}
			});

			// With no preroll slots the callback completes at once and no timer is started.
			if (slotIterator.hasNext()) {
				firstSlot = slotIterator.next();
				
				adTotalDuration = firstSlot.getTotalDuration(); 
				
				// The same iterator, already moved past the first slot, supplies the remaining
				// slots to onSlotEnded.
				adSlotIter = slotIterator;
				
				// Begin timer showing time left of ad
				adDurationTimer = new ScheduledThreadPoolExecutor(1);
				// Runs immediately, then once every second until removeAdDurationTimer shuts it
				// down.
				adDurationTimer.scheduleAtFixedRate(adDurationRunnable, 0, 1, TimeUnit.SECONDS);
				adDurationText.setVisibility(View.VISIBLE);
				
				firstSlot.play();
			} else {
				callback.onAdCompleted();
			}
		}
	}

	@Override
	public void onSlotEnded(IEvent evt) {
		if (activity != null) {
			
			// The countdown is created only for the first slot, so it is removed at the first slot
			// end and any later slots play without one.
			removeAdDurationTimer();
			
			if (adSlotIter != null && adSlotIter.hasNext()) {
	
				ISlot slot = adSlotIter.next();
				
				slot.play();
			} else {
				callback.onAdCompleted();
			}
		}
	}
	
	private void removeAdDurationTimer() {
		if (adDurationTimer != null) {
			
			// Queued runs are purged before shutdown, and the field is nulled so a repeat call
			// does nothing.
			adDurationTimer.purge();
			adDurationTimer.shutdown();
			adDurationTimer = null;
			adDurationText.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	@Deprecated
	public void onRequestContentVideoPause(IEvent evt) {
		
	}
	
	@Override
	@Deprecated
	public void onRequestContentVideoResume(IEvent evt) {

	}
	
	@Override
	public void playAd(AdCompleteCallback callback) {
		this.callback = callback;
		
		// The content surface is hidden while the ad plays.
		surfaceView.setVisibility(View.GONE);
		
		// A new fetcher is created on every call and receives this controller as its holder.
		adFetcher = new AdFetcher(this);
		adFetcher.loadAdManager();
	}

	@Override
	public void onContentVideoPlay() {
		adContext.setVideoState(adConstants.VIDEO_STATE_PLAYING());
	}

	@Override
	public void onContentVideoPause() {
		adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
	}

	@Override
	public void onContentVideoComplete() {
		adContext.setVideoState(adConstants.VIDEO_STATE_COMPLETED());
	}

	@Override
	public void stopAd() {
		removeAdDurationTimer();
		
		// Clearing activity makes later onRequestComplete and onSlotEnded calls do nothing.
		surfaceView = null;
		activity = null;
		
		if (adContext != null) {
			adContext.dispose();
		}
		
		if (adFetcher != null) {
			adFetcher.dispose();
		}
	}


	public void onDestroy() {
		removeAdDurationTimer();
		// Unlike stopAd, this also drops the callback and the context reference.
		callback = null;
		surfaceView = null;
		activity = null;
		
		if (adFetcher != null) {
			adFetcher.dispose();
		}
		
		if (adContext != null) {
			adContext.dispose();
			adContext = null;
		}
	}
}
