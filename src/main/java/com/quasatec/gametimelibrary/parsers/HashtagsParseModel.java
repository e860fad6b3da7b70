/*
 * Serializable holder for one hashtag's text; the setter stores it and the getter returns it, null
 * until set.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

public class HashtagsParseModel implements Serializable {
    private static final long serialVersionUID = 2957330518820414773L;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
