package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;

/**
 * A game's written overview: the item's title and date, and its paragraphs as one text.
 */
public class GameOverview extends ApiModel {
    private static final long serialVersionUID = -2741653901825508846L;

    private String titleSecond;
    private String date;
    private String text;

    public void setTitleSecond(String titleSecond) {
        this.titleSecond = titleSecond;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setText(String text) {
        this.text = text;
    }
}
