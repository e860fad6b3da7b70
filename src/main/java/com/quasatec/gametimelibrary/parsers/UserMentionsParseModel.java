/*
 * Serializable, Gson-mapped record of a mentioned user: screen name, name and index positions.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserMentionsParseModel implements Serializable {
    private static final long serialVersionUID = -4855259215561874404L;
    private String screen_name;
    private String name;
    /**
     * Begins empty rather than null. getIndices hands out this same list, so a caller's changes
     * affect the model.
     */
    private List<Integer> indices = new ArrayList<Integer>();

    public void setScreenName(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getScreenName() {
        return this.screen_name;
    }

    /**
     * name has no setter in this class, so only deserialization sets it.
     */
    public String getName() {
        return this.name;
    }

    public List<Integer> getIndices() {
        return this.indices;
    }

}
