/*
 * Caches the child views of one inflated game tile so they can be filled again without repeated
 * findViewById lookups. The holder is built once per tile view, and its public fields are then
 * read directly.
 */
package com.quasatec.gametimebig.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.R;

public class GameTileViewHolder {
    public View gameTileView;
    public TextView network;
    public TextView dateField;
    public View gameStatusBar;
    public TextView gameStatus;
    public TextView awayScore;
    public TextView homeScore;
    public TextView playoffStatusDash;
    public ImageView awayLogo;
    public ImageView homeLogo;

    public GameTileViewHolder(View convertView) {
        populateViewHolder(convertView);
    }

    /**
     * Each child is looked up by id inside the given root only. A missing id leaves that field
     * null, and a child of the wrong type fails with ClassCastException at the cast.
     */
    private void populateViewHolder(View convertView) {
        gameTileView = convertView;
        network = (TextView) gameTileView.findViewById(R.id.network);
        dateField = (TextView) gameTileView.findViewById(R.id.date);
        gameStatusBar = (View) gameTileView.findViewById(R.id.game_status_bar);
        gameStatus = (TextView) gameTileView.findViewById(R.id.game_status);
        awayScore = (TextView) gameTileView.findViewById(R.id.away_score);
        homeScore = (TextView) gameTileView.findViewById(R.id.home_score);
        playoffStatusDash = (TextView) gameTileView.findViewById(R.id.game_tile_playoff_status);
        awayLogo = (ImageView) gameTileView.findViewById(R.id.away_logo);
        homeLogo = (ImageView) gameTileView.findViewById(R.id.home_logo);
    }
}
