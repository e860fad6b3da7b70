/*
 * Wraps an ApiModel map of broadcaster names keyed by attribute. It parcels through that map and
 * renders the names as '/'-joined text, either in full or shortened through networkResources.
 * isLeaguePass and isEspn test for an exact name match.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.HashMap;

public final class Broadcaster extends ApiModel implements Parcelable
{
	private static final long serialVersionUID = -1912739748954304322L;
	public static final String BROADCASTER_LEAGUE_PASS = "LEAGUE PASS";
	public static final String BROADCASTER_LEAGUE_PASS_SHORTEN = "LP";
	public static final String BROADCASTER_ESPN = "ESPN";

	public Broadcaster()
	{
		this.setAttributeKeys(AttributeKeys.BROADCASTER);
	}

	public Broadcaster(Parcel source)
	{
		// Sets the attribute keys before the parcel refills the map.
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

	public static final Parcelable.Creator<Broadcaster> CREATOR = new Parcelable.Creator<Broadcaster>() 
	{
		@Override
		public Broadcaster createFromParcel(Parcel source)
		{
			return new Broadcaster(source);
		}

		@Override
		public Broadcaster[] newArray(int size)
		{
			return new Broadcaster[size];
		}
	};

	@Override
	public String toString()
	{
		// Skips empty values, e.g. "ESPN", "" and "LEAGUE PASS" give "ESPN/LEAGUE PASS".
		StringBuilder str = new StringBuilder();
		for (String key : this.getAttributeKeys())
		{
			String element = this.getString(key);
			if (!StringUtilities.nonEmptyString(element))
			{
				continue;
			}

			if (str.length()>0)
			{
				str.append('/');
			}
			str.append(element);
		}

		return str.toString();
	}

	public String toAbbrString()
	{
		// Each value is swapped for its short form when networkResources has one; other values are
		// kept as they are. Repeats are not merged, so "CSN-BA" and "CSN-C" give "CSN/CSN".
		StringBuilder str = new StringBuilder();
		for (String key : this.getAttributeKeys())
		{
			String element = this.getString(key);
			String abbr = networkResources.get(element);
			if (abbr != null) {
				element = abbr;
			}

			if (!StringUtilities.nonEmptyString(element))
			{
				continue;
			}

			if (str.length()>0)
			{
				str.append('/');
			}
			str.append(element);
		}

		return str.toString();
	}

	/**
	 * Exact, case-sensitive lookup, which is why two casings of one name are both listed. It is
	 * built as an anonymous HashMap subclass with an instance initializer, and the UID is there
	 * because HashMap is Serializable.
	 */
	private static final HashMap<String, String> networkResources = new HashMap<String, String>() {
		private static final long serialVersionUID = 5518949898411867721L;
		{
			put( "League Pass BB" , "LPBB" );
			put( "LEAGUE PASS BB" , "LPBB" );
			put( "CSN-BA" , "CSN" );
			put( "CSN-BA+" , "CSN" );
			put( "CSN-C"  , "CSN" );
			put( "CSN-C+"  , "CSN" );
			put( "CSN-NE" , "CSN" );
			put( "CSN-P"  , "CSN" );
			put( "CSN-POR"  , "CSN" );
			put( "CSN-W"  , "CSN" );
			put( "CSN-W+"  , "CSN" );
			put( "FSNN-MIN"  , "FSNN" );
			put( "FSNWI" , "FSN" );
			put( "FSR-UT" , "FSR" );
			put( "FSS-ATL" , "FSS" );
			put( "FSSW-DAL"  , "FSSW" );
			put( "FSSW-SA"  , "FSSW" );
			put( "FSW-LAC"  , "FSW" );
			put( "FSW-LAL" , "FSW" );
			put( "KCAL-LALSCORE"  , "KCAL" );
			put( "KCAL-LAL" , "KCAL" );
			put( "SSO-ATL" , "SSO" );
			put( "SSO-CHA"  , "SSO" );
			put( "SSO-MEM" , "SSO" );
			put( "SunSpM" , "SunSp" );
			put( "SunSpO" , "SunSp" );
		}};

	/**
	 * Requires an exact, case-sensitive equality, so "LEAGUE PASS BB" does not count as "LEAGUE
	 * PASS".
	 */
	private boolean hasBroadcaster(String type) 
	{
		for (String key : this.getAttributeKeys()) 
		{
			String element = this.getString(key);
			if (element != null && element.equals(type)) 
			{
				return true;
			}
		}
		return false;
	}

	public boolean isLeaguePass() 
	{
		return this.hasBroadcaster(BROADCASTER_LEAGUE_PASS);
	}

	public boolean isEspn()
	{
		return this.hasBroadcaster(BROADCASTER_ESPN);
	}
}
