/*
 * API model for a team that pairs its attribute map with a TeamDetail. Parcelling writes the
 * detail and then the map. The Parcel constructor reads them back in that same order after this()
 * has set the default keys and an empty detail. City, conference and mascot come from team
 * resources looked up by the t abbreviation.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class Team extends ApiModel implements Parcelable{
  private static final long serialVersionUID = 5719561349582024314L;
  private TeamDetail teamDetail;

  public Team() {
    setAttributeKeys(AttributeKeys.TEAM);
    teamDetail = new TeamDetail();
  }

  public static final Creator<Team> CREATOR = new Creator<Team>() {
    public Team createFromParcel(Parcel origin) {
      return new Team(origin);
    }

    public Team[] newArray(int size) {
      return new Team[size];
    }
  };

  public Team(Parcel origin) {
    this();
    ClassLoader currClassLoader = getClass().getClassLoader();
    teamDetail = origin.readParcelable(currClassLoader);
    // readMap fills the map inherited from ApiModel in place.
    origin.readMap(map, currClassLoader);
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(teamDetail, flags);
    out.writeMap(map);
  }

  public int getConference() {
    return getTeamInfo().getConference();
  }

  public String getCity() {
    return getTeamInfo().getCity();
  }

  public String getRecord() {
    String record = getString("re");
    // A missing record or one that is exactly - gives an empty string; otherwise the record is
    // wrapped, so 41-20 becomes (41-20).
    if (record == null || (record.length() == 1 && record.charAt(0) == '-')) {
      // no record found
      return "";
    }
    return new StringBuilder().append("(").append(record).append(")").toString();
  }

  public String getSeed() {
    String seed = getString("see");
    boolean showSeed = StringUtilities.nonEmptyString(seed);
    // A seed of 3 becomes "(3) " with a trailing space, and a seed that nonEmptyString rejects
    // gives an empty string.
    return showSeed ? new StringBuilder().append("(").append(seed).append(") ").toString() : "";
  }

  public TeamDetail getTeamDetail() {
    return teamDetail;
  }

  public String getTeamAbbr() {
    return getString("t");
  }

  public TeamInfo getTeamInfo() {
    // The lookup runs on every call, with historical substitutions on or off as the master config
    // says; getConference, getCity and getTeamMascotName all go through it.
    TeamInfo info = LibraryUtilities.getTeamResources().get(getString("t"), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
    return info;
  }

  public String getTeamMascotName(){
     return getTeamInfo().getMascotName();
  }

  public int intScore() {
    int score = 0;
    try {
      // A missing or non-numeric s value yields 0.
      score = Integer.parseInt(getString("s"));
    } catch (Exception e) {
      // do nothing
    }
    return score;
  }

  public void setTeamDetail(TeamDetail td) {
    if (td == null) {
      teamDetail = new TeamDetail();
    } else {
      teamDetail = td;
    }
  }
}
