package com.xtremelabs.utilities.cache;

/**
 * Key of ImageCache's eviction queue: an image URL and the sample size it was decoded at. Equal
 * when both match.
 */
public class EvictionQueueContainer {
    private String url;
    private int sampleSize;

    public EvictionQueueContainer(String url, int sampleSize) {
        this.url = url;
        this.sampleSize = sampleSize;
    }

    public String getUrl() {
        return url;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EvictionQueueContainer)) {
            return false;
        }
        EvictionQueueContainer other = (EvictionQueueContainer) o;
        return sampleSize == other.sampleSize && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) * 31 + sampleSize;
    }
}
