package com.quasatec.gametimelibrary.constants;

/**
 * IHomeScreen interface that will allow denoting between a home screen that is launching in league dashboard mode or team dashboard mode
 */
public interface IHomeScreen {
  /**
   * Decides whether the home screen opens in the league or the team dashboard.
   */
  HomeScreenMode getHomeScreenMode();
}
