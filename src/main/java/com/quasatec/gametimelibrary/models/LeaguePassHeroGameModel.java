/*
 * An immutable pair of team abbreviations with a game status; each of the three predicates tests
 * that status by reference equality against one GameStatus constant.
 */
package com.quasatec.gametimelibrary.models;

public class LeaguePassHeroGameModel {

    private String awayTeamAbbr;
    private String homeTeamAbbr;
    private GameStatus gameStatus;

    public LeaguePassHeroGameModel(String awayTeamAbbr, String homeTeamAbbr,
            GameStatus gameStatus) {
        this.awayTeamAbbr = awayTeamAbbr;
        this.homeTeamAbbr = homeTeamAbbr;
        this.gameStatus = gameStatus;
    }

    public String getAwayTeamAbbr() {
        return awayTeamAbbr;
    }

    public String getHomeTeamAbbr() {
        return homeTeamAbbr;
    }

    /**
     * With a null status, all three predicates return false.
     */
    public boolean isLiveGame() {
        return GameStatus.LIVE == gameStatus;
    }

    public boolean isFinalGame() {
        return GameStatus.FINAL == gameStatus;
    }

    public boolean isScheduledGame() {
        return GameStatus.SCHEDULED == gameStatus;
    }

}
