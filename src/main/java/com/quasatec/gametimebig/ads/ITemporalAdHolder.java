package com.quasatec.gametimebig.ads;

import tv.freewheel.ad.interfaces.IEvent;

/**
 * Ad holder that also receives the events of temporal (video) ad slots.
 */
public interface ITemporalAdHolder extends IAdHolder {
	/**
	 * Called as each temporal slot ends. FreeWheelController plays the next slot or reports
	 * completion here.
	 */
	void onSlotEnded(IEvent evt);
	void onRequestContentVideoPause(IEvent evt);
	void onRequestContentVideoResume(IEvent evt);
}
