/*
 * Shows a pencil banner ad described by the AdConfig, in either the all-star or the regular
 * variant, and sends taps on it to analytics and to the ad's link. The listener registered in the
 * constructor calls showImageAd, which loads the image into view references cached at
 * construction. It also attaches a click listener built from that same config.
 */
package com.quasatec.gametimebig.homescreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.dashcontrols.ImageAdControl;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.parsers.AdConfig;

/**
 * Control for the Pencil Ad Image.
 */
public final class PencilAdControl extends ImageAdControl {

  private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
    @Override
    public void onRetrieved(final AdConfig adConfig) {
      showImageAd(adConfig);
    }
  };

  private View pencilAdBanner;

  private ImageView pencilAdImage;

  private ImageView pencilAdOnClick;

  /**
   * Set at construction and passed to every getPencil call, so one instance always shows the same
   * variant.
   */
  private boolean isForAllStars = false;

  public PencilAdControl(BaseImageLoadingActivity activity,
                         AdConfigAccessor adConfigAccessor,
                         boolean isForAllStars) {
    super(activity);
    adConfigAccessor.addListener(adConfigListener);
    this.isForAllStars = isForAllStars;
    // The banner, image and click views are looked up only once, so the activity's layout must
    // already hold them when the control is built.
    initializeViewReferences();
  }

  private void initializeViewReferences() {
    pencilAdBanner = getActivity().findViewById(R.id.pencil_ad_banner);
    pencilAdImage = (ImageView) getActivity().findViewById(R.id.pencil_ad_image);
    pencilAdOnClick = (ImageView) getActivity().findViewById(R.id.pencil_ad_onclick);
  }

  private View.OnClickListener getAdOnClickListener(final AdConfig adConfig) {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The attribute is read again at click time from the config captured when the listener was
        // made; the analytics title is "title - url", or just the url when there is no title.
        AdConfig.Attribute attr = adConfig.getPencil(isForAllStars);
        if (attr != null) {
          String analyticsTitle;
          if (attr.getTitle() != null) {
            analyticsTitle = attr.getTitle() + " - " + attr.getImageUrl();
          } else {
            analyticsTitle = attr.getImageUrl();
          }
          reportAdClickAnalytic(ImageAdType.PENCIL, analyticsTitle, isForAllStars);
          attr.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class, null);
        }
      }
    };
  }

  @Override
  public void refreshView(final boolean isInLeagueScreen, final Bundle savedInstanceState) {
    //Do nothing. This control is totally controlled by the AdConfig file.
  }

  @Override
  protected void showImageAd(final AdConfig adConfig) {
    // A missing attribute leaves the banner's visibility as it was; an enabled attribute whose url
    // survives setDpi is loaded and shown, and any other case hides the banner.
    AdConfig.Attribute attr = adConfig.getPencil(isForAllStars);
    if (attr != null) {
      String imageUrl = setDpi(attr.getImageUrl());
      if (imageUrl != null && attr.isEnabled()) {

        // Load new ad image
        getImageManager().loadImage(pencilAdImage, imageUrl);
        pencilAdOnClick.setOnClickListener(getAdOnClickListener(adConfig));

        pencilAdBanner.setVisibility(View.VISIBLE);

      } else {
        pencilAdBanner.setVisibility(View.GONE);
      }
    }
  }

}
