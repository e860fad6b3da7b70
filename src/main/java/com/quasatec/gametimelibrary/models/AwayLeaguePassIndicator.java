/*
 * Wraps an ApiModel attribute map of away-feed flags. It parcels by writing and reading that
 * inherited map, and its availability checks treat only the exact string "1" as true.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.xtremelabs.utilities.Logger;

public class AwayLeaguePassIndicator extends ApiModel implements Parcelable {

	private static final long serialVersionUID = -1309392170319761823L;

	public AwayLeaguePassIndicator()
	{
		this.setAttributeKeys(AttributeKeys.AWAY_LEAGUE_PASS_INDICATOR);
	}

	public AwayLeaguePassIndicator(Parcel source) 
	{
		// this() runs first so the attribute keys are set before the map is filled from the
		// parcel.
		this();
		ClassLoader classLoader = this.getClass().getClassLoader();
		source.readMap(this.map, classLoader);
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeMap(this.map);
	}
	
	public static final Parcelable.Creator<AwayLeaguePassIndicator> CREATOR = new Parcelable.Creator<AwayLeaguePassIndicator>() 
	{
	    @Override
		public AwayLeaguePassIndicator createFromParcel(Parcel source) {
			return new AwayLeaguePassIndicator(source);
		}

		@Override
		public AwayLeaguePassIndicator[] newArray(int size) {
			return new AwayLeaguePassIndicator[size];
		}
	};

	public boolean isAvailable(String mediaServiceAttribute)
	{
		// A missing attribute, or any value other than "1" such as "0" or "true", yields false.
		boolean result = false; // default result for availability should be false
		
		String awayLeaguePassIndicator = this.getString(mediaServiceAttribute);
		if (awayLeaguePassIndicator != null)
		{
			result = awayLeaguePassIndicator.equals("1");
		}
		
		return result;
	}
	
	public boolean isLive()
	{
		return isAvailable("on");
	}

	public boolean isArchiveAvailable() {
		return isAvailable("aa");
	}

	/**
	 * "0" is returned only when the get call throws; otherwise whatever get returns is passed back
	 * as is.
	 */
	public String getArchiveOffset() {
		String offset = "0";
        try {
            offset = (String) this.get("ao");
        }catch(Exception e){
            Logger.d("Exception while getting the archive offset for away league pass indicator!");
        }
		return offset;
	}

	public String getBroadcaster() {
		String broadcaster = (String) this.get("b");
		return broadcaster;
	}

	@Override
	public String toString()
	{
		// Joins the non-empty values in attribute-key order with '/', e.g. "1", "" and "0" give
		// "1/0".
		StringBuilder str = new StringBuilder();
		for (String key : this.getAttributeKeys())
		{
			String element = this.getString(key);
			if (element.equals(""))
			{
				continue;
			}

			if (!str.toString().equals(""))
			{
				str.append("/");
			}
			str.append(element);
		}

		return str.toString();
	}
}
