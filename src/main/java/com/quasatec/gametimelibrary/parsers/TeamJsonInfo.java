/*
 * Plain holder of twelve public, mutable String fields for a team's names, colour, links, Twitter
 * details and audio, with no logic.
 */
package com.quasatec.gametimelibrary.parsers;

public class TeamJsonInfo {
    public String abbreviation;
    public String displayName;
    public String cityName;
    public String shortName;
    public String fullName;
    public String color;
    public String ticketUrl;
    public String twitterHandle;
    public String twitterHashtag;
    public String urlName;
    public String radio;
    public String audio;
}
