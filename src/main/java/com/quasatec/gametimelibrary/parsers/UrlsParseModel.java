/*
 * Serializable, Gson-mapped URL entity that implements BaseUrlParseModel's getters for the
 * expanded, display and plain URL and its index list.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UrlsParseModel extends BaseUrlParseModel implements Serializable {
    private static final long serialVersionUID = -3112330672108062873L;
    private String expanded_url;
    private String display_url;
    private String url;
    /**
     * Starts as an empty list, so getIndices is non-null unless parsing replaces the list. The
     * live list is returned, not a copy.
     */
    private List<Integer> indices = new ArrayList<Integer>();

    public void setExpandedUrl(String expanded_url){
        this.expanded_url = expanded_url;
    }

    @Override
    public String getExpandedUrl(){
        return this.expanded_url;
    }

    public void setDisplayUrl(String display_url){
        this.display_url = display_url;
    }

    @Override
    public String getDisplayUrl(){
        return this.display_url;
    }

    public void setUrl(String url){
        this.url = url;
    }

    @Override
    public String getUrl(){
        return this.url;
    }

    @Override
    public List<Integer> getIndices() {
        return this.indices;
    }
}
