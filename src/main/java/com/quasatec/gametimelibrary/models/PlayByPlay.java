package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.ArrayList;

/**
 * A game's play-by-play: the g tag's attributes and its plays in feed order.
 */
public class PlayByPlay extends ApiModel {
    private static final long serialVersionUID = 5532170874126603381L;

    private final ArrayList<Play> plays = new ArrayList<Play>();

    public PlayByPlay() {
        setAttributeKeys(AttributeKeys.PLAY_BY_PLAY);
    }

    public void addPlay(Play play) {
        plays.add(play);
    }
}
