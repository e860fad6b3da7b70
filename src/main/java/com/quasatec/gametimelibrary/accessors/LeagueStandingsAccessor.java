/*
 * Loads team standings from one of three MasterConfig URLs, picked by the standings type. The
 * conference type is parsed with the conference parser, while both the division and summer types
 * use the division parser.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.parsers.LeagueStandingsConferenceParser;
import com.quasatec.gametimelibrary.parsers.LeagueStandingsDivisionParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.Vector;

public class LeagueStandingsAccessor extends FeedAccessor<Vector<TeamStandings>> {

    public enum StandingsType{
        CONFERENCE,
        DIVISION,
        SUMMER,
        ;
    }
    public LeagueStandingsAccessor(Activity activity, StandingsType type) {
        // The super call must come first, so the URL starts empty and is then set below from the
        // type.
        super(activity, "", type == StandingsType.CONFERENCE ? LeagueStandingsConferenceParser.class : LeagueStandingsDivisionParser.class);
        switch (type){
            case CONFERENCE:
                this.setUrl(MasterConfig.getInstance().getConferenceStandingsUrl());
                break;
            case DIVISION:
                this.setUrl(MasterConfig.getInstance().getDivisionStandingsUrl());
                break;
            case SUMMER:
                this.setUrl(MasterConfig.getInstance().getSummerStandingsUrl());
                break;
        }
    }
}
