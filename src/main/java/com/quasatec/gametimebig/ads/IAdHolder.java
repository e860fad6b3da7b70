package com.quasatec.gametimebig.ads;

import android.app.Activity;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;

/**
 * Receives the callbacks of the FreeWheel ad loading process.
 */
public interface IAdHolder {
	boolean isVideo();

	Activity getActivity();
	void onAdManagerLoadFailed();
	void onAdContextCreated(IAdContext adContext);
	/**
	 * Called after onAdContextCreated in FreeWheelController's flow, when the context is ready for
	 * configuration.
	 */
	void beforeSubmitRequest();
	void onRequestComplete(IEvent evt);
}
