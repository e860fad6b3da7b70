package com.quasatec.gametimelibrary.parsers;

import java.util.List;

/**
 * The urls container class.
 */
public abstract class BaseUrlParseModel {

    /**
     * Gets url.
     *
     * @return  the url
     */
    public abstract String getUrl();

    /**
     * Gets displayUrl.
     *
     * @return  the displayUrl
     */
    public abstract String getDisplayUrl();

    /**
     * Gets expanded url.
     *
     * @return  the expandedUrl
     */
    public abstract String getExpandedUrl();

    /**
     * Gets indices list
     *
     * @return  the indices
     */
    public abstract List<Integer> getIndices();

}
