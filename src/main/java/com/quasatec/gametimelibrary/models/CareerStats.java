/*
 * Read-only view of a player's career stats. Each getter returns the raw string stored under a
 * fixed short key in the ApiModel attribute map. Percentages and averages come back unparsed and
 * unformatted, exactly as stored.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class CareerStats extends ApiModel
{
	private static final long serialVersionUID = -1825551213051941318L;

	public CareerStats()
	{
		this.setAttributeKeys(AttributeKeys.CAREER_STATS);
	}

	public String getAssists()
	{
		return this.getString("ast");
	}

	public String getBlocks()
	{
		return this.getString("blk");
	}

	public String getFieldGoalsPercentage()
	{
		return this.getString("fgp");
	}

	public String getFreeThrowsPercentage()
	{
		return this.getString("ftp");
	}
	
	public String getPoints()
	{
		return this.getString("pts");
	}

	public String getRebounds()
	{
		return this.getString("reb");
	}

	public String getSteals()
	{
		return this.getString("stl");
	}

	public String getThreePointersPercentage()
	{
		return this.getString("tpp");
	}

	public String getTurnovers()
	{
		return this.getString("tu");
	}

	public String getMinutesPerGame()
	{
		return this.getString("mpg");
	}
}
