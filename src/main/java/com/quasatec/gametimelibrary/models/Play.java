package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class Play extends ApiModel {

    private static final long serialVersionUID = -8345724344055089063L;
    private String team;
    private String score;
    private String description;

    public Play() {
        super();
        setAttributeKeys(AttributeKeys.PLAY);
    }

    public String getTeam() {
        return team;
    }

    public String getScore() {
        return score;
    }

    /**
     * @param team the team to set
     */
    public void setTeam(final String team) {
        this.team = team;
    }

    /**
     * @param score the score to set
     */
    public void setScore(final String score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Will parse the text from a description play to store the description, team and score that
     * was not set in the field
     * 
     * the description will be store into the "description" field.
     */
    public void parseDescription() {
        // "de" holds the raw play text. Only the first '[' and the first ']' are used.
        String fullDescription = (String) get("de");

        // With no "de", team, score and description keep their earlier values.
        if (fullDescription != null) {
            int begin = fullDescription.indexOf('[');
            int end = fullDescription.indexOf(']');

            if (begin == -1 || end == -1) {
                //No bracketed part, the whole text is the description
                setDescription(fullDescription);
            } else {
                // A difference of 4 means three characters inside the brackets. For example "[LAL]
                // Timeout" gives team "LAL" and score "".
                if ((end - begin) == 4) {
                    //Only a team in the brackets
                    setTeam(fullDescription.substring(begin + 1, end));
                    setScore("");
                } else {
                    //Team and score in the brackets
                    setTeam(fullDescription.substring(begin + 1, begin + 4));
                    setScore(fullDescription.substring(begin + 4, end).trim());
                }

                //The description is the rest of the text after the brackets
                setDescription(fullDescription.substring(end + 1));
            }
        }
    }

}
