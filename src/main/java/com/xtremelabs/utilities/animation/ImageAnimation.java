/*
 * Swaps the bitmap shown in an ImageView with a short fade, starting with a 100 ms fade-out. When
 * the fade-out ends, its listener installs the new bitmap with center-crop scaling, no background
 * and no padding, and starts a 500 ms fade-in. Both fields are cleared after that, so each
 * instance serves a single load.
 */
package com.xtremelabs.utilities.animation;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

// This is intended to be a view animator that will fade into an image
public class ImageAnimation {

	private Bitmap bitmap;
	private ImageView imageView;
	
	public ImageAnimation(Bitmap bitmap, ImageView imageView) {
		this.bitmap = bitmap;
		this.imageView = imageView;
	}
	
	public void loadImageWithFade() {
		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setInterpolator(new AccelerateInterpolator());
		fadeInAnimation.setDuration(500);
		
		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(100);
		
		imageView.startAnimation(fadeOutAnimation);
		
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-in starts before the bitmap is set, so the new image appears from zero
				// alpha.
				imageView.startAnimation(fadeInAnimation);
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        imageView.setImageBitmap(bitmap);
		        imageView.setBackgroundResource(0);
		        imageView.setPadding(0, 0, 0, 0);
		        // Drop the references once the image has been handed to the view
		        imageView = null;
		        bitmap = null;
			}
		});
	}
}
