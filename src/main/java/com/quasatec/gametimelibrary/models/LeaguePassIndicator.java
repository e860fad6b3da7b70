package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelled as its attribute map alone: writeToParcel writes the map and the Parcel constructor
 * reads it back.
 */
public class LeaguePassIndicator extends ApiModel implements Parcelable {

	private static final long serialVersionUID = -1309392170319761823L;

	public static final Parcelable.Creator<LeaguePassIndicator> CREATOR
            = new Parcelable.Creator<LeaguePassIndicator>() {
        @Override
        public LeaguePassIndicator createFromParcel(final Parcel source) {
            return new LeaguePassIndicator(source);
        }

        @Override
        public LeaguePassIndicator[] newArray(final int size) {
            return new LeaguePassIndicator[size];
        }
    };

    public LeaguePassIndicator() {
		setAttributeKeys(AttributeKeys.LEAGUE_PASS_INDICATOR);
    }

    public LeaguePassIndicator(final Parcel source) {
        // this() must run first so the attribute keys are set before the map is filled.
        this();
        final ClassLoader classLoader = this.getClass().getClassLoader();
        // Must mirror writeMap in writeToParcel. The class's own loader is used to rebuild the
        // values.
        source.readMap(map, classLoader);
    }
 
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeMap(map);
    }

	/**
	 * Check the indicator (1 for true anything else means false)
	 * 
	 * @param type indicator type
	 * 
	 * @return if the indicator is true or false
	 */
	public boolean isAvailable(final String type) {
		boolean available = false;
		String s = getString(type);
		
		// Only the exact string "1" counts. "true", " 1" or a missing value all give false.
		if (s != null && s.equals("1") ) {
			available = true;
		}
		
		return available;
	}

	/**
	 * Parses the markets into a List
	 * 
	 * @return a list of the markets, empty if none. 
	 */
	public List<String> getMarkets() {
		// When "rReg" is missing or empty, this empty list is returned. Otherwise the parsed list
		// replaces it.
		List<String> markets = new ArrayList<String>(3);
		
		String str = getString("rReg");
		
		if (str != null && str.length() > 0) {
			markets = StringUtilities.parseMarkets(str);
		}
		
		return markets;
	}

	/**
	 * Parses the markets into a List, using market codes.
	 * 
	 * @return a list of the market codes, empty if none. 
	 */
	public List<String> getFullMarkets() {
		// Same empty-list rule as getMarkets, but the parsing goes through parseMarketCodes.
		List<String> markets = new ArrayList<String>(3);
		
		String str = getString("rReg");
		
		if (str != null && str.length() > 0) {
			markets = StringUtilities.parseMarketCodes(str);
		}
		
		return markets;
	}

	/**
	 * Find out if the game is Live (on).
	 * 
	 * @return if the game is Live
	 */
	public boolean isLive() {
		return isAvailable("on");
	}

	/**
	 * Find out if the game if available in LeaguePass (av). 
	 * 
	 * @return if the game if available in LeaguePass 
	 */
	public boolean isLeaguePassAvailable() {
		return isAvailable("av");
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Joins non-empty values in attribute-key order with "/". For example "1", "" and "0" give
		// "1/0".
		for (String attributeKey : getAttributeKeys()) {
			String element = getString(attributeKey);
			if (!element.equals("")) {
				// The separator goes only before the second and later values.
				if (!str.toString().equals("")) {
					str.append("/");
				}
				str.append(element);
			}
		}
		return str.toString();
	}
}
