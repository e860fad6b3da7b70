/*
 * Pairs a feed URL with the parser class that turns its response into a model. Equality compares
 * only the URL, so two null URLs are equal and the parser is ignored. FeedManager's in-flight list
 * relies on this to drop duplicate requests.
 */
package com.quasatec.gametimelibrary.feedmanager;

public class FeedPackage {
    private String                              url;
    private Class<? extends CachableModelParser> parser;

    public FeedPackage(String url, Class<? extends CachableModelParser> parser) {
        this.url = url;
        this.parser = parser;
    }

    public String getUrl() {
        return url;
    }

    public Class<? extends CachableModelParser> getParser() {
        return parser;
    }

    /**
     * Changing the URL also changes which packages this one equals, including while it sits in
     * FeedManager's in-flight list.
     */
    public void setUrl(String newURL) {
        this.url = newURL;
    }

    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (this == obj) {
            retVal = true;
        }
        else if (obj == null || getClass() != obj.getClass())
            {}

        else {
            FeedPackage feedPackage = (FeedPackage) obj;
            retVal = false;
            if (url == null) {
                retVal = feedPackage.url == null;
            } else {
                retVal = url.equals(feedPackage.url);
            }
        }
        return retVal;
    }
}
