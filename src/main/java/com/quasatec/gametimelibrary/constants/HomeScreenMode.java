package com.quasatec.gametimelibrary.constants;

/**
 * Available layouts that should be shown in the Home Screen
 */
public enum HomeScreenMode {
  /**
   * Returned by IHomeScreen.getHomeScreenMode to choose the home layout.
   */
  LEAGUE_DASHBOARD,
  TEAM_DASHBOARD
}
