/*
 * Map of teams by key whose lookups never hand back null: an unknown key yields a new empty
 * TeamInfo, and an optional lookup tries historical team records first.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.LinkedHashMap;

public class TeamLinkedHashMap extends LinkedHashMap<String, TeamInfo> {

    private static final long serialVersionUID = 7376309202231502583L;

    /**
     * Checks and reads under the map's lock. A missing key yields a fresh TeamInfo with every
     * field null, and that instance is not added to the map.
     */
    @Override
    public TeamInfo get(Object key) {
        synchronized(this) {
            TeamInfo info;
            if (containsKey(key)) {
                info = super.get(key);
            }
            else {
                info = new TeamInfo();
            }

            return info;
        }
    }

    /**
     * Only when asked, it checks LibraryUtilities.getHistoricalTeamsResources() first, then falls
     * back to the plain lookup.
     */
    public TeamInfo get(Object key, boolean shouldCheckForHistoricalTeam) {
        TeamInfo info;

        if (shouldCheckForHistoricalTeam) {
            synchronized (this) {
                info = (TeamInfo) LibraryUtilities.getHistoricalTeamsResources().get(key);

                if (info == null) {
                    info = get(key);
                }
            }
        } else {
            info = get(key);
        }

        return info;
    }
}
