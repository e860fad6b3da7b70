package com.quasatec.gametimelibrary.models;

import java.util.Vector;

/**
 * One page of a video channel's RSS items, with the channel URL and page number it was asked for.
 */
public class VODItemsTablet {

    private Vector<RssItem> vodItems;
    private String url;
    private String channelUrl;
    private int pageNumber;

    public Vector<RssItem> getVodItems() {
        return vodItems;
    }

    public void setVodItems(Vector<RssItem> vodItems) {
        this.vodItems = vodItems;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
