/*
 * Base for feed models that carry an ordered list of games, which starts empty, with lookup by id
 * and list-wise equality.
 */
package com.quasatec.gametimelibrary.models;

import java.util.ArrayList;
import java.util.List;

public abstract class GamesList extends NextUrlApiModel {

  private static final long serialVersionUID = 1175097329450253534L;

  private List<Game> gameList;

  public GamesList() {
    gameList = new ArrayList<>();
  }

  public List<Game> getGameList() {
    return this.gameList;
  }

  /**
   * Linear search that returns the first game whose id equals gameId, or null when none does.
   */
  public Game getGame(String gameId) {
    for (Game game : gameList) {
      if (game.getGameId().equals(gameId)) {
        return game;
      }
    }
    return null;
  }

  /**
   * Equal only when both lists have the same size and pairwise-equal games in the same order; a
   * null game in this list makes them unequal.
   */
  @Override
  public boolean equals(Object object) {
    boolean retVal = false;
    if (object instanceof GamesList) {
      GamesList castObject = (GamesList) object;

      if (castObject != null && castObject.getGameList().size() == this.getGameList().size()) {
        for (int i = 0; i < this.getGameList().size(); i++) {
          Game game1 = this.getGameList().get(i);
          Game game2 = castObject.getGameList().get(i);
          if (game1 == null || !game1.equals(game2)) {
            return retVal;
          }
        }
        retVal = true;
      }
    }
    return retVal;
  }

}
