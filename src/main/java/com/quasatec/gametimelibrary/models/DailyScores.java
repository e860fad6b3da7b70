/*
 * A games list that only switches its attribute keys to the daily-scores set.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class DailyScores extends GamesList {

	private static final long serialVersionUID = -3499459811115106617L;

	public DailyScores() {
		setAttributeKeys(AttributeKeys.DAILY_SCORES);
	}

}
