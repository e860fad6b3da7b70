/*
 * Holds a single public string constant, TAG, for shared use.
 */
package com.quasatec.gametimelibrary.sportslock;

public class SportslockUtilities {
    public static final String TAG = "nba-lock ";
}
