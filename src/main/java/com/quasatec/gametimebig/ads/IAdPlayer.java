/*
 * Lets a screen start or stop an ad and report content video state changes.
 */
package com.quasatec.gametimebig.ads;

public interface IAdPlayer {

	void playAd(AdCompleteCallback callback);
	
	void onContentVideoPlay();
	
	void onContentVideoPause();
	
	void onContentVideoComplete();
	
	void stopAd();
}
