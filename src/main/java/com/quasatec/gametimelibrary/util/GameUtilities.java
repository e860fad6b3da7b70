package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;

/**<p>
 * Provides utilities for a {@link Game}
 * </p> 
 */
public class GameUtilities {

  /** <p>
   * Method to safely retrieve the home team's ticket URL
   * </p> 
   * @param game
   * @return Home team's ticket URL
   */
  public static String getHomeTeamTicketUrl(Game game) {
    // Returns "" for a null game, home team or team info. A null ticket URL from the team info
    // comes back as null.
    String ticketsUrl = "";
    
    if(game != null) {
      Team homeTeam = game.getHomeTeam();
      TeamInfo homeTeamInfo = (homeTeam != null) ? homeTeam.getTeamInfo() : null;
      ticketsUrl = (homeTeamInfo != null) ? homeTeamInfo.getTicketUrl() : "";
    }

    return ticketsUrl;
  }
}
