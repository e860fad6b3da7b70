package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

/**
 * All Star Saturday scores
 */
public class AllStarSatScoresModel implements Serializable {

    /**
     * long serialVersionUID
     */
    private static final long serialVersionUID = 4893704182748228850L;

    /**
     * Scores are kept as strings exactly as received; callers that convert them to numbers must
     * handle non-numeric text.
     */
    private String east;

    private String west;

    /**
     * Retrieves east
     * @return  east
     */
    public String getEastScore() {
        return this.east;
    }

    /**
     * Retrieves west
     * @return west
     */
    public String getWestScore() {
        return this.west;
    }
}
