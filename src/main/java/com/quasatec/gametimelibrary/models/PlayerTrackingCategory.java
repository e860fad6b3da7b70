/*
 * Holds one player-tracking table: a name, column headers, one row of string cells per player, the
 * leading player's PlayerDetail, and per-column titles, format codes and percentage flags. Headers
 * and rows start as empty lists, while the title, format and percentage lists stay null until set.
 */
package com.quasatec.gametimelibrary.models;

import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerTrackingCategory implements Serializable {

    private static final long serialVersionUID = -4356113652000690452L;

    private String name;

    private List<String> headers;

    private List<List<String>> rowSet;

    private PlayerDetail leaderPlayerDetail;

    private List<String> categoryTitles;

    private List<Integer> format;

    private List<Boolean> percentage;

    public PlayerTrackingCategory() {
        this.headers = new ArrayList<String>();
        this.rowSet = new ArrayList<List<String>>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The cast requires any list given to setHeaders to be an ArrayList.
     */
    public ArrayList<String> getHeaders() {
        return (ArrayList<String>) headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    /**
     * Returns the row at playerIndex, or logs an error and returns null when the rows are null or
     * the index is outside 0 to size minus one; with three rows, index 3 gives null.
     */
    public ArrayList<String> getCategoryData(int playerIndex) {
        ArrayList<String> playerData = null;
        if (rowSet != null && playerIndex >= 0 && playerIndex < rowSet.size()) {
            playerData = (ArrayList<String>) rowSet.get(playerIndex);
        } else {
            Logger.e("Player Tracking Category has no data in within the parent array!");
        }
        return playerData;
    }

    /**
     * The same ArrayList requirement as getHeaders applies to lists given to setCategoryData.
     */
    public ArrayList<List<String>> getCategoryDataList() {
        return (ArrayList<List<String>>) rowSet;
    }

    public void setCategoryData(List<List<String>> playersDataList) {
        rowSet = playersDataList;
    }

    public PlayerDetail getLeaderPlayerDetail() {
        return leaderPlayerDetail;
    }

    public void setLeaderPlayerDetail(PlayerDetail leaderPlayerDetail) {
        this.leaderPlayerDetail = leaderPlayerDetail;
    }

    public void setCategoryTitles(List<String> categoryTitles) {
        this.categoryTitles = categoryTitles;
    }

    public List<String> getCategoryTitles() {
        return categoryTitles;
    }

    public List<Integer> getFormat() {
        return format;
    }

    public void setFormat(List<Integer> format) {
        this.format = format;
    }

    public List<Boolean> getPercentage() {
        return percentage;
    }

    public void setPercentage(List<Boolean> percentage) {
        this.percentage = percentage;
    }
}
