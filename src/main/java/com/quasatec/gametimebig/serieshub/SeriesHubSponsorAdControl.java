/*
 * Shows the sponsor banner for a single playoff series. The constructor registers a listener with
 * the ad config accessor and looks up the banner, image and click-target views. When a config
 * arrives, showImageAd looks up this series' sponsor in the playoff series hub map, loads its
 * image and wires clicks to analytics and the sponsor's link. refreshView is empty, so the banner
 * changes only through the config callback.
 */
package com.quasatec.gametimebig.serieshub;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.dashcontrols.ImageAdControl;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.PlayoffSeriesHubs;
import com.quasatec.gametimelibrary.parsers.SeriesHub;

/**
 * Specifies the control in series hub that displays the sponsor ad.
 */
final class SeriesHubSponsorAdControl extends ImageAdControl {

    private View sponsorBanner;
    private ImageView sponsorImage;
    private ImageView sponsorOnClick;

    private String seriesId;

    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            // A null config is ignored, so the banner keeps its current visibility.
            if (adConfig != null) {
                showImageAd(adConfig);
            }
        }
    };

    public SeriesHubSponsorAdControl(
            SeriesHubScreen activity,
            AdConfigAccessor adConfigAccessor,
            String seriesId) {
        super(activity);

        this.seriesId = seriesId;
        // The listener is registered before the view lookups just below, so a config delivered
        // during addListener would reach showImageAd while the view fields are still null.
        adConfigAccessor.addListener(adConfigListener);

        initializeViewReferences();
    }

    private void initializeViewReferences() {
        sponsorBanner = getActivity().findViewById(R.id.series_hub_sponsor_banner);
        sponsorImage = (ImageView) getActivity().findViewById(R.id.series_hub_sponsor_image);
        sponsorOnClick = (ImageView) getActivity().findViewById(R.id.series_hub_sponsor_onclick);
    }

    /**
     * Each click first reports the ad click for the series hub ad type with the sponsor image URL,
     * then lets the attribute open its link through the web view or video player screen.
     */
    private View.OnClickListener getAdOnClickListener(final AdConfig.Attribute sponsorAttribute) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportAdClickAnalytic(ImageAdType.SERIES_HUB, sponsorAttribute.getImageUrl(), false);
                sponsorAttribute.linkClicked(getActivity(),
                        WebViewScreen.class,
                        VideoPlayerActivity.class,
                        null);
            }
        };
    }

    @Override
    public void refreshView(boolean isSwipe, Bundle savedInstanceState) {}

    @Override
    protected void showImageAd(AdConfig adConfig) {
        AdConfig.Attribute sponsorAttribute;
        PlayoffSeriesHubs playoffseriesHub = adConfig.getPlayoffsSeriesHubs();

        // If the config has no series hubs, or no sponsor entry for this seriesId, the banner is
        // left exactly as it was; it is hidden only when a sponsor exists but is disabled or gives
        // no usable image.
        if (playoffseriesHub != null) {
            SeriesHub seriesHub = (SeriesHub) playoffseriesHub.getSeriesHubMap().get(seriesId);

            if (seriesHub != null && seriesHub.getSponsor() != null) {
                sponsorAttribute = seriesHub.getSponsor();

                if (sponsorAttribute != null && sponsorAttribute.isEnabled()) {
                    // The sponsor image URL is passed through setDpi before loading; a null result
                    // hides the banner.
                    String sponsorUrl = setDpi(sponsorAttribute.getImageUrl());

                    if (sponsorUrl != null && sponsorImage != null) {
                        getImageManager().loadImage(sponsorImage, sponsorUrl);

                        sponsorOnClick.setOnClickListener(
                                getAdOnClickListener(sponsorAttribute));

                        sponsorBanner.setVisibility(View.VISIBLE);
                    } else {
                        sponsorBanner.setVisibility(View.GONE);
                    }
                } else {
                    sponsorBanner.setVisibility(View.GONE);
                }
            }
        }
    }
}
