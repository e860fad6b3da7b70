/*
 * Wraps a parcelable attribute map describing condensed-game availability and the market regions
 * attached to it. The Parcel constructor and writeToParcel both carry the inherited map, so an
 * instance round-trips through CREATOR. Availability checks and the market list read individual
 * keys from that map.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class CondensedLeaguePassIndicator extends ApiModel implements Parcelable {

	private static final long serialVersionUID = -1309392170319761823L;

	public CondensedLeaguePassIndicator() {
		setAttributeKeys(AttributeKeys.CONDENSED_LEAGUE_PASS_INDICATOR);
	}

	/**
	 * Calls this() first so the attribute keys are set before the parcelled map entries are read
	 * into the inherited map.
	 */
	public CondensedLeaguePassIndicator(Parcel source) {
		this();
		ClassLoader classLoader = getClass().getClassLoader();
		source.readMap(this.map, classLoader);
	}

	public static final Parcelable.Creator<CondensedLeaguePassIndicator> CREATOR = new Parcelable.Creator<CondensedLeaguePassIndicator>() {

		@Override
		public CondensedLeaguePassIndicator createFromParcel(Parcel source) {
			return new CondensedLeaguePassIndicator(source);
		}

		@Override
		public CondensedLeaguePassIndicator[] newArray(int size) {
			return new CondensedLeaguePassIndicator[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the map, which createFromParcel reads back with readMap.
		dest.writeMap(map);		
	}
	
	/**
	 * True only when the stored value is exactly "1". A missing value, "0" or "true" all give
	 * false.
	 */
	public boolean isAvailable(String type) {
		boolean available = false;

		String value = getString(type);
		if (value != null && value.equals("1")) {
			available = true;
		}
		
		return available;
	}
	
	public boolean isCondensedAvailable() {
		return isAvailable("aa");
	}

	/**
	 * A null or empty "rReg" value yields a new empty list. Otherwise the result is whatever
	 * parseMarkets returns.
	 */
	public List<String> getMarkets() {
		List<String> markets = new ArrayList<String>(3);
		String marketStr = getString("rReg");
		if (marketStr != null && marketStr.length() > 0){
			markets = StringUtilities.parseMarkets(marketStr);
		}		
		return markets;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		for (String attributeKey : getAttributeKeys()) {
			String element = getString(attributeKey);
			if(!element.equals("")){
				if (!str.toString().equals("")){
					str.append("/");
				}
				str.append(element);
			}
		}
		return str.toString();
	}
}
