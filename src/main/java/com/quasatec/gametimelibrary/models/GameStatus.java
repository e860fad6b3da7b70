package com.quasatec.gametimelibrary.models;

/**
 * Represents the game state.
 */
public enum GameStatus {
  /**
   * The game has finished.
   */
  FINAL,

  /**
   * The game is currently in progress.
   */
  LIVE,

  /**
   * The game has yet to start.
   */
  SCHEDULED
}
